/*
 * Same behavior as LongClickDialog but on the longclick_dialog layout: cannot be cancelled with
 * the back key, and its divider and title take the current SwitchColor theme color once, when the
 * dialog is first created.
 */
package com.telbevan.lian.fan.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.telbevan.lian.fan.R;

public class LongClick_Dialog extends Dialog {
	Context context;

	public LongClick_Dialog(Context context) {
		super(context);
		this.context = context;
	}

	public LongClick_Dialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.longclick_dialog);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups depend on longclick_dialog having been set as the content view, which
		// happens only in the themed constructor.
		TextView lineTv = (TextView) findViewById(R.id.lineTv);
		TextView title = (TextView) findViewById(R.id.title);
		lineTv.setBackgroundResource(SwitchColor.switchColor());
		title.setTextColor(context.getResources().getColor(
				SwitchColor.switchColor()));
	}

}

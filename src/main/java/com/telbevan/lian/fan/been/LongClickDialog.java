/*
 * Non-cancelable dialog on the longclickdialog layout. When it is first created, its divider
 * background and title text color are tinted with the color resource SwitchColor.switchColor picks
 * for the current theme.
 */
package com.telbevan.lian.fan.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.telbevan.lian.fan.R;

public class LongClickDialog extends Dialog {
	Context context;

	public LongClickDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LongClickDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.longclickdialog);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These views come from longclickdialog, which only the themed constructor sets as the
		// content view.
		TextView lineTv = (TextView) findViewById(R.id.lineTv);
		TextView title = (TextView) findViewById(R.id.title);
		// The same color resource id serves as the divider's background and, resolved through
		// getColor, as the title's text color; because it is read in onCreate, a later theme
		// change does not retint a dialog that was already created.
		lineTv.setBackgroundResource(SwitchColor.switchColor());
		title.setTextColor(context.getResources().getColor(
				SwitchColor.switchColor()));
	}

}

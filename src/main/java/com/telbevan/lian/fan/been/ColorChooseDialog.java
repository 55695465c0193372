/*
 * Dialog whose themed constructor applies the color_choose layout at construction; the
 * one-argument constructor only stores the context and sets no content view.
 */
package com.telbevan.lian.fan.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lian.fan.R;

public class ColorChooseDialog extends Dialog {

	Context context;

	public ColorChooseDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ColorChooseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.color_choose);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

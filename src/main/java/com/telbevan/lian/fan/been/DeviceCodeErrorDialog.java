/*
 * Dialog that, when given a theme, shows devicecode_error_dialog and cannot be dismissed with the
 * back key; the one-argument constructor sets neither the layout nor cancelability.
 */
package com.telbevan.lian.fan.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lian.fan.R;

public class DeviceCodeErrorDialog extends Dialog {
	Context context;

	public DeviceCodeErrorDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DeviceCodeErrorDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.devicecode_error_dialog);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

/*
 * Dialog that, when given a theme, shows device_offline_dialog and ignores the back key; the
 * one-argument constructor leaves it with no layout and the default cancelability.
 */
package com.telbevan.lian.fan.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lian.fan.R;

public class DeviceOfflineDialog extends Dialog {
	Context context;

	public DeviceOfflineDialog(Context context) {
		super(context);
		this.context = context;
	}

	public DeviceOfflineDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.device_offline_dialog);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}

/*
 * Collects the password for a device found on the local network and passes it to
 * DeviceManager.addDevice, together with the device's serial number, id and name, then closes. The
 * three identifiers come in as intent extras, and only the id is shown on screen. While the user
 * types, a text watcher keeps a warning icon in step with the length. The confirm button repeats
 * the same 6-character check before anything is stored, so an entry of any other length never
 * reaches DeviceManager.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.dao.DeviceManager;

/**
 * 输入局域网内搜索到的设备的密码: a 6-character password stores the device.
 */
public class InputPassword extends Activity {

	private EditText inputEdt;
	private ImageView passwordState;
	private String serialNumber, deviceDid, deviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwitchLang.switchLanguage(this, SwitchLang.getLanguagePrefs(this, "fr"), false);
		setContentView(R.layout.inputpassword);

		LinearLayout titleInput = (LinearLayout) findViewById(R.id.TitleInput);
		titleInput.setBackgroundResource(SwitchColor.switchColor());

		Intent intent = getIntent();
		// A missing extra reads as null. serialNumber and deviceName are only handed on to
		// addDevice, and a null deviceDid leaves the code label empty.
		serialNumber = intent.getStringExtra("SerialNumber");
		deviceDid = intent.getStringExtra("DeviceDid");
		deviceName = intent.getStringExtra("DeviceName");
		TextView deviceCode = (TextView) findViewById(R.id.Device_Code);
		deviceCode.setText(deviceDid);

		passwordState = (ImageView) findViewById(R.id.PasswordState);
		inputEdt = (EditText) findViewById(R.id.inputEdt);
		// The warning icon shows until the password is exactly 6 characters, as in DeviceUpdate.
		inputEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 6) {
					passwordState.setBackgroundResource(R.drawable.password_state);
				} else {
					// Clearing the background hides the icon only while the count is exactly 6.
					// Typing the sixth character hides it, and a seventh character shows it again.
					passwordState.setBackgroundDrawable(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		Button confirm = (Button) findViewById(R.id.input_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = inputEdt.getText().toString();
				// The check is needed again here because the watcher only changes the icon. With 5
				// or 7 characters the icon is shown and nothing is stored.
				if (password.length() != 6) {
					passwordState.setBackgroundResource(R.drawable.password_state);
					return;
				}
				DeviceManager.addDevice(InputPassword.this, serialNumber, deviceDid, deviceName, password);
				// The screen closes only after the device has been handed to DeviceManager.
				finish();
			}
		});
	}
}

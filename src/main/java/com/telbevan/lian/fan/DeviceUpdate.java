/*
 * Edits a device's name and six-character password. processExtraData reads the device fields from
 * the launching intent in onCreate and again on onNewIntent. UpdateDevice sends command "19" on a
 * worker thread, over the LAN when an IP was passed and otherwise to the server. A "0" result
 * posts Success to mHandler, which saves the edited name and password through DeviceManager,
 * returns RESULT_OK and finishes. The worker thread reads the fields that processExtraData set.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.dao.DeviceManager;
import com.telbevan.lian.fan.net.LanConnection;
import com.telbevan.lian.fan.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改设备名称和密码的页面
 */
public class DeviceUpdate extends Activity {

	private EditText editText1;// 修改设备名称
	private EditText editText2;// 新密码

	private String deviceName;
	private String serialNumber;
	private String deviceDid;
	private String deviceCode;

	// 在线远程修改密码时需要的参数
	private String serverip;

	// 设备的地址
	private String ip = null;

	// 用来通知现实出来的设备名称
	private TextView device_Name;
	private ImageView passwordState;
	private ImageView codeVisibleImg;

	private boolean isCodeVisible;// 密码是否可见

	// 编辑框数字控制的函数
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The warning icon shows whenever the length is not exactly 6. For example "12345"
			// shows it and "123456" clears it, which matches the check in UpdateDevice.
			String str2 = editText2.getText().toString();
			if (str2.length() < 6 || str2.length() > 6) {

				passwordState.setBackgroundResource(R.drawable.password_state);

			} else {
				passwordState.setBackgroundDrawable(null);

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// isCodeVisible true means the field is masked, as processExtraData sets it. A click
			// unmasks it and shows the themed icon. The else branch masks it again.
			if (isCodeVisible == true) { // 密码不可见时
				editText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isCodeVisible = false;
				codeVisibleImg.setBackgroundResource(SwitchColor.switchCodeVisibleColor());
			} else { // 密码可见时
				editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isCodeVisible = true;
				codeVisibleImg.setBackgroundResource(R.drawable.visible);
			}
		}
	};

	// 和服务器交互的基本机制
	Handler mHandler = new Handler() {

		// The handler is created with the activity on the main thread, so this runs on the UI
		// thread and may read the fields and finish. Failed reaches the default branch, so the
		// page stays open.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Success:

				// 更新数据库
				DeviceManager.updateDevice(DeviceUpdate.this, serialNumber,
						deviceDid, editText1.getText().toString(), editText2
								.getText().toString());

				/**
				 * setResult(resultCode,Intent).
				 * resultCode用来表示结果状态的
				 */
				DeviceUpdate.this.setResult(RESULT_OK);

				finish();

				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// 切换语言
		SwitchLang.switchLanguage(this,SwitchLang.getLanguagePrefs(this, "fr"), false);

		setContentView(R.layout.device_update);

		Log.i("DeviceUpdate", "DeviceUpdate-----onCreate-----");

		
		// 设置指示条的颜色
		LinearLayout update_start = (LinearLayout)findViewById(R.id.update_start);
		update_start.setBackgroundResource(SwitchColor.switchStartConfigColor());
		
		TextView lineTv1 = (TextView) findViewById(R.id.lineTv1);
		TextView lineTv2 = (TextView) findViewById(R.id.lineTv2);
		TextView lineTv3 = (TextView) findViewById(R.id.lineTv3);
		lineTv1.setBackgroundResource(SwitchColor.switchColor());
		lineTv2.setBackgroundResource(SwitchColor.switchColor());
		lineTv3.setBackgroundResource(SwitchColor.switchColor());
		
		// 设置显示设备名称的TextView
		device_Name = (TextView) findViewById(R.id.Device_Name);
		passwordState = (ImageView) findViewById(R.id.Password_State);
		codeVisibleImg = (ImageView) findViewById(R.id.CodeVisibleImg);

		// 设置编辑控件
		editText1 = (EditText) findViewById(R.id.DeviceName);
		editText2 = (EditText) findViewById(R.id.DeviceCode);

		// 设置是否可见密码的点击按钮
		LinearLayout codeVisible = (LinearLayout) findViewById(R.id.Code_Visible);
		codeVisible.setOnClickListener(ButtonClickListener);
		
		// Must run after the views are found, because it writes into device_Name, editText1 and
		// editText2.
		processExtraData();
		// 设置颜色
		RelativeLayout titleUpdate = (RelativeLayout)findViewById(R.id.TitleUpdate); // 控制顶部标题栏的颜色
		titleUpdate.setBackgroundResource(SwitchColor.switchColor()); // 设置标题控件的背景色
		
		// The watcher is added after processExtraData has filled the field, so the initial text
		// does not show the warning.
		editText2.addTextChangedListener(textWatcher);

	}

	/**
	 * 用新的Intent覆盖旧的
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in processExtraData would still return the first intent's
		// extras.
		setIntent(intent);// 用新的Intent覆盖旧的
		Log.i("DeviceUpdate", "DeviceUpdate-----onNewIntent-----");
		processExtraData();
	}

	/**
	 * 处理Intent传递过来的数据
	 */
	private void processExtraData() {

		Intent intent = getIntent();

		// 主页面传递过来的参数
		serialNumber = intent.getStringExtra("SerialNumber");
		deviceDid = intent.getStringExtra("DeviceDid");
		deviceCode = intent.getStringExtra("DeviceCode");
		deviceName = intent.getStringExtra("DeviceName");
		// ip is null when "DeviceIP" is absent, and that selects the server path below.
		ip = intent.getStringExtra("DeviceIP"); // 获取局域网设备IP
		serverip = intent.getStringExtra("ServerIP"); // 获取广域网访问设备的IP

		Log.i("DeviceUpdate", "deviceDid-----" + deviceDid);
		Log.i("DeviceUpdate", "ip-----" + ip);

		device_Name.setText(deviceName);

		editText1.setText(deviceName); // 设备名称,默认设置第一次进入的值

		// 默认初次进入密码框里面的密码是不可见的
		editText2.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		isCodeVisible = true;
		editText2.setText(deviceCode); // 设备密码
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any warning that the text change from onNewIntent raised.
		passwordState.setBackgroundDrawable(null);
		Log.i("DeviceUpdate", "DeviceUpdate-----onResume-----");
	}

	/**
	 * 发送修改密码命令
	 */
	public void UpdateDevice(View view) {

		Log.i("DeviceUpdate", "点击了修改密码按键");
		// Only an exact length of 6 sends anything. Any other length returns silently with no
		// message.
		if (editText1 != null
				&& editText2.getText().toString().length() > 0
				&& editText2.getText().toString().length() == 6) {

			// The network call runs off the UI thread, and results come back only through
			// mHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {

					JSONObject json_result = null;
					JSONObject params = new JSONObject();

					try {
						params.put("app_cmd", "19");// 命令号
						params.put("imei", deviceDid);
						// The password from the intent is sent as first_passwd next to the newly
						// typed one.
						params.put("first_passwd", deviceCode);
						params.put("passwd", editText2.getText().toString());

						// The LAN is preferred. If ip is null and serverip is empty, json_result
						// stays null and Failed is posted.
						if (ip != null) { // 如果有了局域网地址

							Log.i("DeviceUpdate", "发送了本地修改密码命令");
							json_result = LanConnection.getManager(ip, params);
						} else if (!TextUtils.isEmpty(serverip)) { // 否则通过服务器远程发送
							Log.i("DeviceUpdate", "发送了远程修改密码命令");
							json_result = HttpUtils.sendHttpRequest(params
									.toString(), serverip);
						}

						if (json_result != null) {
							String result = json_result.getString("result");
							Log.i("DeviceUpdate", "发送了修改密码命令回复的result"
									+ result);
							// Any result other than "0" posts no message. A reply without "result"
							// makes getString throw and reaches the catch, which posts Failed.
							if ("0".equals(result)) {
								mHandler.sendEmptyMessage(Success);

							}
						} else {
							Log.i("DeviceUpdate", "发送了修改密码命令失败");
							mHandler.sendEmptyMessage(Failed);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(Failed);
					}

				}

			}).start();

		}

	}

	// 根据不同的状态发不同的消息
	private static final int Success = 1;
	private static final int Failed = 2;

	/**
	 * Takes a View, so it can serve as a click handler. It closes without setting a result.
	 */
	public void go_back(View V) {
		finish();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first Back press finishes the page; repeats are ignored. Other keys go on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // 事件为按下,并且不是重复

			finish();
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}

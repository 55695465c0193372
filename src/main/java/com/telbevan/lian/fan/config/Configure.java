/*
 * Screen that passes the connected Wi-Fi network's name and a password to a device through
 * ConfigureHelper, then waits for the device to report back. A tap on startConfig either starts a
 * run (locking the password field, starting the helper with mConfigureListener and starting the
 * countdown) or stops it through stopConfig. The listener only stores the reported device details
 * and posts SUCCESS or FAILED to mHandler, which either saves the password and opens MainActivity
 * or ends the run. stopConfig is the shared teardown for a user stop, timer expiry and failure.
 */
package com.telbevan.lian.fan.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.ConfigureHelper;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.lian.fan.MainActivity;
import com.telbevan.lian.fan.R;
import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.utils.HttpUtils;
import com.telbevan.lian.fan.utils.WifiUtils;
import com.telbevan.lian.fan.view.RoundProgressBar;

/**
 * Covers the anonymous Handler subclass mHandler, which keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class Configure extends Activity {
	/**
	 * Message codes sent from the configure listener to mHandler.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private RoundProgressBar mypro;// 进度条
	private TextView editText1, timing,configureTv;// 名字输入框,计时,配置按钮文字
	private EditText editText2;// 密码框
	private ImageView codeVisibleImg;// 密码可见按钮
	private Button start_config;// 开始配置按钮
	private LinearLayout startConfig;// 按钮背景
	/**
	 * Decides what a tap on startConfig does: false starts a run, true stops it.
	 */
	private boolean IsConfig = false;// 是否在配置
	private SharedPreferences.Editor editor;
	/**
	 * "ssid_file" maps each SSID to the password from its last successful run; it is read in
	 * onCreate and written in mHandler.
	 */
	private SharedPreferences sp;
	private HttpUtils localHttpUtils;
	private WifiUtils localWifiUtils;
	private String Tag = "Configure";
	/**
	 * The receive fields are filled in mConfigureListener.onSuccess before SUCCESS is posted, so
	 * mHandler finds them already set.
	 */
	private String ssid, psw, receiveIP, receiveName, receiveDid, receiveCode, receiveCurrver, receiveData;
	private String BROADCAST_IP ;
	private boolean isCodeVisible;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得语言偏好设置 , 用来设置应用程序的语言环境
		SwitchLang.switchLanguage(this, SwitchLang.getLanguagePrefs(this, "fr"), false);
		setContentView(R.layout.configure);

		// 标题
		RelativeLayout titleConfig = (RelativeLayout) findViewById(R.id.TitleConfig);
		titleConfig.setBackgroundResource(SwitchColor.switchColor());

		codeVisibleImg = (ImageView) findViewById(R.id.CodeVisibleImg);

		mypro = (RoundProgressBar) findViewById(R.id.progressBar1);
		timing = (TextView) findViewById(R.id.Timing);
		editText1 = (TextView) findViewById(R.id.name);

		editText2 = (EditText) findViewById(R.id.code);
		// 设置为密码形式
		editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Despite its name, isCodeVisible is true while the password is masked; the eye button's
		// listener relies on that meaning.
		isCodeVisible = true;
		
		startConfig = (LinearLayout) findViewById(R.id.startconfig);
		// sendBroadcast is the inner click listener defined below, not Context.sendBroadcast.
		startConfig.setOnClickListener(new sendBroadcast());
		startConfig.setBackgroundResource(SwitchColor.switchStartConfigColor());
		configureTv = (TextView) findViewById(R.id.ConfigureTv);
		
		start_config = (Button) findViewById(R.id.start_config);
		start_config.setBackgroundResource(SwitchColor.switchStartConfigCircleColor());
		
		TextView lineTv1 = (TextView) findViewById(R.id.lineTv1);
		TextView lineTv2 = (TextView) findViewById(R.id.lineTv2);
		TextView lineTv3 = (TextView) findViewById(R.id.lineTv3);
		
		lineTv1.setBackgroundResource(SwitchColor.switchColor());
		lineTv2.setBackgroundResource(SwitchColor.switchColor());
		lineTv3.setBackgroundResource(SwitchColor.switchColor());
		
		LinearLayout codeVisible=(LinearLayout) findViewById(R.id.Code_Visible);
		codeVisible.setOnClickListener(ButtonClickListener);

		localWifiUtils = new WifiUtils(this);
		localWifiUtils.getConnectedInfo();
		localWifiUtils.getDhcpInfo();
		Log.i(Constant.TAG, "localWifiUtils.getConnectedSSID()--------->>" + localWifiUtils.getConnectedSSID());
		if (localWifiUtils.getConnectedSSID() != null) {
			// Any double quotes around the reported SSID are stripped; if none is reported, ssid
			// stays null and the field shows nothing.
			ssid = localWifiUtils.getConnectedSSID().replace("\"", "");
		}
		Log.i(Constant.TAG, "ssid---------------------->>" + ssid);
		editText1.setText(ssid);
		// The name field cannot be edited, so a run always uses the network the phone is connected
		// to.
		editText1.setFocusable(false);

		mypro.setVisibility(View.INVISIBLE);
		start_config.setVisibility(View.INVISIBLE);
		mypro.setProgress(100);
		timing.setText("");

		sp = getSharedPreferences("ssid_file", MODE_PRIVATE);
		editor = sp.edit();

		localHttpUtils = new HttpUtils(this);

		// "-1" marks an SSID with no saved password, and the log masks any saved one.
		String ssid_psw = sp.getString(ssid, "-1");
		Log.i(Constant.TAG, "ssid_psw配置成功的密码------------------->>" + (ssid_psw.equals("-1") ? "-1" : "******"));
		if (ssid_psw.equals("-1")) {
			editText2.setText("");
		} else {
			editText2.setText(ssid_psw);
		}

	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 点击了返回按钮
	public void go_back(View v) {
		Log.i(Tag, "点击了后退键！");
		// Same teardown as the hardware back key; stopConfig is skipped because the screen is
		// finishing anyway.
		IsConfig = false;
		Constant.Is_Config = false;
		// 停止计时器
		time.cancel();
		ConfigureHelper.getInstance().stopConfigure();

		finish();
	}

	// 重写手机按键的事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits the teardown to the first event of a held key, so finish is
		// not run again for repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Log.i(Tag, "Configure点击了下面后退键！");
			IsConfig = false;
			Constant.Is_Config = false;
			// 停止计时器
			time.cancel();
			ConfigureHelper.getInstance().stopConfigure();
			finish();

		}
		// Back is consumed here; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The countdown runs apart from the activity; if it were not cancelled, onTick would keep
		// touching views of a destroyed screen and onFinish would still call stopConfig.
		super.onDestroy();
		// 关闭计时器
		time.cancel();
	}

	protected void onPause() {
		super.onPause();
	}

	/*
	 * 点击密码框后面的图片按钮,切换密码框明文/密文显示
	 */
	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 如果是密文，变成明文
			if (isCodeVisible) {
				editText2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isCodeVisible = false; 
				codeVisibleImg.setBackgroundResource(SwitchColor.switchCodeVisibleColor());
			}
			// 如果是明文，变成密文
			else {
				editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isCodeVisible = true;
				codeVisibleImg.setBackgroundResource(R.drawable.visible);
			}
		}
	};

	public class sendBroadcast implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// SSID and password are read from the fields at the moment of the tap, after the
			// password field has been locked.
			if (IsConfig == false) {

				// 输入框不能输入
				editText2.setFocusable(false);
				// 设置进度条和开始配置按钮可见
				mypro.setVisibility(View.VISIBLE);
				start_config.setVisibility(View.VISIBLE);

				ssid = String.valueOf(editText1.getText());
				psw = String.valueOf(editText2.getText());
				
				configureTv.setText(R.string.STOP);
				Log.i(Tag, "开始一键配置进入打包数据！");
				// Results come back only through mConfigureListener; the countdown started below
				// limits how long the run waits for them.
				ConfigureHelper.getInstance().startConfigure(Configure.this, ssid, psw, mConfigureListener);
				
				IsConfig = true;
				time.start();
				
			} else {
				Log.i(Tag, "点击了停止一键配置！");
				receiveIP = receiveName = receiveDid = receiveCode = receiveCurrver = receiveData = null;
				
				stopConfig();
			}
		}
	}
	
	/**
	 * Touches no views: it copies the reported details into fields and posts a message, leaving
	 * all UI work to mHandler, which was created on the main thread.
	 */
	private ConfigureListener mConfigureListener = new ConfigureListener() {
		
		@Override
		public void onSuccess(DeviceItemBean deviceItem) {
			
			 receiveIP = deviceItem.getIp();
			 receiveName = deviceItem.getMcutypeName();
			 receiveDid = deviceItem.getDeviceId();
			 receiveCode = deviceItem.getKey();
			 receiveCurrver = deviceItem.getVersion();
			 receiveData = deviceItem.getData();
			Log.i(Tag, "配置成功--receiveIP==" + receiveIP);
			Log.i(Tag, "配置成功--receiveName==" + receiveName);
			Log.i(Tag, "配置成功--receiveDid==" + receiveDid);
			Log.i(Tag, "配置成功--receiveCode==" + (receiveCode != null ? "******" : null));
			Log.i(Tag, "配置成功--receiveCurrver==" + receiveCurrver);
			Log.i(Tag, "配置成功--receiveData==" + receiveData);

			mHandler.sendEmptyMessage(SUCCESS);
		}
		
		@Override
		public void onFailed(Exception e) {
			mHandler.sendEmptyMessage(FAILED);
			
		}
	};

	/**
	 * The configure run's 100000 ms timeout with one tick per second, so the progress bar counts
	 * down from about 99 to 0.
	 */
	CountDownTimer time = new CountDownTimer(com.telbevan.telbevan.common.Constant.CONFIGURE_TIME_OUT, 1 * 1000) {

		public void onTick(long millisUntilFinished) {
			Log.i(Tag, "millisUntilFinished------------>>" + millisUntilFinished / 1000);
			// The remaining milliseconds are cut to whole seconds for both the label and the ring,
			// e.g. 57400 ms shows 57.
			timing.setText(String.valueOf(millisUntilFinished / 1000));
			mypro.setProgress((int) (millisUntilFinished / 1000));
		}

		public void onFinish() {
			Log.i(Tag, "CountDownTimer------------>>finish");
			// Reaching the timeout ends the run the same way a user stop does.
			stopConfig();
		}

	};

	/**
	 * Cancelling a timer that is not running has no effect, so each of the three callers can run
	 * this without checking state. Both focus flags are restored because the field was made
	 * non-focusable when the run started.
	 */
	public void stopConfig() {
		// 关闭计时器
		time.cancel();
		mypro.setProgress(100);
		configureTv.setText(R.string.START);
		timing.setText("");

		IsConfig = false;
		Constant.Is_Config = false;
		
		ConfigureHelper.getInstance().stopConfigure();
		editText2.setFocusable(true);
		editText2.setFocusableInTouchMode(true);
		mypro.setVisibility(View.INVISIBLE);
		start_config.setVisibility(View.INVISIBLE);
	}
	

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// A result is accepted only when IP, name, DID and key are all present and the DID
				// contains "LC3"; otherwise the message is ignored and the run goes on until the
				// timer or a failure ends it.
				if (receiveDid != null && receiveIP != null && receiveName != null && receiveDid.contains("LC3") && receiveCode != null ) {
					
					Log.i(Tag, "配置成功跳转至主界面！");
					// 停计时器
					stopConfig();
					// 保存ssid和密码
					editor.putString(ssid, psw);
					// Committing before leaving means onCreate fills in this password the next
					// time the phone is on the same SSID.
					editor.commit();
					// 跳转到主界面
					Intent resultIntent = new Intent();
					// Any name containing "EF169" or "TURNAD" is sent as "TURNADO1", e.g.
					// "XTURNADO2" becomes "TURNADO1"; other names pass unchanged.
					if(receiveName.contains("EF169")||receiveName.contains("TURNAD"))
					{
						resultIntent.putExtra("NAME", "TURNADO1");
					}else{
						resultIntent.putExtra("NAME", receiveName);
					}
					resultIntent.putExtra("DID", receiveDid);
					resultIntent.putExtra("CODE", receiveCode);
					resultIntent.putExtra("CurrVersion", receiveCurrver);
					Constant.softversion =receiveCurrver;
					resultIntent.putExtra("DATA", receiveData);
					resultIntent.putExtra("DeviceIP", receiveIP);
					// With CLEAR_TOP, an existing MainActivity in the task is brought forward and
					// the activities above it are closed.
					resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					resultIntent.setClass(Configure.this, MainActivity.class);
					startActivity(resultIntent);

					finish();
				}
				break;
			case FAILED:
				// The run failed: it ends at once instead of waiting for the countdown.
				stopConfig();
				break;
			}

		};

	};
	
}

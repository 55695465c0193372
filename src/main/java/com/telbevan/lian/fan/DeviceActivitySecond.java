/*
 * Shows one device's state and sends it commands. It reads the device id, key, local IP and server
 * address from the launching intent. Status arrives as a "-" separated string: wind level,
 * off-timer hours, work seconds and, last, a hex state field whose first byte's bits drive the
 * button images. mHandler draws that status, and mUiHandler applies the expected change after each
 * successful command. While the page is resumed, a 2 s Timer kept in Constant polls the status,
 * counts failures in Constant counters and restarts DeviceProbeHelper when the device is lost or
 * an upgrade runs long. onPause stops the timer, the probes and the socket.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.lian.fan.been.SendCommandHelper;
import com.telbevan.lian.fan.been.ShakeListener;
import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.net.DeviceMonitor;
import com.telbevan.lian.fan.net.ProbeHelper;
import com.telbevan.lian.fan.utils.ToastUtils;
import com.telbevan.lian.fan.utils.WifiUtils;
import com.telbevan.lian.fan.view.RoundProgressBar;
import com.telbevan.lian.sockettest.server.BackService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is spread over the fields below. The timer thread, the request callbacks and the
 * two handlers all read and write them, so a change to one field affects each of those paths.
 */
public class DeviceActivitySecond extends Activity{
		
	/**
	 * The device used for every request. processExtraData builds it from the intent, and the
	 * reconnect probe replaces its IP when the device is found on the local network. onResume
	 * reads it, so processExtraData must run first; onCreate ensures that.
	 */
	private DeviceItemBean bean;
	
	/**
	 * The latest device reported by the reconnect probe. It is null until the first probe reply
	 * arrives. The timer's upgrade branch reads it to tell when the device is reachable again.
	 */
	private DeviceItemBean newbean;
	
	private String Tag ="DeviceActivity";
	private String did;
	private String code;
	private String ip;	
	private String serverip;
	private String work_times;
	private String off_time;
	private String hw;
	
	
	/**
	 * The bits of the first state byte as '0' and '1' chars, most significant first, so index 7 is
	 * the lowest bit. Status parsing sets it, and mHandler case 100 reads it.
	 */
	private char[] stateMsg;
	
	private Intent mServiceIntent;
	private BackService mBackService;
	private WifiUtils localWifiUtils;
	private IntentFilter mIntentFilter;
	private LocalBroadcastManager mLocalBroadcastManager;
	
	private String action;
	private String message;
	
	private TextView wind_tv;
	private TextView timing_tv;
	private TextView timing_unit;
	private TextView worktimes_tv;
	private TextView worktimes_unit;
	private TextView deviceNameHead;
	private ImageView wave;
	private ImageView tree;
	private ImageView moon;
	
	/**
	 * Records which mode image is lit: 1 wave, 2 tree, 3 moon. It stays 0 until a status with
	 * power on arrives; while it is 0, mUiHandler case 8 changes nothing.
	 */
	private int ModelTag ;
	
	private ImageButton power;
	private ImageButton windOne;
	private ImageButton windTwo;
	private ImageButton windThree;
	private ImageButton model;
	private ImageButton timingSub;
	private ImageButton timingAdd;
	private ImageButton timeSetting;
	private ImageButton windSetting;
	private ImageButton rotation;
	private ImageButton windAdd;
	private ImageButton windSub;
	
	private RoundProgressBar mypro1;
	private RoundProgressBar mypro;
	
	/**
	 * Each of these flags records whether its control currently shows the on image. The click
	 * handlers read them when a reply arrives to decide whether to turn the image on or off, and
	 * the power button reads its flag to choose between the off and on commands.
	 */
	private boolean isPowerImageChange;
	private boolean isWindOneImageChange;
	private boolean isWindTwoImageChange;
	private boolean isWindThreeImageChange;
	private boolean isRotationImageChange;
	
	/**
	 * lastClick is set by every click, ignored ones included, and by every shake. The timer skips
	 * polling for 2000 ms after it. lastAcceptedClick is the time of the last click that got past
	 * the 300 ms guard.
	 */
	private long lastClick = 0;
	private long lastAcceptedClick = 0;
	/**
	 * Set to false when a command is sent. It goes back to true on each successful command reply,
	 * on a status success and in onResume.
	 */
	private boolean IsSucSend = true;
	
	/**
	 * The wind level text. It is set from status parsing, and mUiHandler cases 9 and 10 read it
	 * back from wind_tv.
	 */
	private String wind;
	
	/**
	 * Whether a shake may send the rotation command. It is true while the page is resumed and
	 * false after onPause.
	 */
	private boolean IsShake = true;
	ShakeListener mShakeListener = null;
	private int upgradeTicks = 0;
	
	/**
	 * Created along with the activity, so it posts to the main thread. The timer thread and the
	 * request callbacks use it to change dialogs.
	 */
	final Handler mDialogHandler = new Handler();
	
	/**
	 * Draws state on the main thread. What 100 draws the parsed status from wind, off_time,
	 * work_times and stateMsg. What 200 and 300 show the upgrade result toasts. probeRestart also
	 * posts the delayed offline dialog (mRunnable) on it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 100:
				// The texts are drawn first. If the power bit turns out to be 0, statePower_off
				// below overwrites them with "0".
				if(off_time != null && work_times != null){
					wind_tv.setText(wind);
					timing_tv.setText(off_time);
					setProgress(off_time);
					DecimalFormat df2  = new DecimalFormat("####.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
					// work_times is in seconds and becomes hours with at most one decimal point, e.g.
					// "5400" gives "1.5" and "7200" gives "2", which the else branch shows as
					// "2.0".
					String worktimes = df2.format(Float.parseFloat(work_times)/3600);
					if(worktimes.contains(".")){
						worktimes_tv.setText(worktimes);
					}else{
						worktimes_tv.setText(worktimes + ".0");
					}
				}
				// Example: a state field starting "83" gives "10000011". Index 7 '1' means power
				// on and index 6 '1' lights wind one. Indexes 5 to 3 '0' leave wind two, wind
				// three and rotation off. Index 2 '0' chooses wave mode, and index 1 '0' keeps it.
				if(String.valueOf(stateMsg[7]).equals("0")){
					power.setBackgroundResource(R.drawable.power_off_dkgrey);
					isPowerImageChange = false;
					statePower_off();
				}else{
					power.setBackgroundResource(SwitchColor.switchPowerImgColor());
					isPowerImageChange = true;
					// statePower_on resets all three wind images to off, so the bit checks for
					// them must come after this call.
					statePower_on();
					if(String.valueOf(stateMsg[6]).equals("0")){
						windOne.setBackgroundResource(R.drawable.fan1_off);
						isWindOneImageChange = false;
					}else{
						windOne.setBackgroundResource(SwitchColor.switchWindOneImgColor());
						isWindOneImageChange = true;
					}
					
					if(String.valueOf(stateMsg[5]).equals("0")){
						windTwo.setBackgroundResource(R.drawable.fan2_off);
						isWindTwoImageChange = false;
					}else{
						windTwo.setBackgroundResource(SwitchColor.switchWindTwoImgColor());
						isWindTwoImageChange = true;
					}
					
					if(String.valueOf(stateMsg[4]).equals("0")){
						windThree.setBackgroundResource(R.drawable.fan3_off);
						isWindThreeImageChange = false;
					}else{
						windThree.setBackgroundResource(SwitchColor.switchWindThreeImgColor());
						isWindThreeImageChange = true;
					}
					
					if(String.valueOf(stateMsg[3]).equals("0")){
						rotation.setBackgroundResource(R.drawable.rotation_off_dkgrey);
						isRotationImageChange = false;
					}else{
						rotation.setBackgroundResource(SwitchColor.switchRotationImgColor());
						isRotationImageChange = true;
					}
					
					// Index 2 chooses wave (0) or tree (1). Index 1 set to '1' then overrides
					// either choice with moon, so moon wins when both bits are set.
					if(String.valueOf(stateMsg[2]).equals("0")){
						wave.setBackgroundResource(R.drawable.wave_white);
						tree.setBackgroundResource(R.drawable.tree_grey);
						moon.setBackgroundResource(R.drawable.moon_grey);
						ModelTag = 1;
					}else{
						wave.setBackgroundResource(R.drawable.wave_grey);
						tree.setBackgroundResource(R.drawable.tree_white);
						moon.setBackgroundResource(R.drawable.moon_grey);
						ModelTag = 2;
					}
					
					if(String.valueOf(stateMsg[1]).equals("1")){
						wave.setBackgroundResource(R.drawable.wave_grey);
						tree.setBackgroundResource(R.drawable.tree_grey);
						moon.setBackgroundResource(R.drawable.moon_white);
						ModelTag = 3;
					}
				}
				break;
				case 200:
					ToastUtils.showToastShortOnce(DeviceActivitySecond.this, "It's OK!");
					break;
					case 300:
					ToastUtils.showToastShortOnce(DeviceActivitySecond.this, "It's Failure!");
					break;
			}
		}
	};
	
	/**
	 * Handles the reply to the version query sent in processExtraData; only flag 10 is handled. If
	 * the "ver", "hw" or "suc" key is missing, JSONException is thrown, caught and printed. hw is
	 * kept in the field for the comparison made after an upgrade.
	 */
	private ResponseCallBack versionCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int flag, JSONObject data) {
			if(flag == 10){
				try {
					String ver = data.getString("ver");
					hw = data.getString("hw");
					String suc = data.getString("suc");
					Log.i(Tag, "hw------>"+hw);
					Log.i(Tag, "ver------>"+ver);
					Log.i(Tag, "suc------>"+suc);
					if((!TextUtils.isEmpty(ver)) && (!TextUtils.isEmpty(hw)) && (!TextUtils.isEmpty(serverip))){
						// Versions are compared part by part as numbers, e.g. "1.2.10" is newer
						// than "1.2.9". A part that is not a number throws NumberFormatException.
						if(SendCommandHelper.isOlderVersion(ver, hw)){
							// The upgrade dialog is opened 100 ms later through mDialogHandler,
							// which runs it on the main thread.
							mDialogHandler.postDelayed(new Runnable() {  
						        @Override  
						        public void run() {  
						        	Activity1.group.upgradeDialogShow(did,serverip,hw);//更新的dialog
						        		        } }, 100);
						}else{
							Log.i(Tag, "已经是最新软件版本！");
						}
					}
				} catch (JSONException e) {
						e.printStackTrace();
					}
			}	
		}

		@Override
		public void onFailed(Exception e) {
			Log.i(Tag, "查询版本失败");
		}
	};
	
	/**
	 * Handles the reply to the 2 s status poll; only flag 61 is handled. suc "00" parses data1 in
	 * the same format as DeviceData, resets the failure counter and hides both dialogs. "02" shows
	 * the group's DialogShow. Any other code, or a failed request, raises ControlProbeFailTimes;
	 * once that passes 3, the timer turns it into a reconnect.
	 */
	private ResponseCallBack statusCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int flag, JSONObject data) {
			if(flag == 61){
				try {
					String suc = data.getString("suc");
					if("00".equals(suc)){
						IsSucSend = true;
						Constant.ControlProbeFailTimes = 0 ;
						String data1 = data.getString("data1");
						String[] probe_msg = data1.split("-");
						wind = probe_msg[0];
						off_time = probe_msg[1];
						work_times = probe_msg[2];
						String state_buff = probe_msg[probe_msg.length-1];
						// state_buff needs at least two hex digits here. Fewer throws
						// StringIndexOutOfBoundsException. A non-hex digit adds no bits, which
						// leaves stateMsg shorter than the 8 chars mHandler reads.
						String first_stateBuff = hexStringToBinary(state_buff.substring(0,2));
						hexStringToBinary(state_buff.substring(2));	
						stateMsg = first_stateBuff.toCharArray();
						// The parsed values reach the views through mHandler, so the drawing
						// happens on the main thread.
						Message msg = new Message();
						msg.what = 100;
						mHandler.sendMessage(msg);
						Activity1.group.DialogMiss();
						Activity1.group.OfflineDialogMiss();
					}else if("02".equals(suc)){
						Log.i(Tag, "密码被改返回的suc----------->" + suc);
						Activity1.group.DialogShow();
					}else{
						Log.i(Tag, "statusCallBack离线远程返回的suc----------->" + suc);
						Constant.ControlProbeFailTimes++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailed(Exception e) {
			Constant.ControlProbeFailTimes++;
			Log.i(Tag, "statusCallBack离线本地返回fail");
		}
	};
	
	/**
	 * Handles the remote version check that the timer starts once the upgraded device is back
	 * online remotely. It stores the reported version in Constant.softversion before comparing it
	 * with hw.
	 */
	private ResponseCallBack upgradedVersionCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int flag, JSONObject data) {
			if(flag == 10){
				try {
					String ver = data.getString("ver");
					hw = data.getString("hw");
					String suc = data.getString("suc");
					Log.i("Version", "远程-------升级结果判断2--hw--->"+hw);
					Log.i("Version", "远程-------升级结果判断2--ver--->"+ver);
					Log.i("Version", "远程-------升级结果判断2--suc--->"+suc);
					if((!TextUtils.isEmpty(ver)) && (!TextUtils.isEmpty(hw)) && (!TextUtils.isEmpty(serverip))){
						Constant.softversion = ver;
						// Same comparison as above. It is used after an upgrade: 300 reports that
						// the device is still older than hw, 200 reports success.
						if(SendCommandHelper.isOlderVersion(ver, hw)){
							mHandler.sendEmptyMessage(300);
						}else{
							mHandler.sendEmptyMessage(200);
						}
					}
				} catch (JSONException e) {
						e.printStackTrace();
					}
			}	
		}

		@Override
		public void onFailed(Exception e) {
			Log.i(Tag, "升级后upgradedVersionCallBack查询版本失败");
		}
	};
	
	/**
	 * The order matters: findViews creates the views and mShakeListener, which setListeners and
	 * processExtraData both use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_activity_second);
		Log.e(Tag,"DeviceActivity--->onCreate");
		findViews();
		setListeners();
		processExtraData();
	}

	/**
	 * setIntent makes getIntent return the new intent. processExtraData then reads the new extras,
	 * redraws and rebuilds bean.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
	}

	/**
	 * Reads the device extras and draws DeviceData when it is present. It then builds bean and,
	 * when a server address is given, asks the server for the device's version. The key appears in
	 * logs only as "***".
	 */
	private void processExtraData() {
		
		Intent intent = getIntent();
		did = intent.getStringExtra("DeviceDid");
		code = intent.getStringExtra("DeviceCode");
		ip = intent.getStringExtra("DeviceIP");
		serverip = intent.getStringExtra("ServerIp");
		String deviceName = intent.getStringExtra("DeviceName");
		deviceNameHead.setText(deviceName);
		String data =intent.getStringExtra("DeviceData");
		Log.i("DeviceActivity", "从FirstActivity中传递的数据did为 =====" + did);
		Log.i("DeviceActivity", "从FirstActivity中传递的数据code为 =====" + (code != null ? "***" : null));
		
		// DeviceData uses the same "-" separated format as the status reply handled in
		// statusCallBack.
		if(data != null){
			Log.i("DeviceActivity", "从FirstActivity中传递的数据data为 =====" + data);
			String[] probe_msg = data.split("-");
			wind = probe_msg[0];
			off_time = probe_msg[1];
			work_times = probe_msg[2];
			String state_buff = probe_msg[probe_msg.length-1];
			String first_stateBuff = hexStringToBinary(state_buff.substring(0,2));
			hexStringToBinary(state_buff.substring(2));	
			stateMsg = first_stateBuff.toCharArray();
			Message msg = new Message();
			msg.what = 100;
			mHandler.sendMessage(msg);
		}
		Log.i(Constant.TAG, "did--------------->" + did);
		Log.i(Constant.TAG, "code--------------->" + (code != null ? "***" : null));
		Log.i(Constant.TAG, "Ip---------------->" + ip);
		Log.i(Constant.TAG, "serverip---------------->" + serverip);
		
		bean = new DeviceItemBean.DeviceItemBuilder().ip(ip).key(code).deviceId(did).serverIp(ipToPATH(serverip)).data(data).build();
		// Without a server address, no version check is made, so the upgrade dialog cannot appear.
		if(!TextUtils.isEmpty(serverip)){
			RequestHelper.getInstance().requestRemoteData(bean.getServerIp(), ParamsHelper.getUpdateVersionInfo(bean.getDeviceId()),versionCallBack);
		}
	}
	
	/**
	 * Opens the local socket when bean has an IP, then starts the status timer. The failure
	 * counters start from 0 on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(Tag,"DeviceActivity--->onResume");
		Log.e(Tag, "此时的IP是否为空----------->" + ip);
		IsShake = true;
		IsSucSend = true;
		Constant.Is_DeviceActivity = true;
		if(bean.getIp() != null){
			Log.e(Tag, "创建本地socket通讯，注册本地接收接口----------->" );
			RequestHelper.getInstance().createSocket(bean.getIp());
		}
		
		Constant.ProbeFailTimes = 0;
		Constant.ControlFailTimes = 0;
			// A new Timer is made on each resume because a cancelled Timer cannot schedule again,
			// and onPause cancels it. The task runs at once and then every 2000 ms on the timer's
			// own thread.
			Constant.mTimer = new Timer();
			Constant.mTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					// Example: after a click at time t, a tick at t+1 s is skipped and a tick at
					// t+2.1 s polls again.
					if((System.currentTimeMillis() - lastClick) > 2000){
						Log.e(Tag,"DeviceActivity的onResume中每隔2秒钟发送状态探测---->");
						int groupsize = Activity1.group.getHistorySize();
						Log.e(Tag,"DeviceActivity--->groupsize"+groupsize);
						// The status is requested only when the group's history holds more than
						// one entry and no upgrade progress dialog is shown.
						if(( groupsize > 1) && (!Activity1.group.IsUpdateProgressDialogShow())){
							RequestHelper.getInstance().requestData(bean, SendCommandHelper.getDeviceStatus(bean.getDeviceId(), bean.getKey()), statusCallBack);
						}
						// Example: four failed polls in a row make the counter 4, which is more
						// than 3. That starts a reconnect probe if none is running and shows the
						// offline dialog on the main thread. The counter is then reset to 0, so
						// the next four failures are counted again.
						if(Constant.ControlProbeFailTimes > 3){
							Log.i(Tag,"DeviceActivity的onResume发送ControlProbeFailTimes失败次数："+Constant.ControlProbeFailTimes);
							if(!DeviceProbeHelper.getInstance().IsProbeStart()){
								probeRestart();
							}
							Constant.ControlProbeFailTimes = 0;
							
							mDialogHandler.post(new Runnable() {
								
								@Override
								public void run() {
									Activity1.group.OfflineDialogShow();
								}
							});
						}	
						
						if(Activity1.group.IsUpdateProgressDialogShow()){
							// upgradeTicks counts 2 s ticks while the upgrade dialog is up, from 0 for
							// each upgrade. Above 12 ticks (about 24 s) the code starts checking whether
							// the device is back, and above 60 ticks (about 120 s) it gives up and
							// shows the offline dialog. Dialogs are changed on the main thread.
							upgradeTicks++;
							if(upgradeTicks>60){//计数超过60次仍无响应则取消进度对话框
								upgradeTicks = 0;
								mDialogHandler.post(new Runnable() {
									@Override
									public void run() {
										if(Activity1.group.IsUpdateProgressDialogShow()){//取消前再次判断
											Activity1.group.UpdateProgressDialogMiss();//取消进度对话框
											Activity1.group.OfflineDialogShow();//显示离线对话框
										}
									}
								});
							}else if(upgradeTicks>12){
								// While the upgrade dialog waits, the reconnect probe is kept
								// running so that newbean can report the device.
								if(!DeviceProbeHelper.getInstance().IsProbeStart()){
									probeRestart();
								}
									// Once the probe sees the device online, the tick count
									// restarts and the dialog closes. A local device has its
									// version compared here; a remote one has its version fetched
									// from the server through upgradedVersionCallBack.
									if(newbean != null){
										if(newbean.isOnline()){
											upgradeTicks = 0;
											mDialogHandler.post(new Runnable() {
												@Override
												public void run() {
													Activity1.group.UpdateProgressDialogMiss();//取消进度对话框
												}
											});
											Log.i("Version", "-------升级结束--------！");
											if(newbean.isLocalOnline()){
												Log.i("Version", "本地------升级结果判断1");
												Log.i("Version", "本地------升级结果判断1--newbean.getVersion()"+newbean.getVersion());
												Log.i("Version", "本地------升级结果判断1--hw"+hw);
												Constant.softversion = newbean.getVersion();
												if(SendCommandHelper.isOlderVersion(newbean.getVersion(), hw)){
													mHandler.sendEmptyMessage(300);
												}else{
													mHandler.sendEmptyMessage(200);
												}
											}
											if(newbean.isRemoteOnline()){
												//进行远程查看版本号比对
												Log.i("Version", "远程-------升级结果判断2");
												RequestHelper.getInstance().requestRemoteData(newbean.getServerIp(), ParamsHelper.getUpdateVersionInfo(newbean.getDeviceId()),upgradedVersionCallBack);
											}
										}
									}
							}
						}else{
							upgradeTicks = 0;
						}
					}
				} 
			}, 0, 2000);
	}

	/**
	 * Stops what onResume started, plus any reconnect probe and the pending offline dialog. With
	 * IsShake false, shakes are ignored. Constant.bean keeps the current device for other code.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e(Tag,"DeviceActivity--->onPause");
		Constant.Is_DeviceActivity = false;
		ProbeHelper.stopProbe();
		StopProbe();
		// The reconnect probe and its pending offline dialog end with the page too.
		DeviceProbeHelper.getInstance().stopProbe();
		mHandler.removeCallbacks(mRunnable);
		RequestHelper.getInstance().releaseSocket();
		IsShake = false;
		Constant.bean = bean;
	}
	
	/**
	 * Resets the failure counters and stops the status timer. Timer.cancel may be called more than
	 * once, so go_back followed by onPause does no harm.
	 */
	private void StopProbe(){
		Constant.ProbeFailTimes = 0;
		Constant.ControlFailTimes = 0;
		if(Constant.mTimer != null){
			Constant.mTimer.cancel();
			Constant.mTimer.purge();
		}
	}

	/**
	 * Binds every view used later and sets the theme colors. It must run before any handler or
	 * callback touches a view.
	 */
	private void findViews() {
		
		power = (ImageButton)findViewById(R.id.Power);
		windOne = (ImageButton)findViewById(R.id.WindOne);
		windTwo = (ImageButton)findViewById(R.id.WindTwo);
		windThree = (ImageButton)findViewById(R.id.WindThree);
		model = (ImageButton)findViewById(R.id.Model);
		timingSub = (ImageButton)findViewById(R.id.TimingSub);
		timingAdd = (ImageButton)findViewById(R.id.TimingAdd);
		timeSetting = (ImageButton)findViewById(R.id.TimingSetting);
		windSetting = (ImageButton)findViewById(R.id.WindSetting);
		rotation = (ImageButton)findViewById(R.id.Rotation);
		windAdd = (ImageButton)findViewById(R.id.WindAdd);
		windSub = (ImageButton)findViewById(R.id.WindSub);
		mypro = (RoundProgressBar)findViewById(R.id.progressBar);
		mypro1 = (RoundProgressBar)findViewById(R.id.progressBar1);
		mypro.setProgress(0);
		wind_tv = (TextView)findViewById(R.id.WindTv);
		timing_tv = (TextView)findViewById(R.id.Timing);
		timing_unit =(TextView)findViewById(R.id.TimingUnit);
		worktimes_tv =(TextView)findViewById(R.id.WorkTimes);
		worktimes_unit = (TextView)findViewById(R.id.WorkTimesUnit);
		deviceNameHead = (TextView)findViewById(R.id.DeviceNameHead);
		wave = (ImageView)findViewById(R.id.Wave);
		tree = (ImageView)findViewById(R.id.Tree);
		moon = (ImageView)findViewById(R.id.Moon);
		
		mShakeListener = new ShakeListener(this);
		
		LinearLayout deviceLayout = (LinearLayout)findViewById(R.id.DeviceLayout);
		ImageView goBackDevice = (ImageView)findViewById(R.id.GoBackDevice);

		deviceLayout.setBackgroundResource(SwitchColor.switchColor());
		
		// Constant.Tag_color values 1 to 5 choose the back arrow's color; any other value uses
		// blue.
		if(Constant.Tag_color == 1){
			goBackDevice.setBackgroundResource(R.drawable.go_back_blue);
		}else if(Constant.Tag_color == 2){
			goBackDevice.setBackgroundResource(R.drawable.go_back_purple);
		}else if(Constant.Tag_color == 3){
			goBackDevice.setBackgroundResource(R.drawable.go_back_cyan);
		}else if(Constant.Tag_color == 4){
			goBackDevice.setBackgroundResource(R.drawable.go_back_green);
		}else if(Constant.Tag_color == 5){
			goBackDevice.setBackgroundResource(R.drawable.go_back_brownred);
		}else{
			goBackDevice.setBackgroundResource(R.drawable.go_back_blue);
		}
		RelativeLayout titleDeviceActivity = (RelativeLayout)findViewById(R.id.TitleDeviceAvctivity);
		titleDeviceActivity.setBackgroundResource(SwitchColor.switchColor());
	}
	
	/**
	 * Shows the power-off page. Everything but power becomes unclickable, the images turn grey and
	 * the three texts show "0". The wind and rotation flags and ModelTag are left as they were.
	 */
	private void statePower_off() {
		mypro.setProgress(0);
		mypro.setCircleColor(getResources().getColor(android.R.color.darker_gray));
		mypro1.setCircleColor(getResources().getColor(android.R.color.darker_gray));
		power.setBackgroundResource(R.drawable.power_off_dkgrey);
		 
		isPowerImageChange = false;
		windOne.setClickable(false);
		windTwo.setClickable(false);
		windThree.setClickable(false);
		model.setClickable(false);
		timingSub.setClickable(false);
		timingAdd.setClickable(false);
		timeSetting.setClickable(false);
		windSetting.setClickable(false);
		rotation.setClickable(false);
		windAdd.setClickable(false);
		windSub.setClickable(false);
		windOne.setBackgroundResource(R.drawable.fan1_off_ltgrey);
		windTwo.setBackgroundResource(R.drawable.fan2_off_ltgrey);
		windThree.setBackgroundResource(R.drawable.fan3_off_ltgrey);
		model.setBackgroundResource(R.drawable.model_off_ltgrey);
		timingSub.setBackgroundResource(R.drawable.down_ltgrey);
		timingAdd.setBackgroundResource(R.drawable.up_ltgrey);
		timeSetting.setBackgroundResource(R.drawable.timing_ltgrey);
		windSetting.setBackgroundResource(R.drawable.windhigh_ltgrey);
		rotation.setBackgroundResource(R.drawable.rotation_off_ltgrey);
		windAdd.setBackgroundResource(R.drawable.up_ltgrey);
		windSub.setBackgroundResource(R.drawable.down_ltgrey);
		
		wave.setBackgroundResource(R.drawable.wave_grey);
		tree.setBackgroundResource(R.drawable.tree_grey);
		moon.setBackgroundResource(R.drawable.moon_grey);
		
		worktimes_tv.setText("0");
		worktimes_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
		worktimes_unit.setTextColor(getResources().getColor(android.R.color.darker_gray));
		
		timing_tv.setText("0");
		timing_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
		timing_unit.setTextColor(getResources().getColor(android.R.color.darker_gray));
		
		wind_tv.setText("0");
		wind_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
	}
	
	/**
	 * Makes the controls clickable again and shows every wind level off; the bits or later replies
	 * light them. The rotation and mode images are not touched. timeSetting and windSetting only
	 * get their images here, so they stay unclickable.
	 */
	private void statePower_on() {
		mypro.setCircleColor(getResources().getColor(android.R.color.white));
		mypro1.setCircleColor(getResources().getColor(android.R.color.white));
		power.setBackgroundResource(SwitchColor.switchPowerImgColor());
		isPowerImageChange = true;
		windOne.setClickable(true);
		windTwo.setClickable(true);
		windThree.setClickable(true);
		model.setClickable(true);
		timingSub.setClickable(true);
		timingAdd.setClickable(true);
		windAdd.setClickable(true);
		windSub.setClickable(true);
		rotation.setClickable(true);
		timing_tv.setTextColor(getResources().getColor(android.R.color.white));
		timing_unit.setTextColor(getResources().getColor(android.R.color.white));
		worktimes_tv.setTextColor(getResources().getColor(android.R.color.white));
		worktimes_unit.setTextColor(getResources().getColor(android.R.color.white));
		wind_tv.setTextColor(getResources().getColor(android.R.color.white));
		windAdd.setBackgroundResource(R.drawable.up_dkgrey);
		windSub.setBackgroundResource(R.drawable.down_dkgrey);
		windOne.setBackgroundResource(R.drawable.fan1_off);
		windTwo.setBackgroundResource(R.drawable.fan2_off);
		windThree.setBackgroundResource(R.drawable.fan3_off);
		model.setBackgroundResource(R.drawable.model_off_dkgrey);
		timingSub.setBackgroundResource(R.drawable.down_dkgrey);
		timingAdd.setBackgroundResource(R.drawable.up_dkgrey);
		timeSetting.setBackgroundResource(R.drawable.timing_dkgrey);
		windSetting.setBackgroundResource(R.drawable.windhigh_dkgrey);
	}
	
	
	/**
	 * Ten buttons share ButtonClickListener, which tells them apart by view id. timeSetting and
	 * windSetting get no listener.
	 */
	private void setListeners() {
		power.setOnClickListener(ButtonClickListener);
		windOne.setOnClickListener(ButtonClickListener);
		windTwo.setOnClickListener(ButtonClickListener);
		windThree.setOnClickListener(ButtonClickListener);
		rotation.setOnClickListener(ButtonClickListener);
		model.setOnClickListener(ButtonClickListener);
		timingSub.setOnClickListener(ButtonClickListener);
		timingAdd.setOnClickListener(ButtonClickListener);
		windAdd.setOnClickListener(ButtonClickListener);
		windSub.setOnClickListener(ButtonClickListener);
		
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				Log.i("Shake", "停止摇动监听---->");
				DeviceMonitor.getInstance().stopState();
				DeviceMonitor.getInstance().setProbe_Callback(null);
				
				// Setting lastClick pauses status polling for 2000 ms, the same as a button click.
				lastClick = System.currentTimeMillis();
				// The listener is stopped here and restarted 2000 ms later, so one shake sends at
				// most one command.
				mShakeListener.stop();
				// Rotation is sent only when shake control is enabled (Tag_shake 1), the page is
				// resumed and the power image is on.
				if(1 == Constant.Tag_shake ){
					if(IsShake){
						if(isPowerImageChange){
							Log.i("Shake", "响应摇动发送摇头指令---->");
							Log.i("Shake", "发送摇头指令时的isRotationImageChange为---->"+isRotationImageChange);
							SendRotation();
						}
					}
				}	
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.i("Shake", "2秒后开始摇动监听----->" );
						mShakeListener.start();
					}
				}, 2000);
			}
		});
	}
	
	/**
	 * Maps the off-timer hours to the ring's progress: 0 to 0, 1 to 15, 2 to 30, 3 or 4 to 45, and
	 * 5 to 8 to 60. Other numbers leave the progress unchanged, and a non-number throws
	 * NumberFormatException.
	 */
	public void setProgress(String off_time){
				if(Integer.valueOf(off_time) == 0){
					mypro.setProgress(0);
				}
				if(Integer.valueOf(off_time) == 1){
					mypro.setProgress(15);
				}
				if(Integer.valueOf(off_time) == 2){
					mypro.setProgress(30);
				}
				if(Integer.valueOf(off_time) == 4|| Integer.valueOf(off_time) == 3){
					mypro.setProgress(45);
				}
				if(4 < Integer.valueOf(off_time) && Integer.valueOf(off_time) <= 8){
					mypro.setProgress(60);
				}	
	}
	
	/**
	 * Each accepted click vibrates, plays the sound and sends one "07-xx" command through
	 * RequestHelper. The view changes only when the reply succeeds, through mUiHandler. A failure
	 * only raises ControlFailTimes and leaves the view as it was.
	 */
	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {
				public void onClick(final View v) {
					lastClick = System.currentTimeMillis();
					Log.i(Constant.TAG, "点击按键后lastClick---->" + lastClick);
					// Clicks within 300 ms of the last sent command are ignored. lastAcceptedClick is
					// set only when a command is actually sent.
					if((System.currentTimeMillis() - lastAcceptedClick) < 300){
						Log.i(Constant.TAG, "IsSucSend---->" + IsSucSend);
					}else{
						Log.i(Constant.TAG, "点击按键后暂停发送状态探测---->");
						IsSucSend = false;
						switch(v.getId()) { 
							case R.id.Power:
								button_vibrator();
								button_voice();
								// When the power image is on, "07-00" is sent and message 1 greys
								// the page. When it is off, "07-01" is sent and message 2 restores
								// the controls.
								if(isPowerImageChange){
									RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-00"),new ResponseCallBack() {
										@Override
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true; 
											Constant.ControlProbeFailTimes = 0 ;
											mUiHandler.sendEmptyMessage(1);
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
									});
								}else{
									RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-01"),new ResponseCallBack() {
										@Override	
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
												mUiHandler.sendEmptyMessage(2);
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
									});
								}
								break;
							case R.id.WindOne:
								button_vibrator();
								button_voice();
								// The wind buttons toggle. The flag, read when the reply arrives,
								// chooses message 3 (turn on) or 4 (turn off); wind two uses 11
								// and 12, and wind three uses 15 and 16.
								RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-02"),new ResponseCallBack() {
										@Override
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
											if(!isWindOneImageChange){
												mUiHandler.sendEmptyMessage(3);
											}else{
												mUiHandler.sendEmptyMessage(4);
											}
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
									});
								break;
							case R.id.WindTwo:
								button_vibrator();
								button_voice();
								RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-0B"),new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
										IsSucSend = true;
										Constant.ControlProbeFailTimes = 0 ;
										if(!isWindTwoImageChange){
											mUiHandler.sendEmptyMessage(11);
										}else{
											mUiHandler.sendEmptyMessage(12);
										}
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;
								}
								});
								break;
								case R.id.WindThree:
									button_vibrator();
									button_voice();
									RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-03"),new ResponseCallBack() {
									@Override
									public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
											if(!isWindThreeImageChange){
												mUiHandler.sendEmptyMessage(15);
											}else{
												mUiHandler.sendEmptyMessage(16);
											}
									}
	
									@Override
									public void onFailed(Exception e) {
										Constant.ControlFailTimes++;
									}
									});
								break;
							case R.id.Rotation:
								button_vibrator();
								button_voice();
								SendRotation();
								break;
							case R.id.Model:
								button_vibrator();
								button_voice();
								RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-05"),new ResponseCallBack() {
										@Override
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
												mUiHandler.sendEmptyMessage(8);
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
									});
								break;
							case R.id.WindAdd:
								button_vibrator();
								button_voice();
								RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-07"),new ResponseCallBack() {
										@Override
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
											mUiHandler.sendEmptyMessage(9);
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
								});
								break;
							case R.id.WindSub:
								button_vibrator();
								button_voice();
								RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-08"),new ResponseCallBack() {
										@Override
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
											mUiHandler.sendEmptyMessage(10);
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
								});
								break;
							case R.id.TimingAdd:
								button_vibrator();
								button_voice();
								RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-0C"),new ResponseCallBack() {
										@Override
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
											mUiHandler.sendEmptyMessage(13);
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
								});
								break;
							case R.id.TimingSub:
								button_vibrator();
								button_voice();
								RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-0D"),new ResponseCallBack() {
										@Override
										public void onSuccess(int flag, JSONObject data) {
											IsSucSend = true;
											Constant.ControlProbeFailTimes = 0 ;
											mUiHandler.sendEmptyMessage(14);
										}

										@Override
										public void onFailed(Exception e) {
											Constant.ControlFailTimes++;
										}
								});
								break;
						}
				 		// Set after every click that passed the guard, so the next 300 ms of
				 		// clicks are ignored.
				 		lastAcceptedClick = System.currentTimeMillis();
					 }
     		}
		};
				
	 
		/**
		 * Applies the expected result of each successful command to the views. The next status
		 * poll redraws everything from the device's own report.
		 */
		private Handler mUiHandler = new Handler (){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					statePower_off();
					break;
				case 2:
					statePower_on();
					break;
				case 3:
					windOne.setBackgroundResource(SwitchColor.switchWindOneImgColor());
					isWindOneImageChange = true;
					break;
				// Turning off the last lit wind level greys the page as if the power were off. For
				// example, with wind two and wind three already off, turning wind one off calls
				// statePower_off.
				case 4:
					windOne.setBackgroundResource(R.drawable.fan1_off);
					isWindOneImageChange = false;
					if(!isWindTwoImageChange && !isWindThreeImageChange){
						statePower_off();
					}
					break;
				case 6:
					rotation.setBackgroundResource(R.drawable.rotation_off_dkgrey);
					isRotationImageChange = false;
					break;
				case 7:
					rotation.setBackgroundResource(SwitchColor.switchRotationImgColor());
					isRotationImageChange = true;
					break;
				// Each successful mode command moves the lit image one step: 1 to 2, 2 to 3, and 3
				// back to 1.
				case 8:
					if(ModelTag == 1){
						wave.setBackgroundResource(R.drawable.wave_grey);
						tree.setBackgroundResource(R.drawable.tree_white);
						moon.setBackgroundResource(R.drawable.moon_grey);
						ModelTag = 2;
					}else if(ModelTag == 2){
						wave.setBackgroundResource(R.drawable.wave_grey);
						tree.setBackgroundResource(R.drawable.tree_grey);
						moon.setBackgroundResource(R.drawable.moon_white);
						ModelTag = 3;
					}else if(ModelTag == 3){
						wave.setBackgroundResource(R.drawable.wave_white);
						tree.setBackgroundResource(R.drawable.tree_grey);
						moon.setBackgroundResource(R.drawable.moon_grey);
						ModelTag = 1;
					}
					break;
				// Every if compares the level read before any change, so only one step is taken.
				// For example, "3" becomes "4". "9", and any value outside 1 to 8, stays as it is;
				// a non-number throws NumberFormatException.
				case 9:
					wind = wind_tv.getText().toString();
					if(Integer.valueOf(wind) == 1){
						wind_tv.setText("2");
					}
					if(Integer.valueOf(wind) == 2){
						wind_tv.setText("3");
					}
					if(Integer.valueOf(wind) == 3){
						wind_tv.setText("4");
					}
					if(Integer.valueOf(wind) == 4){
						wind_tv.setText("5");
					}
					if(Integer.valueOf(wind) == 5){
						wind_tv.setText("6");
					}
					if(Integer.valueOf(wind) == 6){
						wind_tv.setText("7");
					}
					if(Integer.valueOf(wind) == 7){
						wind_tv.setText("8");
					}
					if(Integer.valueOf(wind) == 8){
						wind_tv.setText("9");
					}
					break;
				// Steps down once from the level read above. For example, "2" becomes "1", while
				// "1" and any value outside 2 to 9 stay as they are.
				case 10:
					wind = wind_tv.getText().toString();
					if(Integer.valueOf(wind) == 9){
						wind_tv.setText("8");
					}
					if(Integer.valueOf(wind) == 8){
						wind_tv.setText("7");
					}
					if(Integer.valueOf(wind) == 7){
						wind_tv.setText("6");
					}
					if(Integer.valueOf(wind) == 6){
						wind_tv.setText("5");
					}
					if(Integer.valueOf(wind) == 5){
						wind_tv.setText("4");
					}
					if(Integer.valueOf(wind) == 4){
						wind_tv.setText("3");
					}
					if(Integer.valueOf(wind) == 3){
						wind_tv.setText("2");
					}
					if(Integer.valueOf(wind) == 2){
						wind_tv.setText("1");
					}
					break;
				case 11:
					windTwo.setBackgroundResource(SwitchColor.switchWindTwoImgColor());
					isWindTwoImageChange = true;
					break;
				case 12:
					windTwo.setBackgroundResource(R.drawable.fan2_off);
					isWindTwoImageChange = false;
					if(!isWindThreeImageChange && !isWindOneImageChange){
						statePower_off();
					}
					break;
				// The timer steps up 0, 1, 2, 4, 8, with the ring at 15 per step. "3" becomes "4",
				// and any value from 4 to 8 becomes or stays "8".
				case 13:
					off_time = timing_tv.getText().toString();
					if(Integer.valueOf(off_time) == 0){
						timing_tv.setText("1");
						mypro.setProgress(15);
					}
					if(Integer.valueOf(off_time) == 1){
						timing_tv.setText("2");
						mypro.setProgress(30);
					}
					if(Integer.valueOf(off_time) == 2 || Integer.valueOf(off_time) == 3){
						timing_tv.setText("4");
						mypro.setProgress(45);
					}
					if(4 <= Integer.valueOf(off_time) && Integer.valueOf(off_time) <= 8){
						timing_tv.setText("8");
						mypro.setProgress(60);
					}
					break;
				// The timer steps down: 5 to 8 become 4, 3 or 4 become 2, 2 becomes 1 and 1
				// becomes 0. "0" stays, and a non-number throws NumberFormatException.
				case 14:
					off_time = timing_tv.getText().toString();
					if(4 < Integer.valueOf(off_time) && Integer.valueOf(off_time) <= 8){
						timing_tv.setText("4");
						mypro.setProgress(45);
					}
					if(Integer.valueOf(off_time) == 4 || Integer.valueOf(off_time) == 3){
						timing_tv.setText("2");
						mypro.setProgress(30);
					}
					if(Integer.valueOf(off_time) == 2){
						timing_tv.setText("1");
						mypro.setProgress(15);
					}
					if(Integer.valueOf(off_time) == 1){
						timing_tv.setText("0");
						mypro.setProgress(0);
					}
					break;
				case 15:
					windThree.setBackgroundResource(SwitchColor.switchWindThreeImgColor());
					isWindThreeImageChange = true;
					break;
				case 16:
					windThree.setBackgroundResource(R.drawable.fan3_off);
					isWindThreeImageChange = false;
					if(!isWindTwoImageChange && !isWindOneImageChange){
						statePower_off();
					}
					break;
				}
			}
		};
	
		/**
		 * Stops the status timer before asking the group to go back with the name
		 * "DeviceActivity".
		 */
		public void go_back(View V){
			StopProbe();
			Activity1.group.back("DeviceActivity");
		}
		
		/**
		 * Vibrates for 400 ms, but only when a vibrator is set in Constant and Tag_vibrator is 1.
		 */
		private void button_vibrator(){
			if(Constant.vibrator != null){
				if( 1 == Constant.Tag_vibrator){
					Constant.vibrator.vibrate(400);
				}
			}
		}
		
		/**
		 * Plays Constant.source_optid, but only when Constant.pool is set and Tag_voice is 1.
		 */
		private void button_voice(){
			if(Constant.pool != null){
				if( 1 == Constant.Tag_voice){
					Constant.pool.play(Constant.source_optid,1, 1, 0, 0, 1);
				}
			}
		}
		
		/**
		 * Waits 500 ms, vibrates 200 ms, pauses 500 ms and vibrates 200 ms; -1 means no repeat.
		 * Unlike button_vibrator, it needs Constant.vibrator to be non-null.
		 */
		public void startVibrato(){

	        long [] pattern = {500,200,500,200};

	        Constant.vibrator.vibrate(pattern, -1);

	    }
	
	/**
	 * Turns each hex digit into 4 bits, after upper-casing. For example, "a5" gives "10100101".
	 * Characters that are not hex add nothing, and an empty input gives "".
	 */
	private String hexStringToBinary(String hex){
          hex = hex.toUpperCase();
          String result = "";
          int max = hex.length();
          for (int i = 0; i < max; i++) {
              char c = hex.charAt(i);
              switch (c) {
              case '0':
                  result += "0000";
                  break;
              case '1':
                  result += "0001";
                  break;
              case '2':
                  result += "0010";
                  break;
              case '3':
                  result += "0011";
                  break;
              case '4':
                  result += "0100";
                  break;
              case '5':
                  result += "0101";
                  break;
              case '6':
                  result += "0110";
                  break;
              case '7':
                  result += "0111";
                  break;
              case '8':
                  result += "1000";
                  break;
              case '9':
                  result += "1001";
                  break;
              case 'A':
                  result += "1010";
                  break;
              case 'B':
                  result += "1011";
                  break;
              case 'C':
                  result += "1100";
                  break;
              case 'D':
                  result += "1101";
                  break;
              case 'E':
                  result += "1110";
                  break;
              case 'F':
                  result += "1111";
                  break;
              }
        }
          return result;
}
	
	/**
	 * Sends "07-0E". A success only sets IsSucSend and changes no view; a failure raises
	 * ControlFailTimes.
	 */
	public void SendRotationLeft(){
		RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-0E"),new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				IsSucSend = true;
			}
			@Override
			public void onFailed(Exception e) {
				Constant.ControlFailTimes++;
			}
		});
	}

	/**
	 * Sends "07-0F", handling the reply the same way as SendRotationLeft.
	 */
	public void SendRotationRight(){
		RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-0F"),new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				IsSucSend = true;
			}
			@Override
			public void onFailed(Exception e) {
				Constant.ControlFailTimes++;
			}
		});
	}
	
	/**
	 * Sends "07-12", handling the reply the same way as SendRotationLeft.
	 */
	public void StopRotation(){
		RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-12"),new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				IsSucSend = true;
			}
			@Override
			public void onFailed(Exception e) {
				Constant.ControlFailTimes++;
			}
		});
	}
	
	/**
	 * Toggles rotation with "07-04" and is used by both the button and the shake. On success,
	 * message 6 turns the image off if it was on; otherwise message 7 turns it on.
	 */
	public void SendRotation(){
		RequestHelper.getInstance().requestData(bean,SendCommandHelper.controlDevice(did,"07-04"),new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				IsSucSend = true;
				Constant.ControlProbeFailTimes = 0 ;
				if(isRotationImageChange){
					mUiHandler.sendEmptyMessage(6);
				}else{
					mUiHandler.sendEmptyMessage(7);
				}
			}
			@Override
			public void onFailed(Exception e) {
				Constant.ControlFailTimes++;
			}
		});
	}
	
	/**
	 * Only the first device in the list is used. When it is online, the probe stops and the
	 * pending offline dialog is cancelled. A local device gives bean its new IP, records its
	 * version and opens a new socket; a remote device is only logged. newbean also feeds the
	 * timer's upgrade branch.
	 */
	private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {
		@Override
		public void onCallBack(List<DeviceItemBean> list) {
			if(list == null || list.size() == 0){
				return;
			}
			newbean= list.get(0);
			Log.i(Tag, "-----断线重连probe---1--");
			if(newbean.isOnline()){
				Log.i("Version", "-----断线重连probe---2--" + newbean.toString());
				//停止探测-------------
				DeviceProbeHelper.getInstance().stopProbe();
				//取消延迟显示离线对话框
				mHandler.removeCallbacks(mRunnable);
				if(newbean.isLocalOnline()){
					Log.i("Version", "-----断线重连probe---本地在线-3-");
					bean.setIp(newbean.getIp());
					Constant.softversion = newbean.getVersion();
					Log.i("Version", "-----断线重连probe---newbean.getVersion()-"+newbean.getVersion());
					RequestHelper.getInstance().createSocket(newbean.getIp());
				}else if(newbean.isRemoteOnline()){
					Log.i(Tag, "-----断线重连probe---远程在线-4-");
				}
			}
		}
	};
	
	/**
	 * Shows the offline dialog. probeRestart posts it 5000 ms ahead; it is cancelled if the probe
	 * finds the device online first or if onPause runs.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i(Tag, "-----断线重连过了5秒---显示离线--");
			Activity1.group.OfflineDialogShow();
		}
	};
	
	/**
	 * Starts a new probe for this device's id and key, marked offline. The local bean hides the
	 * field, so the field is not changed here. The offline dialog is scheduled for 5 s later.
	 */
	private void probeRestart(){
		DeviceProbeHelper.getInstance().stopProbe();
		Log.e(Tag, "-----断线重连开始---------");
		LinkedList<DeviceItemBean> list = new LinkedList<DeviceItemBean>();
		DeviceItemBean bean = new DeviceItemBean.DeviceItemBuilder().deviceId(did).key(code).deviceStatus(DeviceStatus.OFFLINE).build();
		list.add(bean);
				// 重新启动探测---------
				DeviceProbeHelper.getInstance().startProbe(this, list,mIProbeCallBack);
				// Removing the runnable before posting it keeps at most one offline dialog
				// pending.
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 5000);
	}
	
	private String ipToPATH(String serverIp) {
		return "http://" + serverIp + ":" + Constant.ServerIp_PORT;
	}
}

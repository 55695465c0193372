/*
 * Lists the saved devices, adds or updates a device handed over through Activity1.group, and
 * probes the network to show which devices are online. onCreate loads devices from DeviceManager
 * into list and processExtraData merges the handed-over device, then opens its screen after 500
 * ms. onResume reloads the list, starts local and remote probes, and schedules a 2-second Timer
 * that merges the local and remote online flags and drops or downgrades devices that stay silent
 * for 6 s. probeCallback replies reach mHandler as message 100 (new device) or 200 (key matched),
 * so new items are added to the list on the main thread. The UI thread, the Timer thread and the
 * probe callback share list, and most of their accesses lock it. onPause and a long press stop the
 * probes and the timer; onResume starts new ones.
 */
package com.telbevan.lian.fan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.lian.fan.adapter.DeviceAdapter;
import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.been.SwitchColor;
import com.telbevan.lian.fan.been.SwitchLang;
import com.telbevan.lian.fan.config.Configure;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.dao.DeviceManager;
import com.telbevan.lian.fan.net.ProbeCallback;
import com.telbevan.lian.fan.net.ProbeHelper;
import com.telbevan.lian.fan.utils.HttpUtils;
import com.telbevan.lian.fan.utils.WifiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/*
 * FirstActivity  该类是处理软件主页面被调用，用于显示wifi局域网内搜索到的设备列表，并且点击可以进行相关操作。
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class FirstActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/** 获取相关网络信息 */
	private WifiUtils localWifiUtils;
	
	/** 局域网内搜索到设备列表 */
	private ListView deviceList;
	
	/** 查询设备列表源 */
	private ArrayList<DeviceItem> list = null;
	
	/** 添加设备列表源 */
	private DeviceAdapter adapter = null;
	
	
	private String ip;
	
	/** 本地网关 */
	private String BROADCAST_IP;
	
	/** 本地网络Connect */
	private HttpUtils localHttpUtils;
	
	// SSID of the connected network with its quotes removed, set in onResume.
	private String ssid;
	
	// deviceName to deviceIp are copied from Activity1.group in processExtraData and read later by
	// its delayed jump.
	private String deviceName;
	
	private String deviceDid;
	
	private String deviceCODE;
	
	private String deviceData;
	
	private String deviceIp;
	
	// IP of the item last clicked or long-pressed.
	private String address;
	
	// Created again in each onResume, because a cancelled Timer cannot be scheduled again; it is
	// cancelled in onPause and on a long press.
	private Timer mTimer;
	
	// While false, the timer task neither changes nor times out any item.
	private boolean isProbe = false;
	
	Uri imageUri;
	
	File tmpFile;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("FirstActivity", "FirstActivity--->onCreate");
		
		// The language is applied before setContentView so the layout is inflated with it.
		SwitchLang.switchLanguage(FirstActivity.this, SwitchLang.getLanguagePrefs(FirstActivity.this,"fr"), false);
		setContentView(R.layout.activity_first);
		initSystemConfig();
		init();
		
		// 从数据库中获取设备列表
		list = new ArrayList<DeviceItem>();
		// The list must be filled before processExtraData, which looks up the handed-over device
		// in it by DID.
		ArrayList<DeviceItem> list2 = DeviceManager.queryAllDevice(FirstActivity.this);
		list.clear();
		list.addAll(list2);
		Log.i("onCreate", "FirstActivity--->这里list长度" + list.size());
		
		
		processExtraData();
		
		
		// The adapter wraps the same list object, so later in-place changes appear after
		// notifyDataSetChanged.
		adapter = new DeviceAdapter(this, list, DeviceAdapter.DEVICE);
		deviceList.setAdapter(adapter);
	}
	
	
	private void processExtraData() {

		// Reads the pending device from Activity1.group; with no name or no DID the method returns
		// and no jump happens.
		deviceName = Activity1.group.getDeviceName();
		deviceDid = Activity1.group.getDeviceDid();
		deviceCODE = Activity1.group.getDeviceCODE();
		deviceData = Activity1.group.getData();
		deviceIp = Activity1.group.getIp();
		System.out.println("要添加的设备DID是------"+deviceDid);
		System.out.println("要添加的设备Name是------"+deviceName);
		System.out.println("要添加的设备Code是------");
		System.out.println("要添加的设备Data是------"+deviceData);
		
		
		if(deviceName == null || deviceDid ==null) {
			return;
		}
		
			// Linear search by DID; e.g. saved DIDs [A, B] and deviceDid B give pos 1, so B is
			// updated rather than added twice.
			int pos = -1;
			for (int i = 0; i < list.size(); i++) {
				System.out.println("已有的几种did对比:"+list.get(i).getDid());
				if (deviceDid.equals(list.get(i).getDid())) {
					pos = i;
					break;
				}
			}

			System.out.println("获得的pos------------:"+pos);
			// A new device is stored in the database and added to the list already marked online.
			if (-1 == pos) { // list中没有，则加入库并添加到List中去
				DeviceManager.addDevice(this, deviceName, deviceDid, deviceName, deviceCODE);
				DeviceItem di = new DeviceItem(deviceName, deviceDid, deviceName, deviceCODE);
				di.setOnline(true);
				list.add(di);
			} else { // List中有，则直接更改pos的列表项 并更新库中设备
				list.get(pos).setSerialNumber(deviceName);
				list.get(pos).setname(deviceName);
				list.get(pos).setcode(deviceCODE);
				list.get(pos).setOnline(true);
				DeviceManager.updateDevice(this, deviceName, deviceDid, deviceName, deviceCODE);
			}

			
			// Constant.HOST is set to the device IP before the device screen starts.
			Constant.HOST = this.deviceIp;
			
			// The jump to the device screen waits 500 ms; as in onItemClick, EF050 models open
			// DeviceActivitySecond and every other name DeviceActivity.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					Intent intent = new Intent();

					if(deviceName.contains("EF169") || deviceName.contains("TURNAD")) {
						intent.setClass(FirstActivity.this, DeviceActivity.class);
					} 
					else if(deviceName.contains("EF050")) {
						intent.setClass(FirstActivity.this, DeviceActivitySecond.class);
					}
					else {
						intent.setClass(FirstActivity.this, DeviceActivity.class);
					}
					
					Log.i("FirstActivity", "FirstActivity传递给DeviceActivity的deviceIp是：" + deviceIp);
					intent.putExtra("DeviceIP", deviceIp);
					intent.putExtra("DeviceDid", deviceDid);
					intent.putExtra("DeviceCode", deviceCODE);
					intent.putExtra("DeviceData", deviceData);
					intent.putExtra("DeviceName", deviceName);
					System.out.println("这里跳转界面------");

					// The device screen runs inside Activity1.group's LocalActivityManager under
					// the id "DeviceActivity", and its decor view replaces the group's current
					// view.
					View view = Activity1.group.getLocalActivityManager()
							.startActivity("DeviceActivity", intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView();
					Log.i(Constant.TAG, "此处开始更换Activity1的View------>");
					Activity1.group.replaceView(view);
				
				} 
			}, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("FirstActivity", "FirstActivity--->进入onResume");

		// 从数据库中获取设备列表
		ArrayList<DeviceItem> list2 = DeviceManager.queryAllDevice(FirstActivity.this);
		list.clear();
		list.addAll(list2);
		// Constant.pos is the row onItemClick opened; if it is still in range, that row takes its
		// online state, key, IP and server IP from Constant.bean. setIp is called twice, and the
		// IP from Constant.bean is the value that stays.
		if (Constant.pos >= 0 && Constant.pos < list.size()) {
			list.get(Constant.pos).setOnline(true);
			list.get(Constant.pos).setIp(Constant.bean.getDeviceId());
			list.get(Constant.pos).setcode(Constant.bean.getKey());
			list.get(Constant.pos).setIp(Constant.bean.getIp());
			list.get(Constant.pos).setServerip(Constant.bean.getServerIp());
		}
		
		
		Log.i("onResume", "FirstActivity--->这里list长度" + list.size());
		// Reset to 0 here; onItemClick sets it to 2 before opening a device.
		Constant.Tag_Activity = 0;
		
		
		localWifiUtils = new WifiUtils(FirstActivity.this);
		localWifiUtils.getConnectedInfo();
		localWifiUtils.getDhcpInfo();
		// 获取SSID
		if (localWifiUtils.getConnectedSSID() != null)
			ssid = localWifiUtils.getConnectedSSID().replace("\"", "");
		System.out.println("本地网络ssid是：" + ssid);
		localHttpUtils = new HttpUtils(FirstActivity.this);

		// 本地网络网关
		BROADCAST_IP = HttpUtils.intToBroadcastIp(localWifiUtils.getConnectedGateWay());
		System.out.println("本地网关是：" + BROADCAST_IP);
		
		//设置接收回复时间超时
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setProbeTime(
					SystemClock.elapsedRealtime());
		}
		
		
		

		adapter.notifyDataSetChanged();
		
		
		Log.i("onResume", "FirstActivity--->这里开始发送设备在线探测！");
        // Remote probing works on the whole list; local probing starts from the gateway and
        // reports to probeCallback.
        ProbeHelper.startRemoteProbe(list);
        
		Log.i("onResume", "FirstActivity--->这里开始发送设备在线探测！");
        ProbeHelper.startProbe(localWifiUtils.getConnectedGateWay(), probeCallback);
        isProbe = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer thread every 2000 ms, starting at once, and reads the same
				// list that the UI thread and the probe callback change: all of them hold its lock.
				synchronized (list) {
				for (int i = 0; list!=null &&i < list.size(); i++) {
					final DeviceItem device = list.get(i);

					if(device != null && isProbe ) {
						// An item is online when both flags are set and offline when neither is;
						// with exactly one flag it is online unless its tag is 3, which
						// probeCallback sets after a local reply with a wrong key. E.g. local
						// true, remote false, tag 1 gives online.
						if(device.isOnline() && device.isRemoteOnline()){
							device.setDeviceOnline(true);
						}else if(device.isOnline() && !device.isRemoteOnline()){
							if(device.getTag()==3){
								device.setDeviceOnline(false);
							}else{
								device.setDeviceOnline(true);
							}
						}else if(!device.isOnline() && device.isRemoteOnline()){
							if(device.getTag()==3){
								device.setDeviceOnline(false);
							}else{
								device.setDeviceOnline(true);
							}
							
						}else if(!device.isOnline() && !device.isRemoteOnline()){
							device.setDeviceOnline(false);
						}
						

						// The adapter may only be refreshed on the UI thread, so each tick posts
						// one refresh per item.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
					Log.e("FirstActivity", "FirstActivity--->每过2秒判断是否有本地回复！");
					
					
					if(device == null || !isProbe) {
						continue;
					}
					if(device.getProbeTime() <= 0) {
						continue;
					}
					// E.g. probe time 10000 ms and a check at 16500 ms give 6500 > 6000, so the
					// item times out. Its probe time is not reset here, so it times out again on
					// each tick until a new reply arrives.
					if(SystemClock.elapsedRealtime() - device.getProbeTime() > 6000) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
									Log.e("FirstActivity", "FirstActivity--->6秒钟没有得到本地回复！");
									
									// Items whose code starts with "&" were found by probing but
									// not confirmed, and they are removed; saved items are only
									// marked locally offline.
									if(device.getcode().substring(0, 1).equals("&")){
										synchronized (list) {
											list.remove(device);
										}
										adapter.notifyDataSetChanged();
									}else{
										Log.i("onResume", "FirstActivity--->本地不在线！");
										device.setOnline(false);
									}
							}
						});
					}
				}
				}
			}
		}, 0, 2000);
        
		// Cleared after use so a later resume does not apply Constant.bean to the same row again.
		Constant.pos = -1;
		Activity1.group.setMsg(null);
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("FirstActivity", "FirstActivity--->onPause");
		adapter.notifyDataSetChanged();
		// Probing and the timer stop while the screen is hidden; onResume starts new ones.
		ProbeHelper.stopProbe();
		ProbeHelper.stopRemoteProbe();
		
		if(mTimer!=null){
			Log.e("FirstActivity", "mTimer不为空，取消mTimer任务！");
			mTimer.cancel();
			mTimer.purge();
		}
	}

	@Override
	protected void onStart() {
		Log.e("FirstActivity", "FirstActivity--->onStart");
		super.onStart();
	}

	@Override
	protected void onRestart() {
		Log.e("FirstActivity", "FirstActivity--->onRestart");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		Log.e("FirstActivity", "FirstActivity--->onStop");
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("onConfigurationChanged", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	
	//初始化控件
	private void init() {
		
		// The title bar, add-device icon, separator lines and list divider all take their colour
		// from SwitchColor.
		LinearLayout titleTv = (LinearLayout) findViewById(R.id.TitleFirst);
		titleTv.setBackgroundResource(SwitchColor.switchColor());
		
		ImageView addDeviceImg = (ImageView) findViewById(R.id.AddDeviceImg);
		addDeviceImg.setBackgroundResource(SwitchColor.switchAddDeviceImgColor());
		
		TextView lineTv1 = (TextView) findViewById(R.id.lineTv1);
		TextView lineTv2 = (TextView) findViewById(R.id.lineTv2);
		TextView lineTv3 = (TextView) findViewById(R.id.lineTv3);
		
		lineTv1.setBackgroundResource(SwitchColor.switchColor());
		lineTv2.setBackgroundResource(SwitchColor.switchColor());
		lineTv3.setBackgroundResource(SwitchColor.switchColor());
		
		// 从xml中加载设备列表
		deviceList = (ListView)findViewById(R.id.DeviceList);
		
		// 设备列表属性设置
		deviceList.setSelector(new ColorDrawable(Color.TRANSPARENT));             //去除listView背景
		deviceList.setDivider(getResources().getDrawable(SwitchColor.switchColor()));
		
		
		// The divider is 1 px high and uses the same colour resource as the title bar.
		deviceList.setDividerHeight(1);
		// 设置长按,短按监听事件
		deviceList.setOnItemClickListener(this);
		deviceList.setOnItemLongClickListener(this);
	}
	
	
	
	//添加设备界面
	public void AddDevice(View view) {
		// Opens the Configure screen to add a new device.
		Intent intent = new Intent(FirstActivity.this, Configure.class);
		startActivity(intent);
	}
	
	//退出主界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back or Home event (repeat count 0) calls Activity1.group.back; returning
		// false leaves the key unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			Activity1.group.back("FirstActivity");
		}
		return false;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		
		//处理在线响应
		if (list.get(position).isDeviceOnline()) {
			Constant.Tag_Activity = 2;
			address = list.get(position).getIp();
			Log.i(Constant.TAG, "onItemClick点击设备列表的ip------>" + address);
			
			Intent intent = new Intent();
			// EF050 serial numbers open DeviceActivitySecond, and every other serial number opens
			// DeviceActivity.
			if(list.get(position).getSerialNumber().contains("EF169")){
				intent.setClass(FirstActivity.this, DeviceActivity.class);
			}else if(list.get(position).getSerialNumber().contains("EF050")){
				intent.setClass(FirstActivity.this, DeviceActivitySecond.class);
			}else if(list.get(position).getSerialNumber().contains("TURNAD")){
				intent.setClass(FirstActivity.this, DeviceActivity.class);
			}
			else{
				intent.setClass(FirstActivity.this, DeviceActivity.class);
			}
			
			// The IP extra and Constant.HOST are set only when the item has an IP; otherwise the
			// screen gets no IP extra.
			if (!TextUtils.isEmpty(address)) {
				Log.i(Constant.TAG, "onItemClick点击设备列表的start服务------>");
				intent.putExtra("DeviceIP", address);
				Constant.HOST  = list.get(position).getIp();
			}
			// Remembered so that onResume can update this row when the user comes back.
			Constant.pos = position;
			if(!TextUtils.isEmpty(list.get(position).getCurrVersion())){
				Constant.softversion = list.get(position).getCurrVersion();
			}
			Log.i(Constant.TAG, "list.get(position).getcode()------>");
			intent.putExtra("DeviceDid", list.get(position).getDid());
			intent.putExtra("DeviceCode", list.get(position).getcode());
			intent.putExtra("DeviceData", list.get(position).getData());
			intent.putExtra("DeviceName", list.get(position).getname());
			intent.putExtra("ServerIp", list.get(position).getServerip());
			View view1 = Activity1.group.getLocalActivityManager()
					.startActivity("DeviceActivity", intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();
			Log.i(Constant.TAG, "此处开始更换Activity1的View------>");
			Activity1.group.replaceView(view1);
		}
		//如果是未发送本地密码探测的&且第二位不是&的，则跳转到输入密码界面
		else if(list.get(position).getcode().substring(0, 1).equals("&") && !list.get(position).getcode().substring(1, 2).equals("&")) {
			Intent intent = new Intent(FirstActivity.this, InputPassword.class);
			intent.putExtra("SerialNumber", list.get(position).getSerialNumber());
			intent.putExtra("DeviceDid", list.get(position).getDid());
			intent.putExtra("DeviceCode", list.get(position).getcode());
			intent.putExtra("DeviceName", list.get(position).getname());
			startActivity(intent);
		}
	}

	/**
	 * 初始化获取系统宽高
	 */
	@SuppressWarnings("deprecation")
	private void initSystemConfig() {
		// Screen width and height are stored in Constant for use elsewhere.
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Constant.SCREEN_WIDTH = display.getWidth();
		Constant.SCREEN_HEIGHT = display.getHeight();
	}
	
	// Converts dp to pixels with the display density, e.g. 10 dp at density 2.0 gives 20 px.
	private int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Probing stops before the branch is chosen. Only the last branch restarts it; the other
		// two also cancel the timer and leave both stopped.
		ProbeHelper.stopProbe();
		ProbeHelper.stopRemoteProbe();
		isProbe = false;
		//处理在线响应
		if (list.get(position).isDeviceOnline()) {
			if(mTimer!=null){
				mTimer.cancel();
				mTimer.purge();
			}
			// With an IP the dialog gets it (local change); without one it gets null (remote
			// change).
			address = list.get(position).getIp();
			if (!TextUtils.isEmpty(address)) {
				Log.i("DeviceUpdate", "进入本地修改密码");
				Log.i("DeviceUpdate", "进入本地修改密码arg2==" + position);
				Log.i("DeviceUpdate", "进入本地修改密码did" + list.get(position).getDid());
				Activity1.group.longClickDialogShow(list.get(position).getSerialNumber(),
						list.get(position).getDid(), list.get(position).getcode(), list.get(position).getname(), address, list.get(position).getServerip());
			} else {
				Log.i("DeviceUpdate", "进入远程修改密码");
				Activity1.group.longClickDialogShow(list.get(position).getSerialNumber(),
						list.get(position).getDid(), list.get(position).getcode(), list.get(position).getname(), null, list.get(position).getServerip());
			}
		}
		//对于未发送本地密码探测的&进行忽略
		else if(!list.get(position).getcode().substring(0, 1).equals("&")) {
			if(mTimer!=null){mTimer.cancel();
				mTimer.purge();
			}
			Activity1.group.longClick_DialogShow(list.get(position).getSerialNumber(), list.get(position).getDid(),
					list.get(position).getcode(), list.get(position).getname());
		}
		else {
			// Nothing is shown for an unconfirmed "&" entry, so probing goes on.
			ProbeHelper.startRemoteProbe(list);
			ProbeHelper.startProbe(localWifiUtils.getConnectedGateWay(), probeCallback);
			isProbe = true;
		}
		
		// Returning true consumes the long press, so onItemClick does not also run for it.
		return true;
	}
	
    // Runs the local probe results: replies update the list under its lock, and any list addition
    // is passed to mHandler.
    private ProbeCallback probeCallback = new ProbeCallback() {

		@Override
		public void onSuccess(String IP, String deviceId, String key,
				String serialNumber, String data, String currVersion) {
			
			// Only replies whose deviceId starts with "LC3" are handled; all others are ignored.
			if(!TextUtils.isEmpty(deviceId) && deviceId.substring(0, 3).equals("LC3")){

			Log.i("ProbeMonitor", "本地此时的list的size为-----:"+list.size());

			synchronized (list) {

				int pos = -1;
				for (int i = 0; i < list.size(); i++) {

					Log.i("ProbeMonitor", "本地list中的did有:"+list.get(i).getDid());
					Log.i("ProbeMonitor", "本地list中的code有:");
					if (deviceId.equals(list.get(i).getDid())) {
						pos = i;
						break;
					}
				}

				Log.i("ProbeMonitor", "本地获得的pos------------:"+pos);
				// An unknown device is not added here; message 100 lets mHandler add it on the
				// main thread, where the adapter can be refreshed.
				if (-1 == pos) { // list中没有，则添加到List中去
					Log.i("ProbeMonitor", "本地搜索到的新设备添加到list中！");

					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("DID", deviceId);
					bundle.putString("CODE", key);
					bundle.putString("currVersion", currVersion);
					bundle.putString("SerialNumber", serialNumber);
					msg.setData(bundle);
					msg.what = 100;
					mHandler.sendMessage(msg);
				} else { // List中有，则直接更改pos的列表项
					// 更新探测时间
					list.get(pos)
							.setProbeTime(
									SystemClock
											.elapsedRealtime());

					// The key matches the stored code, so message 200 marks the item online; the
					// item itself goes in msg.obj so the handler can find it again.
					if (key.equals(list.get(pos).getcode())) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.obj = list.get(pos);
						bundle.putString("IP", IP);
						bundle.putString("DATA", data);
						bundle.putString("currVersion", currVersion);
						msg.setData(bundle);
						msg.what = 200;
						mHandler.sendMessage(msg);
					}
					else if(key.equals(list.get(pos).getcode().substring(1))){
						list.get(pos).setOnline(false);
					}
					
					else {
						// Tag 3 keeps the timer task showing the item offline even if a remote
						// probe reports it online.
						Log.i("ProbeMonitor", "本地探测设备在密码不对！");
						list.get(pos).setOnline(false);
						list.get(pos).setTag(3);
					}
				}
			}
		}
		
		}

		@Override
		public void onFailed(Exception ex) {
			// A failed probe marks every item locally offline.
			Log.i("ProbeMonitor", "本地探测mProbeCallback返回的失败异常:" + ex);
			if(list.size() > 0){
				
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setOnline(false);
				}
				
			}
			
		}
    };

	
	
	// Created as a field, so it is bound to the main thread's looper; its fields keep their values
	// from one message to the next.
	private Handler mHandler = new Handler() {

		private String did;
		private String code;
		private String deviceIp;
		private int pos;
		private String data;
		private String serialNumber;
		private String currVersion;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					did = bundle.getString("DID");
					code = bundle.getString("CODE");
					serialNumber = bundle.getString("SerialNumber");
					currVersion = bundle.getString("currVersion");
				}
				Log.i("FirstActivity", "本地搜索到的新设备serialNumber=="+serialNumber);
				DeviceItem di;
				// The item name drops the first three characters of the serial number, e.g.
				// "EF169ABC" gives "69ABC". The "&" before the key marks it unconfirmed for
				// onItemClick and the timer.
				if(serialNumber.contains("EF169") || serialNumber.contains("TURNAD")) {
					di = new DeviceItem(serialNumber.substring(3), 
							did, "TURNADO1", "&"+code);
				}
				else {
					di = new DeviceItem(serialNumber.substring(3),
							did, serialNumber.substring(3), "&"+code);
				}
				di.setCurrVersion(currVersion);
				synchronized (list) {
					list.add(di);
				}
				// A new item starts offline until a reply with a matching key arrives.
				di.setOnline(false);
				
				adapter.notifyDataSetChanged();
				break;

			case 200:
				Bundle bundle1 = msg.getData();
				if (bundle1 != null) {
					deviceIp = bundle1.getString("IP");
					data = bundle1.getString("DATA");
					// The list may have changed since the probe reply, so the entry the reply was
					// for is looked up again; one that has gone is not updated.
					pos = list.indexOf(msg.obj);
					currVersion = bundle1.getString("currVersion");
				}
				
				Log.i("ProbeMonitor", "本地密码正确显示在线！");
				// A negative pos means the item was removed after the reply, so nothing is
				// updated.
				if (pos < 0) {
					break;
				}
				
				// Tag 1 replaces any earlier tag 3, so the timer again applies its normal online
				// rule to this item.
				list.get(pos).setTag(1);
				
				if(!list.get(pos).isOnline()){
					list.get(pos).setOnline(true);
				}
				// The reply's IP, data and firmware version are stored for the next click on this
				// item.
				list.get(pos).setIp(deviceIp);
				list.get(pos).setData(data);
				list.get(pos).setCurrVersion(currVersion);
				
				break;
			}
		}
	};
}

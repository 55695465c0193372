/*
 * Singleton that talks to the device through the HTTP server address set with setServerip.
 * Creating the instance starts a thread that runs for the whole process. Every 100 ms it counts a
 * tick, and while startState is on, every 20th tick it sends command 61 with did and DevKey and
 * passes data1 and suc to the state callback, or nulls on failure. DeviceControl sends command 60
 * with a data payload on a new thread. Both requests read the shared fields did, serverip and
 * DevKey, so these should be set before use.
 */
package com.telbevan.lian.fan.net;

import android.text.TextUtils;
import android.util.Log;

import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMonitor {
	private String did;
	private String data;
	private String serverip;
	private String DevKey;
	/**
	 * Created eagerly, so the polling thread starts as soon as the class is loaded.
	 */
	private static DeviceMonitor INSTANCE = new DeviceMonitor();
	private boolean mIsState = false;
	/**
	 * Tick counter that keeps counting even while polling is off. For example, if startState is
	 * called at tick 41, the first poll happens at tick 60, about 1.9 s later.
	 */
	private long mDeviceTime = 0;
	/** 检查开关用户状态的线程*/
	private Thread mDevice_state = new Thread(){
		// Kept as a field across loop passes. When serverip is empty no request is sent, and the
		// reply from the previous pass, or null, is handled again.
		private JSONObject addresult;
		@Override
		public void run() {
			while (true) {
				if(mIsState && mDeviceTime % 20 == 0){
					Log.i(Constant.TAG, "检查开关状态线程开启------》");
					JSONObject params = new JSONObject();
					try {
						params.put("app_cmd", "61");
						params.put("imei", did);
						params.put("DevKey", DevKey);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(serverip)) {
						addresult = HttpUtils.sendHttpRequest(params.toString(), serverip);
					}
					Log.i(Constant.TAG, "回复包的信息--------------------------------》");
					try {
						// The callback always gets either both values or (null, null), so
						// listeners can treat null as no reply.
						if (addresult != null) {
							String wifi_cmd = addresult.getString("wifi_cmd");
							Log.i(Constant.TAG, "wifi_cmd------>" + wifi_cmd);
							String suc = addresult.getString("suc");
							String data = addresult.getString("data1");
							Log.e(Constant.TAG, "suc---------------->" + suc);
							Log.e(Constant.TAG, "data1---------------->" + data);
							if(mProbeStateCallback != null){
								mProbeStateCallback.onProbeState(data,suc);
							}
						}else{
							if(mProbeStateCallback != null){
								mProbeStateCallback.onProbeState(null,null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply without the expected keys counts as no reply.
						if(mProbeStateCallback != null){
							mProbeStateCallback.onProbeState(null,null);
						}
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// At one tick per roughly 100 ms, this long counter will not overflow in practice.
				mDeviceTime += 1;
}
		}
	};
	
	/**
	 * Runs on the caller's thread, not a thread of its own. DeviceControl calls it while holding
	 * this object's lock.
	 */
	private Runnable mDevice_control = new Runnable() {
		private JSONObject addresult;
		@Override
		public void run() {
			JSONObject params = new JSONObject();
			try {
				params.put("app_cmd", "60");
				params.put("imei", did);
				// Reads the shared data field at send time, which is why DeviceControl sets it
				// under the same lock.
				params.put("data0", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(Constant.TAG, "发送远程socket请求did：" + did);
			
			if (!TextUtils.isEmpty(serverip)) {
				addresult = HttpUtils.sendHttpRequest(params.toString(), serverip);
			}
			// The reply is only logged; no callback reports the result of a control command.
			try {
				if (addresult != null) {
					String suc = addresult.getString("suc");
					Log.i(Constant.TAG, "suc------>" + suc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The only constructor, and it is private, so the one polling thread belongs to INSTANCE.
	 */
	private DeviceMonitor() {
		mDevice_state.start();
	}
	
	public boolean getState(){
		return mIsState;
	}
	
	/** 控制发送信息helper*/
	public void DeviceControl(final String Data){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One command at a time, each with its own data: a quick second call cannot
				// overwrite the first one's before it is sent.
				synchronized (mDevice_control) {
					data = Data;
					mDevice_control.run();
				}
			}
		}).start();
	}
	
	public void setDid(String Did){
		did = Did;
	}
	
	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public void setDevKey(String DevKey) {
		this.DevKey = DevKey;
	}

	/** 信息的接口回调*/
	public interface ProbeInfoCallback {
		void onProbe(DeviceItem bean);
	}
	
	/**
	 * Holds a single listener; setting a new one replaces the old one. It is invoked on the
	 * polling thread, not the caller's thread.
	 */
	private ProbeStateCallback mProbeStateCallback;  
	
	/** 状态的接口回调*/
	public interface ProbeStateCallback{
		void onProbeState(String data,String suc);
	}

	/** 设置状态的接口回调*/
	public void setProbe_Callback(ProbeStateCallback probeStateCallback) {
		mProbeStateCallback = probeStateCallback;
	}
	
	public static DeviceMonitor getInstance() {
		return INSTANCE;
	}
	/**
	 * Only sets the flag. The polling thread picks it up on a later tick whose number is a
	 * multiple of 20.
	 */
	public void startState() {
		Log.i(Constant.TAG, "开启状态探测的线程！");
		mIsState = true;
	}
	
	public void stopState() {
		Log.i(Constant.TAG, "停止状态探测的线程！");
		mIsState = false;
	}
}

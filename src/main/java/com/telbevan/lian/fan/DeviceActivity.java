/*
 * Shows one device's live state and sends it control commands. A status string, taken from the
 * launching intent or from the reply that statusCallBack handles, is split into angle, off_time,
 * work_times and an eight-bit array stateMsg, and message 100 on mHandler redraws the screen from
 * those fields. Taps, touches and shakes send commands through RequestHelper with the shared bean,
 * and the main buttons' success handlers post a code to mUiHandler that redraws just that control
 * without waiting for a new status reply. onResume starts a 2-second timer in Constant.mTimer that
 * polls status, counts failures toward a reconnect probe and the offline dialog, and follows
 * firmware upgrades; onPause cancels it and releases the socket. Static Constant fields such as
 * the fail counters, softversion and the timer carry state between these parts.
 */
package com.telbevan.lian.fan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.telbevan.lian.fan.view.MyButton;
import com.telbevan.lian.fan.view.RoundProgressBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivity extends Activity{
	private String Tag="DeviceActivity";
	private String Tag1="DeviceActivity1";
	
	private ImageButton power,windLow,windMid,windHigh,model,timingSub,timingAdd,timeSetting,rotation,angleAdd,angleSub;
	private MyButton rotationLeft,rotationRight;
	private TextView deviceNameHead,angle_tv,timing_tv,timing_unit,worktimes_tv,worktimes_unit;
	/**
	 * did and code come from the intent and are sent with every command and status query. angle,
	 * off_time and work_times hold decimal strings from the status field and are parsed with
	 * Integer.valueOf or Float.parseFloat when drawn. hw is the version string from the last
	 * version reply.
	 */
	private String did,code,ip,serverip,angle,off_time,work_times,hw;
	private ImageView wave,tree,moon,circle,circleleft,circleright;
	private RoundProgressBar mypro,mypro1;
	/**
	 * 1, 2 or 3 for the wave, tree or moon icon lit, set by the status redraw and advanced by
	 * mUiHandler code 8; it stays 0 until the first redraw with power on, and code 8 does nothing
	 * at 0.
	 */
	private int ModelTag;
	/**
	 * These flags record what the power and rotation icons currently show, not a confirmed device
	 * state; the power tap and SendRotation read them to choose the command to send and the way to
	 * redraw.
	 */
	private boolean isPowerImageChange,isRotationImageChange;
	
	/**
	 * bean is rebuilt from the intent in processExtraData and is the target of every request;
	 * newbean is the first device returned by the reconnect probe and is read only by the upgrade
	 * checks in the timer.
	 */
	private DeviceItemBean bean,newbean;
	
	/**
	 * lastClick is stamped by every tap, touch and shake and pauses the timer's status poll for
	 * 2000 ms; lastAcceptedClick is stamped only when ButtonClickListener lets a tap through its
	 * 300 ms filter.
	 */
	private long lastClick = 0,lastAcceptedClick = 0;
	/**
	 * Set false when a command is sent, and true when a reply succeeds and on every resume.
	 */
	private boolean IsSucSend = true;
	/**
	 * Current visibility of the left and right arc images, flipped by mUiHandler codes 15 and 16.
	 */
	private boolean IsCircleLeftVisible = true,IsCircleRightVisible = true;
	
	/**
	 * True from onResume to onPause; a shake sends a rotation command only while it is true.
	 */
	private boolean IsShake = true;
	ShakeListener mShakeListener = null;  
	/**
	 * Eight '0'/'1' characters from the first two hex digits of the status field, most significant
	 * bit first, so index 7 is the lowest bit; the redraw reads indexes 1 to 7. For hex 85 the
	 * string is 10000101: index 7 is 1 and power is drawn on, index 5 is 1 and the middle wind
	 * icon is lit, index 2 is 0 and ModelTag becomes 1.
	 */
	private char[] stateMsg;
	 
	private int upgradeTicks = 0;
	
	/**
	 * Built with the activity on the main thread, so dialog work posted here from the timer thread
	 * or from a request callback runs on the main thread.
	 */
	final Handler mDialogHandler = new Handler();  
	/**
	 * Draws from the parsed status fields on code 100 and shows the upgrade result toast on 200 or
	 * 300; probeRestart also schedules the delayed mRunnable on this handler.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 100:
					Log.e(Tag, "mHandler刷新设备状态-----------------");
					// The texts are drawn only when all three fields were parsed; the state bits
					// below are read either way, so stateMsg must already be set.
					if(angle!=null && off_time!=null && work_times!=null){
						Log.e(Tag, "mHandler刷新传递过来的angle:"+angle);
						angle_tv.setText(angle);
						timing_tv.setText(off_time);
						setProgress(off_time);	
						
						DecimalFormat df2 = new DecimalFormat("####.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH)); 
						// work_times is in seconds and is shown in hours with at most one decimal,
						// always with a dot. 5400 gives "1.5"; 7200 formats as "2" and gets ".0"
						// appended below.
						String worktimes =  df2.format(Float.parseFloat(work_times)/3600);
						if(worktimes.contains(".")){
							worktimes_tv.setText(worktimes);
						}
						else{
							worktimes_tv.setText(""+worktimes+".0");
						}
						
						// Angle 0 greys the text and the circle; each listed angle picks its own
						// circle image, and any other value keeps the previous circle.
						if(Integer.valueOf(angle) == 0){
							angle_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
							circle.setBackgroundResource(R.drawable.circle_grey);
						}else{
							angle_tv.setTextColor(getResources().getColor(android.R.color.white));
							if(Integer.valueOf(angle) == 30){
								circle.setBackgroundResource(R.drawable.circle_grey_30);
							}else if(Integer.valueOf(angle) == 60){
								circle.setBackgroundResource(R.drawable.circle_grey_60);
							}
							else if(Integer.valueOf(angle) == 90){
								circle.setBackgroundResource(R.drawable.circle_grey_90);
							}
							else if(Integer.valueOf(angle) == 135){
								circle.setBackgroundResource(R.drawable.circle_grey_135);
							}
							else if(Integer.valueOf(angle) == 180){
								circle.setBackgroundResource(R.drawable.circle_grey_180);
							}
							else if(Integer.valueOf(angle) == 360){
								circle.setBackgroundResource(R.drawable.circle_white);
							}
						}				
					}

					// With bit 7 at 0, statePower_off overwrites the angle, timer and work-time
					// texts just set with 0 and greys them.
					if(String.valueOf(stateMsg[7]).equals("0")){
						statePower_off();
					}else{
						// statePower_on first resets every control to its dark grey image, and the
						// bit checks after it then light only the parts that are on, so this call
						// has to stay before them.
						statePower_on();
						if(String.valueOf(stateMsg[6]).equals("0")){
							windLow.setBackgroundResource(R.drawable.windlow_dkgrey);
						}
						else{
							windLow.setBackgroundResource(SwitchColor.switchWindLowImgColor());
						}
						if(String.valueOf(stateMsg[5]).equals("0")){
							windMid.setBackgroundResource(R.drawable.windmid_dkgrey);
						}
						else{
							windMid.setBackgroundResource(SwitchColor.switchWindMidImgColor());
						}
						if(String.valueOf(stateMsg[4]).equals("0")){
							windHigh.setBackgroundResource(R.drawable.windhigh_dkgrey);
						}
						else{
							windHigh.setBackgroundResource(SwitchColor.switchWindHighImgColor());
						}
						// Rotation off also runs stateRotation_off, which replaces the angle drawn
						// above with 0 and the grey circle.
						if(String.valueOf(stateMsg[3]).equals("0")){
							rotation.setBackgroundResource(R.drawable.rotation_off_dkgrey);
							isRotationImageChange = false;
							stateRotation_off();
						}
						else{
							rotation.setBackgroundResource(SwitchColor.switchRotationImgColor());
							isRotationImageChange = true;
							stateRotation_on();
						}
						// Bit 2 picks wave (ModelTag 1) or tree (ModelTag 2), then bit 1 set
						// overrides either with moon (ModelTag 3). State 61 gives 01100001, so
						// power is on, bits 2 and 1 are both 1, and the moon ends up lit with
						// ModelTag 3.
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
					ToastUtils.showToastShortOnce(DeviceActivity.this, "It's OK!");
					break;
				case 300:
					ToastUtils.showToastShortOnce(DeviceActivity.this, "It's Failure!");
					break;

			}
		}
	}; 
	
	/**
	 * Handles the version reply requested in processExtraData. Only flag 10 is read, and a missing
	 * key ends the handler through the caught JSONException; suc is only logged.
	 */
	private ResponseCallBack versionCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int flag, JSONObject data) 
		{
			if(10 == flag)
			{
				try {
					String ver = data.getString("ver");
					hw = data.getString("hw");
					String  suc=data.getString("suc");
					Log.i(Tag, "hw------>"+hw);
					Log.i(Tag, "ver------>"+ver);
					Log.i(Tag, "suc------>"+suc);			
					// Nothing happens unless ver and hw are non-empty and serverip is set.
					if(!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(hw) && !TextUtils.isEmpty(serverip))
					{			
						// softversion is stored whether or not an upgrade is offered.
						Constant.softversion = ver;
						// The upgrade dialog is shown only when the reported ver is older than hw,
						// part by part. It is posted 100 ms later on the main thread.
						if(SendCommandHelper.isOlderVersion(ver, hw)){
							mDialogHandler.postDelayed(new Runnable() {    
										@Override  
										public void run() {  
											Activity1.group.upgradeDialogShow(did,serverip,hw);
										}  
									}, 100);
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
	 * Handles status replies to the timer poll and to the queries sent after power-on and
	 * rotation-on. Only flag 61 is read. suc 00 is a status to draw, 02 opens Activity1.group's
	 * DialogShow, and any other code counts toward ControlProbeFailTimes, just as a failed request
	 * does; the timer checks that count.
	 */
	private ResponseCallBack statusCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int flag, JSONObject data) 
		{
			if(61 == flag)
			{
				try {					
					String  suc=data.getString("suc");
					if("00".equals(suc)){
						Log.i(Tag1, "成功获取设备状态----------->");
						IsSucSend = true;
					    			    				    		
						Constant.ControlProbeFailTimes = 0;//重置发送控制失败次数				
						
						// data1 is dash-separated as angle, off time, work seconds and, last, a
						// state field. For 60-4-7200-8503 the fields become 60, 4 and 7200, and
						// the state digits 85 give 10000101. data1 needs at least three parts and
						// a last part of two characters or more; otherwise the indexing throws an
						// unchecked exception that the JSONException catch does not cover.
						String data1 = data.getString("data1");
						String[] probe_msg = data1.split("-");
						angle = probe_msg[0];
						off_time = probe_msg[1];
						work_times = probe_msg[2];
						String state_buff = probe_msg[probe_msg.length-1];
						// Only the first state byte ends up in stateMsg.
						String first_stateBuff = hexStringToBinary(state_buff.substring(0,2));
						hexStringToBinary(state_buff.substring(2));
						stateMsg = first_stateBuff.toCharArray();
						
						// The redraw is queued on mHandler; the dialogs opened by DialogShow and
						// OfflineDialogShow are then closed straight from this callback.
						mHandler.sendEmptyMessage(100);
						Activity1.group.DialogMiss();
						Activity1.group.OfflineDialogMiss();
					}else if("02".equals(suc)){
						Log.i(Tag1, "密码被改返回的suc----------->"+suc);
						Activity1.group.DialogShow();
					}
					else{
						Log.i(Tag1, "statusCallBack离线远程返回的suc----------->"+suc);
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
			Log.i(Tag1, "statusCallBack离线本地返回fail");
		}
	};
	/**
	 * Checks the version again after an upgrade when the device is reachable remotely. It makes
	 * the same reads and guards as versionCallBack, but the result is a toast: code 300 when ver
	 * is still older than hw, 200 otherwise.
	 */
	private ResponseCallBack upgradedVersionCallBack = new ResponseCallBack() {
		@Override
		public void onSuccess(int flag, JSONObject data) 
		{
			if(10 == flag)
			{
				try {
					String ver = data.getString("ver");
					hw = data.getString("hw");
					String  suc=data.getString("suc");
					Log.i(Tag, "hw------>"+hw);
					Log.i(Tag, "ver------>"+ver);
					Log.i(Tag, "suc------>"+suc);					
					if(!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(hw) && !TextUtils.isEmpty(serverip))
					{			
						Constant.softversion = ver;
						if(SendCommandHelper.isOlderVersion(ver, hw)){
							mHandler.sendEmptyMessage(300);
						}
						else{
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
			Log.i(Tag1, "升级后upgradedVersionCallBack查询版本失败");
		}
	};
	
    /**
     * The order is required: findViews fills the view fields that setListeners and
     * processExtraData use, and processExtraData builds bean, which onResume reads next.
     */
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.device_activity);
        Log.e(Tag, "DeviceActivity--->onCreate");
        findViews();
        setListeners();
        processExtraData();
     } 
    /**
     * setIntent makes getIntent return the new intent, so processExtraData re-reads the extras and
     * rebuilds bean for the device they name.
     */
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		processExtraData();
	}

	/**
	 * Reads the device extras, draws any status passed in, builds bean, and asks the server for
	 * version info when a server address was given. With no DeviceData nothing is drawn until the
	 * first status reply, and bean is built with null data.
	 */
	private void processExtraData() {
		Intent intent = getIntent();
		did = intent.getStringExtra("DeviceDid");
		code = intent.getStringExtra("DeviceCode");
		ip = intent.getStringExtra("DeviceIP");
		serverip = intent.getStringExtra("ServerIp");
		String deviceName = intent.getStringExtra("DeviceName");
		deviceNameHead.setText(deviceName);
		String data = intent.getStringExtra("DeviceData");
		
		Log.i("DeviceActivity", "从FirstActivity中传递的数据did为 ====="+did);
		Log.i("DeviceActivity", "从FirstActivity中传递的数据code为 ====="+code);
		if(data != null){
			Log.i("DeviceActivity", "从FirstActivity中传递的数据data为 ====="+data);
			// Same parsing and length rules as in statusCallBack; the redraw is queued, so it runs
			// only after the current lifecycle call returns.
			String[] probe_msg = data.split("-");
			angle = probe_msg[0];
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
		Log.i("DeviceActivity", "从FirstActivity中传递的serverip---------------->"+serverip);
		Log.i("DeviceActivity", "从FirstActivity中传递的数据Ip---------------->"+ip);
		// DeviceCode becomes the key sent with status queries. ipToPATH runs even when serverip is
		// null and then yields a path containing the text null; the remote request below is made
		// only when serverip is non-empty.
		bean = new DeviceItemBean.DeviceItemBuilder()
				      .ip(ip).key(code).deviceId(did).serverIp(ipToPATH(serverip)).data(data).build();		
		if(!TextUtils.isEmpty(serverip)){
			RequestHelper.getInstance().requestRemoteData(bean.getServerIp(), ParamsHelper.getUpdateVersionInfo(bean.getDeviceId()), versionCallBack);	
		}
	}
    
   /**
    * Each resume resets the send flags and fail counters, opens a socket to the local address if
    * bean has one, and starts a fresh Timer whose task runs on the timer thread at once and then
    * every 2000 ms until StopProbe cancels it.
    */
   @Override
	protected void onResume() {
		super.onResume();	
		Log.e(Tag, "DeviceActivity--->onResume");
		Log.e(Tag, "此时的IP是否为空----------->"+ip);
		IsShake = true;
		IsSucSend = true;
		Constant.Is_DeviceActivity = true;
		// Without a DeviceIP extra no local socket is opened here.
		if(bean.getIp() != null){
			Log.e(Tag, "创建本地socket通讯，注册本地接收接口----------->");
			RequestHelper.getInstance().createSocket(bean.getIp());		
		}		
		
		Constant.ProbeFailTimes = 0;
		Constant.ControlFailTimes = 0;
		Constant.mTimer = new Timer();
		Constant.mTimer.schedule(new TimerTask() {
			  @Override
			  public void run() {
				  // Polling pauses for 2 s after any tap, touch or shake, so a status reply does
				  // not redraw over a command's own UI change; a tap at time T skips every tick
				  // before T plus 2000 ms.
				  if((System.currentTimeMillis()-lastClick)>2000){
					  Log.e(Tag, "DeviceActivity的onResume中每隔2秒钟发送状态探测---->");
					  int groupsize = Activity1.group.getHistorySize();
					  Log.e(Tag, "DeviceActivity--->groupsize" + groupsize);
					  // The query is also skipped unless Activity1.group reports more than one
					  // history entry and no upgrade progress dialog is showing.
					  if(groupsize>1&&(!Activity1.group.IsUpdateProgressDialogShow())){
						RequestHelper.getInstance().requestData(bean, SendCommandHelper.getDeviceStatus(bean.getDeviceId(), bean.getKey()), statusCallBack);
					  }
				  }
				  // More than three counted failures, that is the fourth, start a reconnect probe
				  // unless one is already running, reset the count, and show the offline dialog
				  // through mDialogHandler.
				  if(Constant.ControlProbeFailTimes>3){
					  Log.i(Tag, "DeviceActivity的onResume发送ControlProbeFailTimes失败次数："+Constant.ControlProbeFailTimes );	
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

					// upgradeTicks counts 2-second ticks while the upgrade dialog is showing, from 0
					// for each upgrade. After 12 ticks (about 24 s) the device is probed again; after
					// 60 ticks (about 120 s) the dialog is closed and the device is reported offline.
					// Dialogs are changed on the main thread.
					if(Activity1.group.IsUpdateProgressDialogShow()){      //查询设备是否升级成功
						upgradeTicks++;
						if(upgradeTicks > 60){
							upgradeTicks = 0;
							mDialogHandler.post(new Runnable() {
								@Override
								public void run() {
									if(Activity1.group.IsUpdateProgressDialogShow()){
										Activity1.group.UpdateProgressDialogMiss();
										Activity1.group.OfflineDialogShow();
									}
								}
							});
						}else if(upgradeTicks > 12){
							// Past tick 12 a reconnect probe is kept running; its callback fills
							// newbean, and once that reports online the dialog closes and the new
							// version is checked locally or through the server.
							if(!DeviceProbeHelper.getInstance().IsProbeStart()){
							    probeRestart();
							  }
							if((newbean!=null)&&newbean.isOnline()){
								upgradeTicks = 0;
								mDialogHandler.post(new Runnable() {
									@Override
									public void run() {
										Activity1.group.UpdateProgressDialogMiss();
									}
								});
								
								if(newbean.isLocalOnline()){		
									Constant.softversion = newbean.getVersion();	
									// A device version still older than hw shows the failure
									// toast.
									if(SendCommandHelper.isOlderVersion(newbean.getVersion(), hw)){
										mHandler.sendEmptyMessage(300);
									}
									else{
										mHandler.sendEmptyMessage(200);	
									}
		    		
								 }
								if(newbean.isRemoteOnline()){
									RequestHelper.getInstance().requestRemoteData(newbean.getServerIp(), ParamsHelper.getUpdateVersionInfo(newbean.getDeviceId()), upgradedVersionCallBack);
								}
							}
						}
					}else{
						upgradeTicks = 0;
					}
					
				}
			}, 0, 2000);
	}
   
   /**
    * Undoes onResume: Is_DeviceActivity is cleared, the status timer and both probes stop, the
    * pending offline runnable is removed and the socket is released; bean is then stored in
    * Constant.bean.
    */
   @Override
	protected void onPause() {
		super.onPause();
		Log.e(Tag, "DeviceActivity--->onPause");
		Constant.Is_DeviceActivity = false;
		ProbeHelper.stopProbe();
		StopProbe();
		// The reconnect probe and its pending offline dialog end with the screen too.
		DeviceProbeHelper.getInstance().stopProbe();
		// Without this removal the 5-second runnable from probeRestart could still show the
		// offline dialog after the screen is left.
		mHandler.removeCallbacks(mRunnable);
		RequestHelper.getInstance().releaseSocket();
		IsShake = false;
		Constant.bean = bean;
	}
   
   /**
    * Also resets the two fail counters. A cancelled Timer cannot be scheduled again, so onResume
    * always creates a new one; the null check covers a Constant.mTimer that was never set.
    */
   private void StopProbe(){
		Constant.ProbeFailTimes = 0;
		Constant.ControlFailTimes = 0;
		if(Constant.mTimer!=null){
		    Constant.mTimer.cancel();
		    Constant.mTimer.purge();
		}
	}
    
    /**
     * Binds every control, creates the shake listener that setListeners needs, and themes the
     * page; Constant.Tag_color 1 to 5 picks the back arrow's color, and any other value falls back
     * to blue, the same as 1.
     */
    private void findViews(){
    	power = (ImageButton) findViewById(R.id.Power);
    	windLow = (ImageButton) findViewById(R.id.WindLow);
		windMid = (ImageButton) findViewById(R.id.WindMid);
		windHigh = (ImageButton) findViewById(R.id.WindHigh);
		model = (ImageButton) findViewById(R.id.Model);
		timingSub = (ImageButton) findViewById(R.id.TimingSub);
		timingAdd = (ImageButton) findViewById(R.id.TimingAdd);
		timeSetting = (ImageButton) findViewById(R.id.TimingSetting);
		rotationLeft = (MyButton) findViewById(R.id.RotationLeft);
		rotation = (ImageButton) findViewById(R.id.Rotation);
		rotationRight = (MyButton) findViewById(R.id.RotationRight);
		angleAdd = (ImageButton) findViewById(R.id.AngleAdd);
    	angleSub = (ImageButton) findViewById(R.id.AngleSub);
    	mypro = (RoundProgressBar) findViewById(R.id.progressBar);
    	mypro1 = (RoundProgressBar) findViewById(R.id.progressBar1);
    	mypro.setProgress(0);
    	angle_tv = (TextView) findViewById(R.id.Angle);
    	timing_tv = (TextView) findViewById(R.id.Timing);
    	timing_unit = (TextView) findViewById(R.id.TimingUnit);
    	worktimes_tv = (TextView) findViewById(R.id.WorkTimes);
    	worktimes_unit = (TextView) findViewById(R.id.WorkTimesUnit);
    	deviceNameHead = (TextView) findViewById(R.id.DeviceNameHead);
    	wave = (ImageView) findViewById(R.id.Wave);
    	tree = (ImageView) findViewById(R.id.Tree);
    	moon = (ImageView) findViewById(R.id.Moon);
    	circle = (ImageView) findViewById(R.id.circle);
    	circleleft = (ImageView) findViewById(R.id.circle_left);
    	circleright = (ImageView) findViewById(R.id.circle_right);
    	
    	mShakeListener = new ShakeListener(this); 
    	
		LinearLayout deviceLayout = (LinearLayout)findViewById(R.id.DeviceLayout);
	    ImageView goBackDevice = (ImageView)findViewById(R.id.GoBackDevice);
	    deviceLayout.setBackgroundResource(SwitchColor.switchColor());
	    if (Constant.Tag_color==1)
		{
	    	goBackDevice.setBackgroundResource(R.drawable.go_back_blue);
		}
	    else if (Constant.Tag_color==2)
		{
	    	goBackDevice.setBackgroundResource(R.drawable.go_back_purple);
		}
	    else if (Constant.Tag_color==3)
		{
	    	goBackDevice.setBackgroundResource(R.drawable.go_back_cyan);
		}
	    else if (Constant.Tag_color==4)
		{
	    	goBackDevice.setBackgroundResource(R.drawable.go_back_green);
		}
	    else if (Constant.Tag_color==5)
		{
	    	goBackDevice.setBackgroundResource(R.drawable.go_back_brownred);
		}
	    else
		{
	    	goBackDevice.setBackgroundResource(R.drawable.go_back_blue);
		}
	    
	    RelativeLayout titleDeviceActivity = (RelativeLayout)findViewById(R.id.TitleDeviceAvctivity);
	    titleDeviceActivity.setBackgroundResource(SwitchColor.switchColor());
    }   
    /**
     * Draws the device as off: every control but power stops taking clicks or touches and turns
     * light grey, the mode icons and the circle go grey, and the three numbers show 0. Nothing is
     * sent to the device.
     */
    private void statePower_off(){
		mypro.setProgress(0);
		mypro.setCircleColor(getResources().getColor(android.R.color.darker_gray));
		mypro1.setCircleColor(getResources().getColor(android.R.color.darker_gray));
		power.setBackgroundResource(R.drawable.power_off_dkgrey);
		isPowerImageChange = false;
		windLow.setClickable(false);
		windMid.setClickable(false);
		windHigh.setClickable(false);
		model.setClickable(false);
		timingSub.setClickable(false);
		timingAdd.setClickable(false);
		timeSetting.setClickable(false);
		rotation.setClickable(false);
		rotationLeft.setTouchable(false);
		rotationRight.setTouchable(false);
		angleAdd.setClickable(false);
		angleSub.setClickable(false);
		windLow.setBackgroundResource(R.drawable.windlow_ltgrey);
		windMid.setBackgroundResource(R.drawable.windmid_ltgrey);
		windHigh.setBackgroundResource(R.drawable.windhigh_ltgrey);
		model.setBackgroundResource(R.drawable.model_off_ltgrey);
		timingSub.setBackgroundResource(R.drawable.left_ltgrey);
		timingAdd.setBackgroundResource(R.drawable.right_ltgrey);
		timeSetting.setBackgroundResource(R.drawable.timing_ltgrey);
		rotationLeft.setBackgroundResource(R.drawable.left_ltgrey);
		rotation.setBackgroundResource(R.drawable.rotation_off_ltgrey);
		rotationRight.setBackgroundResource(R.drawable.right_ltgrey);
		angleAdd.setBackgroundResource(R.drawable.add_ltgrey);
		angleSub.setBackgroundResource(R.drawable.sub_ltgrey);
		wave.setBackgroundResource(R.drawable.wave_grey);
		tree.setBackgroundResource(R.drawable.tree_grey);
		moon.setBackgroundResource(R.drawable.moon_grey);
		circle.setBackgroundResource(R.drawable.circle_grey);
		worktimes_tv.setText("0");
		worktimes_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
		worktimes_unit.setTextColor(getResources().getColor(android.R.color.darker_gray));
		timing_tv.setText("0");
		timing_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
		timing_unit.setTextColor(getResources().getColor(android.R.color.darker_gray));
		angle_tv.setText("0");
		angle_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
    }
    /**
     * Draws the device as on with every control dark grey and unlit. The angle buttons, angle
     * text, mode icons and circle are left to the rotation and status code, so after a power-on
     * tap the status query that follows fills them in.
     */
    private void statePower_on(){
    	mypro.setCircleColor(getResources().getColor(android.R.color.white));
    	mypro1.setCircleColor(getResources().getColor(android.R.color.white));
		power.setBackgroundResource(SwitchColor.switchPowerImgColor());
		isPowerImageChange = true;
		windLow.setClickable(true);
		windMid.setClickable(true);
		windHigh.setClickable(true);
		model.setClickable(true);
		timingSub.setClickable(true);
		timingAdd.setClickable(true);
		timeSetting.setClickable(true);
		rotation.setClickable(true);
		rotationLeft.setTouchable(true);
		rotationRight.setTouchable(true);
		timing_tv.setTextColor(getResources().getColor(android.R.color.white));
		timing_unit.setTextColor(getResources().getColor(android.R.color.white));
		worktimes_tv.setTextColor(getResources().getColor(android.R.color.white));
		worktimes_unit.setTextColor(getResources().getColor(android.R.color.white));
		windLow.setBackgroundResource(R.drawable.windlow_dkgrey);
		windMid.setBackgroundResource(R.drawable.windmid_dkgrey);
		windHigh.setBackgroundResource(R.drawable.windhigh_dkgrey);
		model.setBackgroundResource(R.drawable.model_off_dkgrey);
		timingSub.setBackgroundResource(R.drawable.left_dkgrey);
		timingAdd.setBackgroundResource(R.drawable.right_dkgrey);
		timeSetting.setBackgroundResource(R.drawable.timing_dkgrey);
		rotationLeft.setBackgroundResource(R.drawable.left_dkgrey);
		rotation.setBackgroundResource(R.drawable.rotation_off_dkgrey);
		rotationRight.setBackgroundResource(R.drawable.right_dkgrey);
    }
    /**
     * Enables the angle buttons and restores the arc images, but leaves the angle text and circle
     * for the status redraw to set.
     */
    private void stateRotation_on(){
    	angleAdd.setClickable(true);
		angleSub.setClickable(true);
		angleAdd.setBackgroundResource(R.drawable.add_dkgrey);
		angleSub.setBackgroundResource(R.drawable.sub_dkgrey);
		circleleft.setBackgroundResource(R.drawable.circle_grey_left);
		circleright.setBackgroundResource(R.drawable.circle_grey_right);
    }
 /**
  * Disables the angle buttons and shows angle 0 with the grey circle.
  */
 private void stateRotation_off(){
	 angleAdd.setClickable(false);
	 angleSub.setClickable(false);
	 angleAdd.setBackgroundResource(R.drawable.add_ltgrey);
	 angleSub.setBackgroundResource(R.drawable.sub_ltgrey);
	 circle.setBackgroundResource(R.drawable.circle_grey);
	 angle_tv.setText("0");
	 angle_tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
	}
    /**
     * Most buttons share ButtonClickListener, which tells them apart by view id; the rotation
     * arrows use MyButton's own click and touch listeners.
     */
    private void setListeners(){
    	power.setOnClickListener(ButtonClickListener);
    	windLow.setOnClickListener(ButtonClickListener);
    	windMid.setOnClickListener(ButtonClickListener);
    	windHigh.setOnClickListener(ButtonClickListener);
    	rotation.setOnClickListener(ButtonClickListener);	
    	rotationLeft.setClickListener(ButtonLeftClickListener);
    	rotationRight.setClickListener(ButtonRightClickListener);
    	rotationLeft.setTouchListener(ButtonLeftTouchListener);
    	rotationRight.setTouchListener(ButtonRightTouchListener);
    	model.setOnClickListener(ButtonClickListener);
    	timingSub.setOnClickListener(ButtonClickListener);
    	timingAdd.setOnClickListener(ButtonClickListener);
    	angleAdd.setOnClickListener(ButtonClickListener);
    	angleSub.setOnClickListener(ButtonClickListener);

    	// A shake stops the listener, stops DeviceMonitor's state probe and clears its callback,
    	// and stamps lastClick to pause polling. It sends the rotation command only when
    	// Constant.Tag_shake is 1, the screen is resumed and power is drawn on. Listening restarts
    	// 2000 ms later, so shakes in that window are ignored.
    	mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {  
			@Override  
			public void onShake() {  
				Log.i("Shake", "停止摇动监听---->");
				mShakeListener.stop();
				DeviceMonitor.getInstance().stopState();
				DeviceMonitor.getInstance().setProbe_Callback(null);
				lastClick= System.currentTimeMillis();  //记录点击事件
				if((1==Constant.Tag_shake) && IsShake && isPowerImageChange){
					Log.i("Shake", "响应摇动发送摇头指令---->");
					Log.i("Shake", "发送摇头指令时的isRotationImageChange为---->"+isRotationImageChange);
					SendRotation();	
				}		
				new Handler().postDelayed(new Runnable() {  
				    public void run() {
				    	Log.i("Shake", "开始摇动监听----->");
				    	mShakeListener.start();
				    }  
				}, 2000); 

			}  
		});  	
    }
   
    /**
     * Maps timer hours to ring progress: 0 gives 0, 1 gives 15, 2 gives 30, 3 or 4 give 45, and 5
     * to 8 give 60. Other values leave the progress as it was, and non-numeric text throws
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
		if(Integer.valueOf(off_time) == 4 || Integer.valueOf(off_time) == 3){
			mypro.setProgress(45);
		}
		if(4 < Integer.valueOf(off_time) && Integer.valueOf(off_time) <= 8){
			mypro.setProgress(60);
		}
    }
    
    // Holding the left/right buttons turns the head continuously until released
    private MyButton.TouchListener ButtonLeftTouchListener = new MyButton.TouchListener() {
		// Pressing the left arrow lights its arc, sends SendRotationLeft's command 07-0E, and
		// posts code 15, which flips the arc's visibility and draws rotation as off.
		@Override
		public void onTouch() {
			circleleft.setBackgroundResource(R.drawable.circle_white_left);
			SendRotationLeft();
			mUiHandler.sendEmptyMessage(15);
			lastClick= System.currentTimeMillis();
		}

		// Release sends 07-12 through StopRotation, and code 17 makes both arcs visible again;
		// lastClick is stamped on both press and release, so polling waits 2 s after either one.
		@Override
		public void onTouchUp() {
			StopRotation();
			mUiHandler.sendEmptyMessage(17);
			lastClick= System.currentTimeMillis();
			circleleft.setBackgroundResource(R.drawable.circle_grey_left);
		}
	};
    /**
     * Mirror of the left touch listener, with SendRotationRight and code 16.
     */
    private MyButton.TouchListener ButtonRightTouchListener = new MyButton.TouchListener() {
		@Override
		public void onTouch() {
			circleright.setBackgroundResource(R.drawable.circle_white_right);
			SendRotationRight();
			mUiHandler.sendEmptyMessage(16);
			lastClick= System.currentTimeMillis();
		}

		@Override
		public void onTouchUp() {
			StopRotation();
			mUiHandler.sendEmptyMessage(17);
			lastClick= System.currentTimeMillis();
			circleright.setBackgroundResource(R.drawable.circle_grey_right);
		}
	};
    /**
     * While rotation is drawn off, a tap lights the left arc, sends one 07-0E command and greys
     * the arc again after 500 ms through code 11. While rotation is drawn on, the tap calls
     * SendRotation instead, and its success draws rotation off.
     */
    private MyButton.ClickListener ButtonLeftClickListener = new MyButton.ClickListener() {
		@Override
		public void onClick() {
			IsSucSend = false;
			button_vibrator();
			button_voice();
			if(!isRotationImageChange){
				circleleft.setBackgroundResource(R.drawable.circle_white_left);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mUiHandler.sendEmptyMessage(11);
					}
				}, 500);
				SendRotationLeft();
			}else{
				SendRotation();
			}
			lastClick= System.currentTimeMillis();
		}
	};
    /**
     * Mirror of the left click, with SendRotationRight and code 12.
     */
    private MyButton.ClickListener ButtonRightClickListener = new MyButton.ClickListener() {
		@Override
		public void onClick() {
			IsSucSend = false;
			button_vibrator();
			button_voice();
			if(!isRotationImageChange){
				circleright.setBackgroundResource(R.drawable.circle_white_right);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mUiHandler.sendEmptyMessage(12);
					}
				}, 500);
				SendRotationRight();
			}else{
				SendRotation();
			}
			lastClick= System.currentTimeMillis();
		}
	};
    
  //点击设备电源键、模式键、风速键、摇头键、定时和风摆角度等，改变相应的控件样式。
    private View.OnClickListener ButtonClickListener=new View.OnClickListener() 
	{
		// Every tap vibrates, plays the click sound and stamps lastClick before the 300 ms filter,
		// so even a dropped tap delays polling.
		@Override
		public void onClick(View v) {
			button_vibrator();
			button_voice();
			lastClick= System.currentTimeMillis();  //记录点击事件
			Log.i(Constant.TAG, "点击按键后lastClick---->"+lastClick);
			// Taps within 300 ms of the last accepted tap are dropped. lastAcceptedClick is updated
			// only for accepted taps, so holding a fast rhythm still lets one tap through every
			// 300 ms.
			if((System.currentTimeMillis()-lastAcceptedClick)<300){
				Log.i(Constant.TAG, "IsSucSend---->"+IsSucSend);
			}else{
				Log.i(Constant.TAG, "点击按键后暂停发送状态探测---->");
				IsSucSend = false;
				switch (v.getId()) {					
				case R.id.Power:	
					// The drawn power state picks the command: drawn on sends 07-00, and success
					// posts code 1 to draw off; drawn off sends 07-01, and success posts code 2.
					if(isPowerImageChange)
					{
						RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-00"),
								new ResponseCallBack() {
									@Override
									public void onSuccess(int flag, JSONObject data) {
										IsSucSend = true;
										Constant.ControlProbeFailTimes = 0;//重置发送控制失败次数
										mUiHandler.sendEmptyMessage(1);	
									}

									@Override
									public void onFailed(Exception e) {
										Constant.ControlFailTimes++;
									}
								});

					}else
					{
						RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-01"),
								new ResponseCallBack() {
									@Override
									public void onSuccess(int flag, JSONObject data) {
										IsSucSend = true;
										Constant.ControlProbeFailTimes = 0;
										mUiHandler.sendEmptyMessage(2);

										// After power-on the callback blocks its thread for 1.5 s,
										// then queries status so statusCallBack fills in the wind,
										// rotation, mode and numbers that statePower_on left
										// unlit.
										try {
											Thread.sleep(1500);
											RequestHelper.getInstance().requestData(bean, SendCommandHelper.getDeviceStatus(bean.getDeviceId(), bean.getKey()), statusCallBack);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailed(Exception e) {
										Constant.ControlFailTimes++;
									}
								});

					}

					break;
				// Each remaining case sends a fixed command and on success posts its mUiHandler
				// code: 07-02 to 3, 07-0B to 4, 07-03 to 5, 07-0D to 14, 07-0C to 13, 07-07 to 9,
				// 07-08 to 10 and 07-05 to 8. A failure only adds to ControlFailTimes, so the
				// screen keeps its old drawing.
				case R.id.WindLow:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-02"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(3);
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;
								}
							});
									
					break;
				case R.id.WindMid:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-0B"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(4);
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;
								}
							});

					break;
				case R.id.WindHigh:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-03"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(5);									
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;

								}
							});

					break;
				// SendRotation chooses the redraw from isRotationImageChange when its reply
				// arrives.
				case R.id.Rotation:
					SendRotation();
					break;
				case R.id.TimingSub:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-0D"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(14);
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;
								}
							});

					break;
				case R.id.TimingAdd:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-0C"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(13);
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;

								}
							});

					break;
				case R.id.AngleAdd:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-07"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(9);
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;
								}
							});

					break;
				case R.id.AngleSub:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-08"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(10);
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;
								}
							});

					break;
				case R.id.Model:
					RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-05"),
							new ResponseCallBack() {
								@Override
								public void onSuccess(int flag, JSONObject data) {
									IsSucSend = true;
									Constant.ControlProbeFailTimes = 0;
									mUiHandler.sendEmptyMessage(8);
								}

								@Override
								public void onFailed(Exception e) {
									Constant.ControlFailTimes++;
								}
							});

					break;
				default:
					break;
				}
				lastAcceptedClick= System.currentTimeMillis();  //记录点击事件				
			}
		}
	}; 
	
	/**
	 * Applies the expected change after a command succeeds, working from the current drawing
	 * rather than from a reported device state; the next status poll can replace it.
	 */
	private Handler mUiHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            	case 1:
            		statePower_off();
            		break;
            	case 2:
            		statePower_on();
            		break;
            	// Codes 3 to 5 each light one wind icon and darken the other two.
            	case 3:
            		windLow.setBackgroundResource(SwitchColor.switchWindLowImgColor());
					windMid.setBackgroundResource(R.drawable.windmid_dkgrey);
					windHigh.setBackgroundResource(R.drawable.windhigh_dkgrey);
            		break;
            	case 4:
            		windLow.setBackgroundResource(R.drawable.windlow_dkgrey);
					windMid.setBackgroundResource(SwitchColor.switchWindMidImgColor());
					windHigh.setBackgroundResource(R.drawable.windhigh_dkgrey);
            		break;	
            	case 5:
            		windLow.setBackgroundResource(R.drawable.windlow_dkgrey);
					windMid.setBackgroundResource(R.drawable.windmid_dkgrey);
					windHigh.setBackgroundResource(SwitchColor.switchWindHighImgColor());
            		break;	
            	case 6:
            		rotation.setBackgroundResource(R.drawable.rotation_off_dkgrey);
					isRotationImageChange = false;
					stateRotation_off();
            		break;	
            	case 7:
            		rotation.setBackgroundResource(SwitchColor.switchRotationImgColor());
					isRotationImageChange = true;
					stateRotation_on();
            		break;	
            	// Cycles the mode icons wave, tree, moon and back to wave as ModelTag goes 1, 2,
            	// 3, 1.
            	case 8:
					if(ModelTag==1){
						wave.setBackgroundResource(R.drawable.wave_grey);
						tree.setBackgroundResource(R.drawable.tree_white);
						moon.setBackgroundResource(R.drawable.moon_grey);			
						ModelTag = 2;
					}else if(ModelTag==2){
						wave.setBackgroundResource(R.drawable.wave_grey);
						tree.setBackgroundResource(R.drawable.tree_grey);
						moon.setBackgroundResource(R.drawable.moon_white);	
						ModelTag = 3;
					}else if(ModelTag==3){
						wave.setBackgroundResource(R.drawable.wave_white);
						tree.setBackgroundResource(R.drawable.tree_grey);
						moon.setBackgroundResource(R.drawable.moon_grey);
						ModelTag = 1;
					}
            		break;	
            	// Steps the angle up along 30, 60, 90, 135, 180, 360, starting from the text
            	// shown, and also overwrites the angle field. angle is read once, so only one of
            	// the separate ifs matches: 60 becomes 90, while 0 or 360 stay unchanged.
            	case 9:
            		angle = angle_tv.getText().toString();
  		            if(Integer.valueOf(angle) == 30){
  		            	angle_tv.setText("60");
  		            	circle.setBackgroundResource(R.drawable.circle_grey_60);
					}
					if(Integer.valueOf(angle) == 60){
	            	    angle_tv.setText("90");
	            	    circle.setBackgroundResource(R.drawable.circle_grey_90);
				    }
				    if(Integer.valueOf(angle) == 90){
	            	angle_tv.setText("135");
	            	circle.setBackgroundResource(R.drawable.circle_grey_135);
				    }
				    if(Integer.valueOf(angle) == 135){
	            	angle_tv.setText("180");
	            	circle.setBackgroundResource(R.drawable.circle_grey_180);
				    }
				    if(Integer.valueOf(angle) == 180){
	            	angle_tv.setText("360");
	            	circle.setBackgroundResource(R.drawable.circle_white);
				    }
            		break;	
            	// Steps down the same list: 360 becomes 180, 90 becomes 60, and 30 or 0 stay.
            	case 10:
            		angle = angle_tv.getText().toString();
         	        if(Integer.valueOf(angle) == 360){
         	            angle_tv.setText("180");
        	            circle.setBackgroundResource(R.drawable.circle_grey_180);
         	        }
        			if(Integer.valueOf(angle) == 180){
       	            angle_tv.setText("135");
       	            circle.setBackgroundResource(R.drawable.circle_grey_135);
       	            }
        			if(Integer.valueOf(angle) == 135){
       	            angle_tv.setText("90");
       	            circle.setBackgroundResource(R.drawable.circle_grey_90);
       	         }
        			if(Integer.valueOf(angle) == 90){
       				angle_tv.setText("60");
       				circle.setBackgroundResource(R.drawable.circle_grey_60);
       	         }
        			if(Integer.valueOf(angle) == 60){
       	            angle_tv.setText("30");
       	            circle.setBackgroundResource(R.drawable.circle_grey_30);
       	         }
            		break;	
            	case 11:
            		circleleft.setBackgroundResource(R.drawable.circle_grey_left);
            		break;	
            	case 12:
            		circleright.setBackgroundResource(R.drawable.circle_grey_right);
            		break;	
            	// Steps the timer up: 0 to 1, 1 to 2, 2 or 3 to 4, and 4 through 8 to 8, with ring
            	// progress on setProgress's scale. off_time is read once, so 2 goes to 4 and stops
            	// there.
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
            	// Steps the timer down: 5 to 8 go to 4, 3 or 4 go to 2, 2 goes to 1, 1 goes to 0,
            	// and 0 stays.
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
            	// Each press flips the left arc's visibility and draws rotation as off.
            	case 15:
            		if(IsCircleLeftVisible){
            			circleleft.setVisibility(View.INVISIBLE);
            			IsCircleLeftVisible = false;
            		}else{
            			circleleft.setVisibility(View.VISIBLE);
            			IsCircleLeftVisible = true;
            		}
            		rotation.setBackgroundResource(R.drawable.rotation_off_dkgrey);
					isRotationImageChange = false;
					stateRotation_off();
            		break;	
            	case 16:
            		if(IsCircleRightVisible){
            			circleright.setVisibility(View.INVISIBLE);
            			IsCircleRightVisible = false;
            		}else{
            			circleright.setVisibility(View.VISIBLE);
            			IsCircleRightVisible = true;
            		}
            		rotation.setBackgroundResource(R.drawable.rotation_off_dkgrey);
					isRotationImageChange = false;
					stateRotation_off();
            		break;	
            	// Release makes both arcs visible, whatever state the flips left them in.
            	case 17:
            		circleleft.setVisibility(View.VISIBLE);
            		circleright.setVisibility(View.VISIBLE);
            		break;	
            }
        }
    };
    
    /**
     * Stops the status timer before returning through Activity1.group.
     */
    public void go_back(View V){
    	StopProbe();
		Activity1.group.back("DeviceActivity");
	}
    
	/**
	 * The pattern waits 500 ms, vibrates 200, pauses 500 and vibrates 200; -1 means it does not
	 * repeat.
	 */
	public void startVibrato(){
		Constant.vibrator.vibrate( new long[]{500,200,500,200}, -1);
	} 
    
   //震动
	private void button_vibrator() 
	{		
		// Vibrates for 400 ms only when a vibrator exists and Constant.Tag_vibrator is 1.
		if(Constant.vibrator != null && 1==Constant.Tag_vibrator){
			Constant.vibrator.vibrate(400);

		}
	}
	
	//音效
	private void button_voice() 
	{
		// Plays the click sound only when the pool exists and Constant.Tag_voice is 1.
		if(Constant.pool != null && 1==Constant.Tag_voice)
		{
			Constant.pool.play(Constant.source_optid, 1, 1, 0, 0, 1);
		}
	}
	
	/**
	 * Turns each hex digit into four bits, most significant first, after upper-casing, so a5 gives
	 * 10100101. Characters outside 0 to F are skipped, which yields a shorter string, and the map
	 * is rebuilt on every call.
	 */
	private String hexStringToBinary(String hex){
	       //hex与二进制的映射关系
	 HashMap<String,String> hexToBinary = new HashMap<String,String>();
	 hexToBinary.put("0","0000");   
	 hexToBinary.put("1","0001");   
	 hexToBinary.put("2","0010");   
	 hexToBinary.put("3","0011");   
	 hexToBinary.put("4","0100");   
	 hexToBinary.put("5","0101");   
	 hexToBinary.put("6","0110");   
	 hexToBinary.put("7","0111");   
	 hexToBinary.put("8","1000");   
	 hexToBinary.put("9","1001");   
	 hexToBinary.put("A","1010");   
	 hexToBinary.put("B","1011");   
	 hexToBinary.put("C","1100");   
	 hexToBinary.put("D","1101");   
	 hexToBinary.put("E","1110");   
	 hexToBinary.put("F","1111");   
	        String binary = "";   
	        hex = hex.toUpperCase();   
	        for(int i=0;i<hex.length();i++){
	         //找出每个hex的二进制值，并追加到一起
	             String key = hex.substring(i,i+1);   
	             String bits = hexToBinary.get(key);
	             if(bits != null){
	            	 binary += bits;
	             }
	               
	        }
	        return binary;   
	   }

	/**
	 * Sends 07-0E. Like the two senders after it, success only sets IsSucSend and draws nothing,
	 * and a failure adds to ControlFailTimes.
	 */
	public void SendRotationLeft(){
		RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-0E"),
				new ResponseCallBack() {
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
     * Sends 07-0F.
     */
    public void SendRotationRight(){
    	RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-0F"),
				new ResponseCallBack() {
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
     * Sends 07-12, the command both arrows send on release.
     */
    public void StopRotation(){
    	RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-12"),
				new ResponseCallBack() {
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
     * Sends 07-04 and redraws from isRotationImageChange as it stands when the reply arrives:
     * drawn on becomes off through code 6, drawn off becomes on through code 7. Turning on then
     * blocks the callback's thread for 1.5 s and queries status, because stateRotation_on does not
     * set the angle text.
     */
    public void SendRotation(){
    	RequestHelper.getInstance().requestData(bean, SendCommandHelper.controlDevice(did,"07-04"),
				new ResponseCallBack() {
					@Override
					public void onSuccess(int flag, JSONObject data) {
						IsSucSend = true;	
						if(isRotationImageChange){
							mUiHandler.sendEmptyMessage(6);
						}
						else{
							mUiHandler.sendEmptyMessage(7);
							try {
								Thread.sleep(1500);
								RequestHelper.getInstance().requestData(bean, SendCommandHelper.getDeviceStatus(bean.getDeviceId(), bean.getKey()), statusCallBack);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailed(Exception e) {
						Constant.ControlFailTimes++;
					}
				});
	}


	/**
	 * Replaces any running probe with one for this device alone, marked offline, and arms
	 * mRunnable to show the offline dialog after 5000 ms; mIProbeCallBack removes it if the device
	 * comes back online first. The local bean shadows the field and serves only as the probe's
	 * input.
	 */
	private void probeRestart(){
		DeviceProbeHelper.getInstance().stopProbe();
		Log.e(Tag1, "-----断线重连开始---------");
		LinkedList<DeviceItemBean> list = new LinkedList<DeviceItemBean>();		
		DeviceItemBean bean = new DeviceItemBean.DeviceItemBuilder().deviceId(did).key(code)
				.deviceStatus(DeviceStatus.OFFLINE).build();	
		list.add(bean);	
		
		DeviceProbeHelper.getInstance().startProbe(this, list, mIProbeCallBack);
		mHandler.removeCallbacks(mRunnable);						
		mHandler.postDelayed(mRunnable, 5000);
	}
	/**
	 * Keeps the first probed device in newbean for the upgrade checks. Once it is online, the
	 * probe and the pending offline dialog are stopped; local reach moves bean to the new address,
	 * records its version and opens a socket, while remote reach only releases the socket.
	 */
	private IProbeCallBack mIProbeCallBack = new IProbeCallBack(){
		@Override
		public void onCallBack(List<DeviceItemBean> list) {
			// A null or empty result leaves newbean unchanged and keeps the offline runnable
			// armed.
			if(list == null || list.size() == 0) return;			
			newbean = list.get(0);
			
			Log.i(Tag1, "-----断线重连probe---1--");
			if(newbean.isOnline()){
				Log.i(Tag1, "-----断线重连probe---2--"+newbean.toString());
				DeviceProbeHelper.getInstance().stopProbe();
				mHandler.removeCallbacks(mRunnable);
				if(newbean.isLocalOnline()){
					Log.i(Tag1, "-----断线重连probe---本地在线-3-");
					// bean is updated in place, so later requests and the next onResume socket use
					// the new address.
					bean.setIp(newbean.getIp());
					Constant.softversion = newbean.getVersion();
					RequestHelper.getInstance().createSocket(newbean.getIp());
					
				}else if(newbean.isRemoteOnline()){
					Log.i(Tag1, "-----断线重连probe---远程在线-4-");
					RequestHelper.getInstance().releaseSocket();
				}
			}
		}
	};
	/**
	 * Shows the offline dialog when a reconnect probe has not reported the device online within 5
	 * s.
	 */
	Runnable mRunnable = new Runnable() {
	    @Override
	    public void run() {
	    	Log.i(Tag1, "-----断线重连过了5秒---显示离线--");
	    	Activity1.group.OfflineDialogShow();							
	    }
	}; 
	
	/**
	 * Joins the host with Constant.ServerIp_PORT into an http URL, with no check on the host.
	 */
	private String ipToPATH(String ip) {
		return "http://" + ip + ":" + Constant.ServerIp_PORT;
	}
}

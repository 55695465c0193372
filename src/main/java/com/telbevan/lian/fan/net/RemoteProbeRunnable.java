/*
 * Polls a remote query server about every tenth loop turn and writes the results into the shared
 * DeviceItem list in place, so whoever holds the same list sees them. Each round first posts
 * command 101 with all device DIDs to the fixed query server and stores the returned server
 * addresses by list position. It then posts command 61 to each device's own server address and
 * sets that device's online flag, data and tag from the reply. The loop runs until stopRunnable is
 * called from another thread.
 */
package com.telbevan.lian.fan.net;

import android.text.TextUtils;
import android.util.Log;

import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.constant.Constant;
import com.telbevan.lian.fan.utils.HttpUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteProbeRunnable implements Runnable {
	private static final String TAG = RemoteProbeRunnable.class.getSimpleName();
	private long mTime = 0;// 循环计数，每10次探测一次
	/**
	 * Volatile so a stopRunnable call from another thread is seen by the loop; it takes effect
	 * only at the next loop check, after any round in progress has finished its requests.
	 */
	private volatile boolean isStop = false;
	private List<DeviceItem> list;
	public RemoteProbeRunnable(List<DeviceItem> li) {
		list = li;
	}

	public void stopRunnable() {
		isStop = true;
	}

	@Override
	public void run() {
		// 远程监测
		while (!isStop) {
			// With a 300 ms sleep per turn, turns 0, 10, 20 and so on probe, so rounds start about
			// 3 seconds apart plus however long the requests take.
			if (mTime % 10 == 0) {
				Log.i(Constant.TAG, "此时设备Did的list长度："+ list.size());
				JSONArray jsonArray =  new JSONArray();
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						// 远程sock服务器查询命令 app_cmd 101 list 设备did列表
						// 要发送的数据
						Log.i(Constant.TAG, "此设备的DID是--"
								+ list.get(i).getDid());
						Log.i(Constant.TAG, "此设备的code是--"
								+ list.get(i).getcode());
						
						jsonArray.put(list.get(i).getDid());
					}

				}else {
					// org.json's put with a null value removes the key, so with no devices the 101
					// request carries only app_cmd.
					jsonArray = null;
				}
				JSONObject params = new JSONObject();
					try {
						params.put("app_cmd", "101");
						params.put("list", jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					JSONObject addresult = HttpUtils.Http_send(params);
					Log.i(Constant.TAG, "远程探测服务器回复的信息----addresult==" + addresult);
				try {
					if (addresult != null) {
						String wifi_cmd = addresult.getString("wifi_cmd");
						Log.i(Constant.TAG, "wifi_cmd------>" + wifi_cmd);
							
							// Reply entries match devices by position: serverip[i] goes to list
							// item i, and entries past the list end are ignored. A missing
							// "wifi_cmd" or "serverip" key throws and leaves every stored address
							// as it was. A non-empty address does not mark a device online; only a
							// 61 reply does.
							JSONArray  serveripArray = addresult.getJSONArray("serverip");
							for (int i = 0; i < serveripArray.length(); i++) {
								if (i<list.size()) {
									Log.i(Constant.TAG, "jsonArray.get(i)------>" + serveripArray.get(i));
									list.get(i).setServerip(serveripArray.get(i).toString());// 序号为i的设备ip无内容，说明设备不在线
									if (TextUtils.isEmpty((serveripArray.get(i)).toString())) {// 没有ip，远程探测设备不在线
										list.get(i).setRemoteOnline(false);// 远程探测结果不在线
									}
								}
							}

					} else {
						Log.i("ProbeMonitor", "远程发送失败！");
						
						// 请求失败时所有设备都按不在线处理
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setRemoteOnline(false);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 远程探测中的61命令
				for (int i = 0; i < list.size(); i++) {
					// 远程sock服务器查询命令 app_cmd 61 imei 设备did，DevKey 设备key
					// 要发送的数据
					JSONObject params1 = new JSONObject();
					try {
						params1.put("app_cmd", "61");// 手机端发送的命令
						params1.put("imei", list.get(i).getDid());
						params1.put("DevKey", list.get(i).getcode());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Devices with an empty stored address get no 61 request. If the 101 request
					// failed, addresses stored in an earlier round are still used here.
					if (!TextUtils.isEmpty(list.get(i).getServerip())) {
						
						JSONObject addresult1 = HttpUtils.Http_Remotesend(params1,HttpUtils.ipToPATH(list.get(i).getServerip()));
						Log.i(Constant.TAG, "远程探测61命令回复包的信息----------------------------》");
						Log.i(Constant.TAG, "远程回复包addresult1------>" + addresult1);
						try {
							if (addresult1 != null) {
								String wifi_cmd = addresult1.getString("wifi_cmd");
								
									String suc = addresult1.getString("suc");// 返回结果
									Log.i("ProbeMonitor", "远程suc------>" + suc);
									
									Log.i("ProbeMonitor", "远程探测回复位置i是------>" + i);
									// The reply code picks the outcome: "00" stores data1, marks
									// the device online and sets tag 1; "01" marks it offline with
									// tag 2; "02" marks it offline with tag 3. Any other code, or
									// a wifi_cmd other than "61", leaves the device unchanged.
									if (wifi_cmd.equals("61")&&i<list.size()) {
										if ("00".equals(suc)) {
											String data = addresult1.getString("data1");
											Log.i(Constant.TAG, "远程data------>" + data);
											list.get(i).setData(data);// 被测试设备的状态
											list.get(i).setRemoteOnline(true);// 远程探测结果在线
											list.get(i).setTag(1);
											Log.i("ProbeMonitor", "远程探测结果在线！");
										}else if ("01".equals(suc)) {// 收到回复，设备离线了
											list.get(i).setRemoteOnline(false);// 远程探测结果不在线
											Log.i("ProbeMonitor", "远程探测结果不在线！");
											list.get(i).setTag(2);
										} else if ("02".equals(suc)) {
											list.get(i).setRemoteOnline(false);// 远程探测结果不在线
											list.get(i).setTag(3);
											Log.i("ProbeMonitor", "远程探测结果密码错误！");
										}
										}
									
							} else {
								Log.i("ProbeMonitor", "远程探测发送失败！");
								if (i<list.size()) {
									list.get(i).setRemoteOnline(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mTime++;
		}
	}
}

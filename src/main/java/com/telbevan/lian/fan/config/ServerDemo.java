/*
 * Started service that listens for UDP messages on Constant.SMART_CONFIG_PORT on its own thread
 * and passes device reports to the app as "MY_BROADCAST" intents limited to this package. A
 * message with "RMTConfigWirelessOK" and "LC3" is passed on as it is. One with "RMTConfigSuccess"
 * and "LC3" is first acknowledged to its sender, then passed on with the sender's IP, after which
 * the service closes its socket and stops itself. onDestroy and the receiver thread share upsocket
 * and isStop.
 */
package com.telbevan.lian.fan.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.telbevan.lian.fan.constant.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class ServerDemo extends Service {

	private DatagramSocket upsocket = null;
	ReceiveThread receiveThread;
	/**
	 * volatile so the receiver loop sees a stop set by onDestroy on the main thread.
	 */
	volatile boolean isStop = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
		if (upsocket != null) {

			// Closing makes a blocked receive throw, so the loop wakes, finds isStop set and ends.
			upsocket.close();

		}

	}

	@Override
	public void onCreate() {

		super.onCreate();

		receiveThread = new ReceiveThread();
		receiveThread.start();

	}

	class ReceiveThread extends Thread {

		// 创建存接受到消息字节流的空间
		byte[] buffer = new byte[500];
		private String result = null;
		private InetAddress address = null;

		@Override
		public void run() {
			super.run();
			try {
				// 监听15000端口收到的消息
				upsocket = new DatagramSocket(Constant.SMART_CONFIG_PORT);
			} catch (Exception e) {
				// Nothing can be received without the port.
				e.printStackTrace();
				return;
			}

			// 循环接收设备传过来的数据
			while (!isStop) {
				// 把接到数据放入数组
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

				try {
					if (upsocket != null) {

						upsocket.receive(packet);
				
						}
				} catch (IOException e) {
					e.printStackTrace();
					// The shared buffer still holds the last message: nothing new to handle.
					continue;
				}

				// Only the received length is decoded, with the default charset; a datagram longer
				// than 500 bytes arrives cut to the buffer size.
				result = new String(packet.getData(), 0, packet.getLength());
				

				/**
				* 接收无线配置成功消息
				*/
				if (result != null && result.contains("RMTConfigWirelessOK") && result.contains("LC3")) {
					// 定义发送广播
					Intent intent = new Intent("MY_BROADCAST");
					// 这个putExtra主要是用于携带数据，这里把result里的数据添加到intent
					intent.putExtra("broadcast", result);
					// 发送广播
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
				}

				/**
				 * 接收配置成功广播
				 */
				if (result != null && result.contains("RMTConfigSuccess") && result.contains("LC3")) {
					Log.i("ConfigServer", "收到配置成功信息：" + result);
					address = packet.getAddress();

					Log.i("ConfigServer", "设备的IP为：" + address);
					String IP = String.valueOf(address).substring(1);
					// 建立一个 DatagramPacket ，用于发回报文
					try {
						// The acknowledgement goes out five times, 500 ms apart, after a
						// one-second pause; for about 3.5 s this thread receives nothing.
						Thread.sleep(1000);
						DatagramPacket configSuc_Packet = new DatagramPacket("RMTSMARTCONFIGACK".getBytes(),
								"RMTSMARTCONFIGACK".length(), InetAddress.getByName(IP), Constant.SMART_CONFIG_PORT);
						for (int i = 0; i < 5; i++) {
							upsocket.send(configSuc_Packet);
							Thread.sleep(500);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 定义发送广播
					Intent intent = new Intent("MY_BROADCAST");
					// 这个putExtra主要是用于携带数据，这里把result里的数据添加到intent
					intent.putExtra("broadcast", result);
					intent.putExtra("IP_adress", IP); 

					// 发送广播
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					upsocket.close();
					// Setting isStop ends the loop, and stopSelf then leads to onDestroy, which
					// closes the socket again.
					isStop = true;
					stopSelf();
				}

			}
			// A socket made after onDestroy is closed here.
			upsocket.close();

		}

	}

}

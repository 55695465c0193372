/*
 * Reads UDP replies on the socket shared with ProbeRunnable, drops echoes of its own probes and
 * malformed text, splits each accepted reply on '#', and passes the fields to the callback.
 */
package com.telbevan.lian.fan.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class ProbeReceiveRunnable implements Runnable {

	private static final String TAG = ProbeReceiveRunnable.class.getSimpleName();
	private DatagramSocket mSocket;
	private volatile boolean isStop = false;
	private ProbeCallback mProbeCallback;

	public ProbeReceiveRunnable(DatagramSocket socket, ProbeCallback probeCallback) {
		mProbeCallback = probeCallback;
		mSocket = socket;
	}

	public void stopRunnable() {
		isStop = true;
	}

	@Override
	public void run() {
		// isStop is volatile, so a stop from another thread is seen here. Because receive blocks,
		// the loop actually ends when ProbeRunnable closes the socket: receive throws, onFailed is
		// called once, and then the flag check exits.
		while(!isStop) {
			// A fresh full-size buffer is used each pass, because the packet length is reset for
			// every receive.
			byte[] buff = new byte[1024];
			DatagramPacket recvPacket = new DatagramPacket(buff, buff.length);
			try {
				if (mSocket != null) {
					mSocket.receive(recvPacket);
				}
				if (recvPacket.getLength() > 0) {
					String msg = new String(recvPacket.getData(), 0, recvPacket.getLength());
					// Probes sent on the same port come back here and are dropped by the "Probe#"
					// check. A reply must have at least 9 characters and contain "LC". The 1024
					// check drops a packet that was never filled, which happens when mSocket is
					// null and the length stays at the buffer size.
					if (!TextUtils.isEmpty(msg) && msg.indexOf("Probe#") < 0
							&& msg.length() >= 9 && msg.contains("LC") && msg.length() != 1024){
						Log.i("ProbeMonitor", "recv msg:" + msg);
						// For example, "A#B#C#D#E" gives deviceId A, key B, serial C, version D
						// and data E. With exactly four parts, data is the same string as the
						// version.
						String[] probe_msg = msg.split("#");
						if (probe_msg.length >= 4) {
							String deviceId = probe_msg[0];
							String key = probe_msg[1];
							String serialNumber = probe_msg[2];
							String currVersion = probe_msg[3];
							String data = probe_msg[probe_msg.length - 1];
							// InetAddress.toString returns text of the form "host/address", so
							// dropping the first character leaves the plain address when the host
							// part is empty.
							String ip = recvPacket.getAddress().toString().substring(1);
							Log.i(TAG, "ip:" + ip);
							mProbeCallback.onSuccess(ip,deviceId,key,serialNumber,data,currVersion);
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				mProbeCallback.onFailed(e);
				Log.i(TAG, "本地探测mProbeCallback接收失败异常:" + e);
			}
		}
	}

}

/*
 * Binds a UDP socket on the probe port and hands that same socket to a ProbeReceiveRunnable, which
 * starts on its own thread when run begins. The loop then wakes every 80 ms and, on every 10th
 * tick (about 800 ms), sends "Probe#" followed by the current local time to the given address.
 * stopRunnable stops both loops and closes the socket.
 */
package com.telbevan.lian.fan.net;

import android.text.format.Time;
import android.util.Log;

import com.telbevan.lian.fan.constant.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class ProbeRunnable implements Runnable {
	private static final String TAG = ProbeRunnable.class.getSimpleName();
	private static final int PROBE_PORT = Constant.DEVICE_PROBE_PORT;
	private static final String PROBE_HEAD = "Probe#";
	private DatagramSocket mSocket;
	private long mTime = 0;
	private volatile boolean isStop = false;
	private ProbeReceiveRunnable mProbeReceiveRunnable;
	private ProbeCallback mProbeCallback;
	private String gateWayIp;

	public ProbeRunnable(String ip, ProbeCallback probeCallback) {
		gateWayIp = ip;
		mProbeCallback = probeCallback;
		try {
			// If binding fails, mSocket stays null: the failure is reported once from the
			// constructor on the caller's thread, and later sends are skipped.
			mSocket = new DatagramSocket(PROBE_PORT);
		} catch (SocketException e) {
			mProbeCallback.onFailed(e);
			e.printStackTrace();
		}
		mProbeReceiveRunnable = new ProbeReceiveRunnable(mSocket, mProbeCallback);
	}

	public void stopRunnable() {
		isStop = true;
		// The receiver must be stopped and the socket closed, because closing is what unblocks its
		// pending receive call.
		mProbeReceiveRunnable.stopRunnable();
		if (mSocket != null) {
			mSocket.close();
		}
	}

	@Override
	public void run() {
		new Thread(mProbeReceiveRunnable).start();
		while (!isStop) {
			// The counter starts at 0, so the first probe goes out immediately, the next at tick
			// 10, then tick 20, and so on.
			if (mTime % 10 == 0) {
				Time time = new Time();
				time.setToNow();
				// Builds text in the pattern year-MM-DD-hh-mm-ss-weekday. Time.month counts from
				// 0, hence the +1. weekDay is 0 to 6 with 0 meaning Sunday.
				String currTime = time.year
						+ "-" + String.format("%1$02d", time.month + 1)
						+ "-" + String.format("%1$02d", time.monthDay)
						+ "-" + String.format("%1$02d", time.hour)
						+ "-" + String.format("%1$02d", time.minute)
						+ "-" + String.format("%1$02d", time.second)
						+ "-" + time.weekDay;
				String msg = PROBE_HEAD + currTime;
				InetAddress address;
				try {
					address = InetAddress.getByName(gateWayIp);
					// The message holds only ASCII letters, digits, '#' and '-', so this
					// re-encoding leaves it unchanged, and str.length() equals the byte count used
					// for the packet.
					String str = new String(msg.getBytes("gbk"), "utf-8");
					DatagramPacket sendPacket = new DatagramPacket(str.getBytes(), str.length(), address, PROBE_PORT);
					if (mSocket != null) {
						Log.i("ProbeMonitor", "Probe msg: " + msg);
						mSocket.send(sendPacket);
					}
				} catch (UnknownHostException e) {
					// An unresolvable address is only logged; the callback is not told and the
					// loop keeps trying.
					e.printStackTrace();
				} catch (IOException e) {
					Log.i(TAG, "本地探测mProbeCallback发送失败异常:" + e);
					e.printStackTrace();
                    mProbeCallback.onFailed(e);
				}
			}
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mTime += 1;
		}
	}
}

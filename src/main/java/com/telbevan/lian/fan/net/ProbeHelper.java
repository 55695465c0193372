/*
 * Static entry points that start and stop a local probe and a remote probe, each running on a new
 * thread. At most one of each is referenced at a time; starting again stops the previous one
 * first. isProbeGoing tracks only the local probe.
 */
package com.telbevan.lian.fan.net;

import com.telbevan.lian.fan.been.DeviceItem;
import com.telbevan.lian.fan.utils.HttpUtils;

import java.util.List;

public class ProbeHelper {

	private static ProbeRunnable mProbeRunnable;
	private static RemoteProbeRunnable mRemoteProbeRunnable;
	private static boolean isProbeGoing;

	public static void startProbe(int broIp, ProbeCallback probeCallback) {
		if (mProbeRunnable != null) {
			// The old runnable must close its socket first. The new ProbeRunnable binds the same
			// fixed port in its constructor, and the bind would fail with a SocketException
			// reported to onFailed while the old socket is still open.
			synchronized (mProbeRunnable) {
				mProbeRunnable.stopRunnable();
				mProbeRunnable = null;
			}
		}
		mProbeRunnable = new ProbeRunnable(HttpUtils.intToBroadcastIp(broIp), probeCallback);
		new Thread(mProbeRunnable).start();
		isProbeGoing = true;
	}
	/**
	 * Stops the runnable but keeps the reference. A later startProbe will stop it again, which is
	 * harmless because it only sets flags and closes an already closed socket.
	 */
	public static void stopProbe() {
		if (mProbeRunnable != null) {
			synchronized (mProbeRunnable) {
				mProbeRunnable.stopRunnable();
				isProbeGoing = false;
			}
		}
	}

	public static boolean isProbeGoing() {
		return isProbeGoing;
	}

	public static void startRemoteProbe(List<DeviceItem> list) {
		if (mRemoteProbeRunnable != null) {
			synchronized (mRemoteProbeRunnable) {
				mRemoteProbeRunnable.stopRunnable();
				mRemoteProbeRunnable = null;
			}
		}
		mRemoteProbeRunnable = new RemoteProbeRunnable(list);
		new Thread(mRemoteProbeRunnable).start();
	}

	public static void stopRemoteProbe() {
		if (mRemoteProbeRunnable != null) {
			synchronized (mRemoteProbeRunnable) {
				mRemoteProbeRunnable.stopRunnable();
			}
		}
	}


}

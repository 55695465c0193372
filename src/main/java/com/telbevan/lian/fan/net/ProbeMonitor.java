/*
 * Declares the state of a probe singleton (target address, an on/off flag, a datagram socket, and
 * send and receive threads) with no behavior of its own.
 */
package com.telbevan.lian.fan.net;

import java.net.DatagramSocket;

public class ProbeMonitor {
	private String BROADCAST_IP;
	
	private boolean mIsProbe  = false;
	private static ProbeMonitor INSTANCE = new ProbeMonitor();

	private DatagramSocket mSocket;
	private Thread mRecvThread;
	private Thread mSendThread;
	
}

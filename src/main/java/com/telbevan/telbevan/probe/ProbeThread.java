/*
 * Sends a timestamped probe to the gateway address every LOCAL_PROBE_TIME (800 ms) from a UDP
 * socket bound to PROBE_PORT. At the start of its run it launches a ProbeReceiveThread on the same
 * socket to collect the replies. The socket is created in the constructor; if binding fails, the
 * listener is told at once and the receiver gets a null socket. Send failures are counted, and
 * each run of OFFLINE_COUNT consecutive failures produces one ProbeException. stopThread closes
 * and clears the socket, then stops the receiver.
 */
package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ProbeException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Calendar;

/**
 * 广播探测线程
 *
 */
public class ProbeThread extends BaseThread {

    private ProbeListener mProbeCallback;

    private String gateWayIp;
    private ProbeReceiveThread mProbeReceiveThread;

    private volatile DatagramSocket mSocket;
    private int mCount = 0;

    public ProbeThread(String gateway,
                       ProbeListener callback) {
        mProbeCallback = callback;
        gateWayIp = gateway;
        try {
            mSocket = new DatagramSocket(Constant.PROBE_PORT);
        } catch (SocketException e) {
            if (mProbeCallback != null)
                mProbeCallback.onFailed(e);
        }
        mProbeReceiveThread = new ProbeReceiveThread(mSocket, callback);
    }

    @Override
    public void stopThread() {
        super.stopThread();
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        mProbeReceiveThread.stopThread();
    }

    @Override
    public void runToDo() throws InterruptedException {
        // 发送局域网探测数据包, 用于实时更新设备信息
        mCount = 0;
        //UDP接收数据包线程
        mProbeReceiveThread.start();
        while (true) {
            // Read for every probe, so each one carries its send time.
            Calendar calendar = Calendar.getInstance();
            // The format is year-month-day-hour-minute-second-weekday with two-digit fields after
            // the year; MONTH is zero-based, hence +1, and DAY_OF_WEEK runs from 1 (Sunday) to 7,
            // so the last field is 0 to 6.
            String currTime = new StringBuilder().append(calendar.get(Calendar.YEAR)).append("-")
                    .append(String.format("%1$02d", calendar.get(Calendar.MONTH) + 1)).append("-")
                    .append(String.format("%1$02d", calendar.get(Calendar.DATE))).append("-")
                    .append(String.format("%1$02d", calendar.get(Calendar.HOUR_OF_DAY))).append("-")
                    .append(String.format("%1$02d", calendar.get(Calendar.MINUTE))).append("-")
                    .append(String.format("%1$02d", calendar.get(Calendar.SECOND))).append("-")
                    .append(calendar.get(Calendar.DAY_OF_WEEK) - 1).toString();
            String msg = Constant.PROBE_TAG + currTime;
            try {
                // The gateway name is resolved for every probe, so an unresolvable address counts
                // as a failed send.
                InetAddress address = InetAddress.getByName(gateWayIp);
                // The text is ASCII only, so data.length() equals the byte count used for the
                // packet.
                String data = new String(msg.getBytes(),"utf-8");
                DatagramPacket sendPacket = new DatagramPacket(data.getBytes(),
                        data.length(), address, Constant.PROBE_PORT);
                // stopThread may clear the field meanwhile, so the socket is read once.
                DatagramSocket socket = mSocket;
                if (socket != null && !socket.isClosed()) {
                    socket.send(sendPacket);
                    mCount = 0;
                }
            } catch (UnknownHostException e) {
                catchException();
            } catch (IOException e) {
                catchException();
            }
            // The 800 ms pause follows every probe, whether its send succeeded or failed.
            sleep(Constant.LOCAL_PROBE_TIME);
        }
    }

    private void catchException() {
        // Only consecutive failures count: a successful send resets the counter.
        mCount++;
        // With 800 ms between probes, five failures in a row take roughly 4 seconds; the counter
        // then restarts at 0, so the next report needs five more.
        if (mCount >= Constant.OFFLINE_COUNT) {
            mCount = 0;
            if (mProbeCallback != null)
                mProbeCallback.onFailed(new ProbeException());
        }
    }
}

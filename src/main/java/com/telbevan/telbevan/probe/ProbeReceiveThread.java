/*
 * Reads probe replies from a UDP socket that it shares with ProbeThread and reports each valid
 * device reply to the ProbeListener. It ignores messages that carry PROBE_TAG, are shorter than 9
 * characters, or fill the whole 1024-byte buffer. Every other message is split on '#', and only
 * six-field messages become a DeviceItemBean. If no accepted message arrives for PROBE_TIME, the
 * listener gets a ProbeException. stopThread sets isStop and closes the socket, so a blocked
 * receive ends.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ProbeException;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 探测接收线程
 *
 */
public class ProbeReceiveThread extends BaseThread {

    private static final String TAG = "ProbeReceive";

    private ProbeListener mProbeCallback;

    // 停止标志
    private boolean isStop = false;

    private volatile DatagramSocket mSocket;

    public ProbeReceiveThread(DatagramSocket socket,
                              ProbeListener callback) {
        mProbeCallback = callback;
        mSocket = socket;
    }

    @Override
    public void runToDo() throws InterruptedException {
        // 接收实时探测的数据包
        isStop = false;
        byte[] buff = new byte[1024];
        DatagramPacket recvPacket = new DatagramPacket(buff, buff.length);
        long receiveTime = System.currentTimeMillis();
        while (!isStop && !interrupted()) {
            try {
                if (mSocket != null) {
                    // A receive holds the socket's monitor, so other code synchronizing on the
                    // same socket waits while the receive blocks.
                    synchronized (mSocket) {
                        if (mSocket != null && !mSocket.isClosed())
                            mSocket.receive(recvPacket);
                    }
                }
                if (recvPacket.getLength() > 0) {
                    String msg = new String(recvPacket.getData(), 0,
                            recvPacket.getLength());
                    // PROBE_TAG marks the probes ProbeThread sends from the same port, so a probe
                    // that comes back to this socket is not taken for a reply; a length of exactly
                    // 1024 means the buffer was filled.
                    if (!TextUtils.isEmpty(msg)
                            && msg.indexOf(Constant.PROBE_TAG) < 0
                            && msg.length() >= 9 && msg.length() != 1024) {
                        Lg.i(TAG, "---probe---->" + msg);
                        // Any accepted message restarts the silence window, even one that is later
                        // dropped for not having six fields.
                        receiveTime = System.currentTimeMillis();
                        String ip = recvPacket.getAddress().toString()
                                .substring(1);
                        // For "id#key#type#1.0#2.0#data" the six fields map in order to deviceId,
                        // key, mcutypeName, version, mcuVersion and data; one more '#' gives seven
                        // fields, and the message is dropped.
                        String[] datas = msg.split("#", -1);
                        if (mProbeCallback != null && datas.length == 6) {
                            DeviceItemBean bean = new DeviceItemBean.DeviceItemBuilder()
                                    .ip(ip)
                                    .deviceId(datas[0])
                                    .key(datas[1])
                                    .mcutypeName(datas[2])
                                    .version(datas[3])
                                    .mcuVersion(datas[4])
                                    .data(datas[5])
                                    .build();
                            Lg.i(TAG, bean.toString());
                            //回调探测结果
                            mProbeCallback.onSuccess(bean);
                        }
                    }
                }
                // Resetting receiveTime after a report means another full PROBE_TIME (6000 ms)
                // without an accepted message must pass before the next report.
                if (System.currentTimeMillis() - receiveTime > Constant.PROBE_TIME) {
                    receiveTime = System.currentTimeMillis();
                    if (mProbeCallback != null) {
                        mProbeCallback.onFailed(new ProbeException());
                    }
                }
            } catch (IOException e) {
                // This also reports the exception raised when stopThread closes the socket during
                // a receive.
                if (mProbeCallback != null)
                    mProbeCallback.onFailed(e);
            }
        }
    }

    @Override
    public void stopThread() {
        super.stopThread();
        isStop = true;
        if (mSocket != null) {
            mSocket.close();
        }
    }

}

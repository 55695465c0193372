/*
 * Listens on UDP port SMART_CONFIG_PORT for a device's replies during network configuration and
 * turns the final reply into a DeviceItemBean for the listener. When a packet containing
 * DEVICE_RECEIVE_INFO arrives, the paired ConfigureSendThread is stopped. If the packet also
 * carries DEVICE_SEND_INFO and one of the filter tags, an ack is sent back and isReceiveSuc is
 * set. From then on mAckTimer is started before each blocking receive and cancelled when a packet
 * arrives, so success is reported once the device has been quiet for two seconds. The last packet
 * text and sender address are kept in fields that the timer reads, and a 100-second timer reports
 * failure if success does not come first.
 */
package com.telbevan.telbevan.configure;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.expetion.ConfigureException;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 配网接收线程
 *
 */
public class ConfigureReceiveThread extends BaseThread {

    public static final String TAG = ConfigureReceiveThread.class.getSimpleName();

    /**
     * receive cuts replies longer than 1024 bytes to this size.
     */
    private byte[] buffer = new byte[1024];
    private String result = null, address = null;
    private DatagramSocket upsocket = null;
    private DatagramPacket packet = null;
    private ConfigureListener listener;
    private WifiManager.MulticastLock lock;
    private ConfigureSendThread mConfigureSendThread;
    /**
     * Reset to false at each run and set once an accepted reply has been acked; it is never
     * cleared again within the run.
     */
    private boolean isReceiveSuc = false;

    /**
     * 设置100秒的定时器
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(Constant.CONFIGURE_TIME_OUT, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        // After CONFIGURE_TIME_OUT (100000 ms) without a cancel, failure is reported and the
        // socket is closed; the 5000 ms tick does nothing.
        @Override
        public void onFinish() {
            // 回调配置失败
            if (listener != null) {
                listener.onFailed(new ConfigureException());
            }
            stopThread();
        }
    };

    public ConfigureReceiveThread(Context context, ConfigureListener listener, ConfigureSendThread configureSendThread) {
        this.listener = listener;
        mConfigureSendThread = configureSendThread;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The multicast lock lets the Wi-Fi stack deliver packets that would otherwise be
        // filtered; it is acquired before each receive and released after it.
        lock = wifiManager.createMulticastLock("test wifi");
    }

    private CountDownTimer mAckTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (listener != null) {
                // Splitting with limit -1 keeps trailing empty fields, so the field count follows
                // the number of '#' separators; a null result gives no fields and takes the
                // failure branch.
                String[] datas = result == null ? new String[0] : result.split("#", -1);
                if (datas.length < 6 || datas[3].length() < 3) {
                    listener.onFailed(new ConfigureException());
                    stopThread();
                    return;
                }

                // For "a#id#key#ABCpump#1.0#2.0" the six fields give deviceId "id", key "key",
                // mcutypeName "pump" (first three characters dropped), version "1.0" and
                // mcuVersion "2.0"; data is also "2.0" because it takes the last field, and field
                // 0 is not used.
                DeviceItemBean bean = new DeviceItemBean.DeviceItemBuilder()
                        .ip(address)
                        .deviceId(datas[1])
                        .key(datas[2])
                        .mcutypeName(datas[3].substring(3))
                        .version(datas[4])
                        .mcuVersion(datas[5])
                        .data(datas[datas.length - 1])
                        .build();
                listener.onSuccess(bean);
            }
            stopThread();
        }
    };

    @Override
    public void stopThread() {
        super.stopThread();
        // Cancelling here keeps the 100-second timer from reporting failure after the run has
        // already ended or succeeded.
        mCountDownTimer.cancel();
        if (upsocket != null) {
            // Closing the socket unblocks a pending receive with an IOException.
            upsocket.close();
        }
        Log.e("configure1", "count=" + Constant.COUNT + "---------receive--------stop----->");
    }

    @Override
    public void runToDo() throws InterruptedException {
        mCountDownTimer.start();
        isReceiveSuc = false;
        Log.v(TAG, "receive------------->");
        Log.i("configure1", "count=" + Constant.COUNT + "---------receive--------start----->");
        try {
            if (upsocket == null) {
                // Address reuse must be set before binding, so the socket is created unbound and
                // bound only afterwards.
                upsocket = new DatagramSocket(null); // reuse
                upsocket.setReuseAddress(true);
                upsocket.bind(new InetSocketAddress(Constant.SMART_CONFIG_PORT));
            }
            packet = new DatagramPacket(buffer, buffer.length);
        } catch (Exception e) {
            // A setup failure ends the run at once, so the overall timer is cancelled to avoid a
            // second failure report.
            mCountDownTimer.cancel();
            if (listener != null) {
                listener.onFailed(e);
            }
            return;
        }
        while (true) {
            sleep(1);
            try {
                if (upsocket != null) {
                    lock.acquire();
                    Log.i("configure3", "count=" + Constant.COUNT + "---------receive--------before----->");
                    if(isReceiveSuc) {
                        // Started before blocking, this timer fires only if no further packet
                        // arrives within 2000 ms; every packet cancels it, so repeated device
                        // replies keep postponing success.
                        mAckTimer.start();
                    }
                    upsocket.receive(packet);
                    if(isReceiveSuc) {
                        mAckTimer.cancel();
                    }
                    Log.i("configure3", "count=" + Constant.COUNT + "---------receive--------after----->");
                }
                if (packet != null) {
                    result = new String(packet.getData(), 0, packet.getLength());
                    address = String.valueOf(packet.getAddress()).substring(1);
                    Log.v(TAG, "接收的信息：" + result);
                    Log.v(TAG, "接收到对方IP地址是：" + address);
                    lock.release();
                }
            } catch (IOException e) {
                Log.e(TAG, "获取数据异常-" + e.getMessage());
                // The lock taken for this receive is released on the failure path too.
                if (lock.isHeld()) {
                    lock.release();
                }
                // stopThread interrupts before it closes the socket: a stopped run ends quietly.
                if (isInterrupted()) {
                    return;
                }
                // The overall timer is cancelled so this error is reported now and not again at
                // timeout.
                mCountDownTimer.cancel();
                if (listener != null) {
                    listener.onFailed(e);
                }
            }
            // Packets without DEVICE_RECEIVE_INFO are ignored, and the loop waits for the next
            // one.
            if (TextUtils.isEmpty(result)
                    || !result.contains(Constant.DEVICE_RECEIVE_INFO)) {

            } else {
                if (mConfigureSendThread != null
                        && mConfigureSendThread.isAlive()) {
                    // Once the device answers, the multicast stream from the send thread is no
                    // longer needed.
                    mConfigureSendThread.stopThread();
                }
                if (!TextUtils.isEmpty(result)
                        && result.contains(Constant.DEVICE_SEND_INFO)
                        && (result.contains(Constant.FILTER_TAG)
                        || result.contains(Constant.FILTERTAG))) {
                    isReceiveSuc = true;
                    try {
                        byte[] mbyte = Constant.REPLY_CONFIG_SUCCESS.getBytes();
                        // The length uses the string's character count, which equals its byte
                        // count for this ASCII text.
                        DatagramPacket configSuc_Packet = new DatagramPacket(
                                mbyte, Constant.REPLY_CONFIG_SUCCESS.length(),
                                InetAddress.getByName(address),
                                Constant.SMART_CONFIG_PORT);
                        Log.v(TAG, "-------回复ack-----");
                        // The ack is sent three times, 50 ms apart, because a single UDP datagram
                        // may be lost.
                        for (int i = 0; i < 3; i++) {
                            upsocket.send(configSuc_Packet);
                            sleep(50);
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}

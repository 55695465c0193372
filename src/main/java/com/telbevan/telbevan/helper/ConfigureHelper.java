/*
 * Runs one smart-configuration attempt at a time through a process-wide singleton. startConfigure
 * encodes the SSID and password into a list of packet values with PackageDataHelper. It then
 * creates a send thread for those values and a receive thread that holds the listener and the send
 * thread, and starts both. stopConfigure stops both threads and drops them. Both methods
 * synchronize on the instance, so a start and a stop never interleave.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.lian.fan.config.PackageDataHelper;
import com.telbevan.telbevan.configure.ConfigureReceiveThread;
import com.telbevan.telbevan.configure.ConfigureSendThread;
import com.telbevan.telbevan.listener.ConfigureListener;
import com.telbevan.telbevan.utils.Lg;

import java.util.ArrayList;

/**
 * 一键配网: 发送线程组播 SSID 和密码, 接收线程等待设备回复
 * <p>
 * startConfigure must be called on the main thread: both threads create their CountDownTimers
 * when they are constructed.
 */
public class ConfigureHelper {

    private static final String TAG = "ConfigureHelper";

    private static ConfigureHelper sInstance;

    private ConfigureSendThread mSendThread;
    private ConfigureReceiveThread mReceiveThread;

    private ConfigureHelper() {
    }

    public static synchronized ConfigureHelper getInstance() {
        if (sInstance == null)
            sInstance = new ConfigureHelper();
        return sInstance;
    }

    public synchronized void startConfigure(Context context, String ssid, String psw,
                                            ConfigureListener listener) {
        // A previous run still holds the smart-config socket and its timers.
        stopConfigure();
        // A null SSID or password is encoded as an empty string instead of failing.
        ArrayList<Integer> data = PackageDataHelper.getPackageDataResult(
                ssid == null ? "" : ssid, psw == null ? "" : psw);
        Lg.i(TAG, "start configure, packets: " + data.size());
        mSendThread = new ConfigureSendThread(data);
        mReceiveThread = new ConfigureReceiveThread(context, listener, mSendThread);
        // Both threads are built before either one starts, so the receive thread already holds a
        // fully constructed sender.
        mSendThread.start();
        mReceiveThread.start();
    }

    public synchronized void stopConfigure() {
        if (mSendThread != null) {
            mSendThread.stopThread();
            // Clearing the fields makes a second stopConfigure call, including the one at the next
            // start, do nothing.
            mSendThread = null;
        }
        if (mReceiveThread != null) {
            mReceiveThread.stopThread();
            mReceiveThread = null;
        }
    }
}

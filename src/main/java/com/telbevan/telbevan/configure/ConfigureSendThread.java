/*
 * Sends the configuration data to the multicast group BIND_BROADCAST_IP on SMART_CONFIG_PORT. Each
 * integer of dataBuffer becomes a packet of that many bytes, and the whole set is sent over and
 * over. The packet list is built once per run; each round waits 300 ms and then sends every packet
 * 5 ms apart. Sending ends when stopThread closes the socket, which the receive thread calls once
 * the device answers and the 100-second timer calls on timeout.
 */
package com.telbevan.telbevan.configure;

import android.os.CountDownTimer;
import android.util.Log;

import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.utils.Lg;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 配网发送线程
 */
public class ConfigureSendThread extends BaseThread {


    private static final String TAG = "ConfigureSendThread";
    /**
     * Each element is a length to encode, not a byte value.
     */
    private ArrayList<Integer> dataBuffer;
    private InetAddress inetAddress;
    private MulticastSocket mMulticastSocket;

    /**
     * 设置100秒的定时器
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(Constant.CONFIGURE_TIME_OUT, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            stopThread();
        }
    };

    public ConfigureSendThread(ArrayList<Integer> dataBuffer) {
        this.dataBuffer = dataBuffer;
    }

    @Override
    public void stopThread() {
        super.stopThread();
        mCountDownTimer.cancel();
        if (mMulticastSocket != null) {
            mMulticastSocket.close();
        }
        Log.i("configure1", "count=" + Constant.COUNT + "---------send--------stop----->");
    }

    /**
     * 包的数据信息
     */
    private LinkedList<DatagramPacket> getPacketList(ArrayList<Integer> dataBuffer, InetAddress inetAddress) {
        // Each entry n becomes a string of n '1' characters, so only the packet length carries the
        // value: [3, 0, 5] gives payloads of 3, 0 and 5 bytes. An entry of zero or less gives an
        // empty packet, and a null or empty list gives no packets at all.
        LinkedList<DatagramPacket> alist = new LinkedList<DatagramPacket>();
        ArrayList<String> num = new ArrayList<>();
        if (dataBuffer != null && dataBuffer.size() > 0) {
            int size = dataBuffer.size();
            int i, j;
            for (i = 0; i < size; i++) {
                StringBuffer numBuff = new StringBuffer();
                int count = 0;
                while (count < dataBuffer.get(i)) {
                    j = 1;
                    if (j <= dataBuffer.get(i)) {
                        numBuff.append(String.valueOf(j));
                        count++;
                    }
                }
                num.add(numBuff.toString());
            }
        }
        int size = num.size();
        for (int i = 0; i < size; i++) {
            try {
                byte[] buffer = num.get(i).getBytes("utf-8");
                // Every packet goes to the same group and port; only the payload length differs.
                DatagramPacket dataPacket = new DatagramPacket(buffer, buffer.length, inetAddress, Constant.SMART_CONFIG_PORT);
                alist.add(dataPacket);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return alist;
    }

    @Override
    public void runToDo() throws InterruptedException {
        Lg.d(TAG, "---------send-----1----");
        Log.i("configure1", "count=" + Constant.COUNT + "---------send----1----start----->");
        if (dataBuffer == null || dataBuffer.size() < 0)
            return;
        Log.i("configure1", "count=" + Constant.COUNT + "---------send----2----start----->");
        // The timer starts before socket setup, so the 100-second limit covers the whole run.
        mCountDownTimer.start();
        try {
            inetAddress = InetAddress.getByName(Constant.BIND_BROADCAST_IP);
            if (mMulticastSocket == null) {

                // Reuse can only be set on an unbound socket, hence the null constructor.
                mMulticastSocket = new MulticastSocket(null); // reuse
                mMulticastSocket.setReuseAddress(true);
                // The reuse-configured socket is bound to an ephemeral port.
                mMulticastSocket.bind(new InetSocketAddress(0));
                // A TTL of 1 keeps the multicast packets on the local network segment.
                mMulticastSocket.setTimeToLive(1);
                mMulticastSocket.joinGroup(inetAddress);
            }
            LinkedList<DatagramPacket> alist = getPacketList(dataBuffer, inetAddress);
            int size = alist.size();
            Lg.e("Configure", "-------包的数量----->" + size);
            int count_test = 0;
            while (true) {
                // One round takes about 300 ms plus 5 ms per packet, e.g. about 500 ms for 40
                // packets.
                sleep(300);
                for (int i = 0; i < size; i++) {
                    // Once stopThread has closed the socket this check skips sending; a close
                    // between the check and the send shows up as a SocketException.
                    if (mMulticastSocket != null
                            && !mMulticastSocket.isClosed()) {
                        mMulticastSocket.send(alist.get(i));
                    }
                    sleep(5);
                }
                count_test++;
                Lg.i("configure2", "-------发送一套数据----->" + count_test);
            }
        } catch (SocketException e) {
            Lg.e(TAG, "multicast stopped: " + e.getMessage());
        } catch (IOException e) {
            Lg.e(TAG, "multicast failed: " + e.getMessage());
        }
    }
}

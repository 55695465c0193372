/*
 * Tracks which devices in a caller's list are reachable, either on the local network or through
 * the cloud, as a process-wide singleton. startProbe replaces any running probe with a new Session
 * that holds the list, the callback and up to two threads. A ProbeThread broadcasts to the Wi-Fi
 * subnet and feeds onLocalReply. A RemoteProbeThread asks the server where each device is
 * registered, then asks that server for the device's status and feeds onRemoteReply. Start, stop
 * and both reply handlers synchronize on the helper, and a reply is dropped unless its session is
 * still mSession.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.telbevan.lian.fan.been.SendCommandHelper;
import com.telbevan.lian.fan.utils.HttpUtils;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.probe.ProbeListener;
import com.telbevan.telbevan.probe.ProbeThread;
import com.telbevan.telbevan.utils.Lg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备探测: 局域网 UDP 广播探测和云端 (命令 101, 61) 探测, 更新列表中设备的状态
 * <p>
 * The beans of the caller's list are updated in place and the whole list is handed to the
 * callback after each change, on a probe thread. The callback may call stopProbe. Results of a
 * stopped probe are dropped.
 */
public class DeviceProbeHelper {

    private static final String TAG = "DeviceProbeHelper";

    private static DeviceProbeHelper sInstance;

    // The running probe; null when stopped. Guarded by this.
    private Session mSession;

    private DeviceProbeHelper() {
    }

    public static synchronized DeviceProbeHelper getInstance() {
        if (sInstance == null)
            sInstance = new DeviceProbeHelper();
        return sInstance;
    }

    public synchronized void startProbe(Context context, List<DeviceItemBean> list, IProbeCallBack cb) {
        stopProbe();
        // The session is captured as final so its listener and threads stay bound to it, and
        // replies arriving after a restart fail the session check.
        final Session session = new Session(list, cb);
        mSession = session;

        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // A missing Wi-Fi manager or DHCP info gives gateway 0, which skips the local probe.
        int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        if (gateway != 0) {
            String broadcast = HttpUtils.intToBroadcastIp(gateway);
            // A one-element array lets the anonymous listener set a flag that this method reads
            // afterwards. It is set only when ProbeThread's constructor reports a failure, because
            // lanStarted is still false at that point.
            final boolean[] bindFailed = new boolean[1];
            // This runs while startProbe holds the lock. A reply makes onSuccess call the
            // synchronized onLocalReply on the probe thread, which waits until startProbe returns.
            ProbeThread probeThread = new ProbeThread(broadcast, new ProbeListener() {
                @Override
                public void onSuccess(DeviceItemBean bean) {
                    onLocalReply(session, bean);
                }

                @Override
                public void onFailed(Exception e) {
                    // ProbeThread reports a failed bind from its constructor, before start.
                    if (!session.lanStarted)
                        bindFailed[0] = true;
                    Lg.d(TAG, "local probe: " + e);
                }
            });
            // The thread is stored even when it is not started, so stopProbe still calls
            // stopThread on it.
            session.probeThread = probeThread;
            if (bindFailed[0]) {
                // Without a socket the receive loop would only spin; the cloud probe still runs.
                Lg.e(TAG, "probe port busy, local probe not started");
            } else {
                // lanStarted is set before start, so any later onFailed is only logged and never
                // taken as a bind failure.
                session.lanStarted = true;
                probeThread.start();
                Lg.i(TAG, "local probe to " + broadcast);
            }
        } else {
            Lg.e(TAG, "no Wi-Fi gateway, local probe not started");
        }
        session.remoteThread = new RemoteProbeThread(session);
        // The cloud probe runs whether or not the local probe started.
        session.remoteThread.start();
    }

    public synchronized void stopProbe() {
        // Returning early here makes the stopProbe call at the top of every startProbe harmless.
        if (mSession == null)
            return;
        Session session = mSession;
        mSession = null;
        // Setting stopped ends the remote loop at its next check, and the interrupt from
        // stopThread cuts its sleep short.
        session.stopped = true;
        if (session.probeThread != null)
            session.probeThread.stopThread();
        if (session.remoteThread != null)
            session.remoteThread.stopThread();
        Lg.i(TAG, "probe stopped");
    }

    public synchronized boolean IsProbeStart() {
        // This shows only whether a session is registered, not whether its threads are still
        // running.
        return mSession != null;
    }

    /**
     * A LAN reply makes the bean with the same device id and key LOCAL online.
     */
    private synchronized void onLocalReply(Session session, DeviceItemBean reply) {
        // A match needs both the id and the key, so a reply with the right id but another key
        // leaves beans untouched. Every bean with that id and key is updated.
        if (session != mSession)
            return;
        boolean changed = false;
        for (DeviceItemBean bean : session.list) {
            if (!TextUtils.equals(bean.getDeviceId(), reply.getDeviceId())
                    || !TextUtils.equals(bean.getKey(), reply.getKey()))
                continue;
            // The callback fires only on a real change. A repeated reply with the same address,
            // version and data for an already LOCAL bean changes nothing.
            if (!bean.isLocalOnline() || !TextUtils.equals(bean.getIp(), reply.getIp())
                    || !TextUtils.equals(bean.getVersion(), reply.getVersion())
                    || !TextUtils.equals(bean.getData(), reply.getData())) {
                bean.setIp(reply.getIp());
                bean.setVersion(reply.getVersion());
                bean.setData(reply.getData());
                bean.setDeviceStatus(DeviceStatus.LOCAL_ONLINE);
                changed = true;
            }
        }
        if (changed)
            deliver(session);
    }

    /**
     * A status reply from the cloud: "00" makes the bean REMOTE online unless it is LOCAL online;
     * any other answer takes a REMOTE online bean offline again.
     */
    private synchronized void onRemoteReply(Session session, DeviceItemBean bean, String serverPath,
                                            String suc, String data) {
        if (session != mSession)
            return;
        boolean changed = false;
        // LAN status wins: a LOCAL bean is left alone whatever the cloud says. A non-"00" answer,
        // including "" for a missing suc, turns only a REMOTE bean OFFLINE. A "00" answer
        // repeating the bean's path and data changes nothing.
        if ("00".equals(suc)) {
            if (!bean.isLocalOnline() && (!bean.isRemoteOnline()
                    || !TextUtils.equals(bean.getServerIp(), serverPath)
                    || !TextUtils.equals(bean.getData(), data))) {
                bean.setServerIp(serverPath);
                // A reply without data1 keeps the bean's earlier data.
                if (data != null)
                    bean.setData(data);
                bean.setDeviceStatus(DeviceStatus.REMOTE_ONLINE);
                changed = true;
            }
        } else if (bean.isRemoteOnline()) {
            bean.setDeviceStatus(DeviceStatus.OFFLINE);
            changed = true;
        }
        if (changed)
            deliver(session);
    }

    // Called with the lock held, so a stopped probe never calls back and stopProbe from inside
    // the callback (same thread) is safe.
    private void deliver(Session session) {
        // Without a callback, the beans are still updated in place.
        if (session.cb == null)
            return;
        try {
            session.cb.onCallBack(session.list);
        } catch (RuntimeException e) {
            Lg.e(TAG, "onCallBack threw " + e);
        }
    }

    private static class Session {
        final List<DeviceItemBean> list;
        final IProbeCallBack cb;
        /**
         * Written by stopProbe's thread and read by the remote loop without the lock.
         */
        volatile boolean stopped = false;
        volatile boolean lanStarted = false;
        ProbeThread probeThread;
        RemoteProbeThread remoteThread;

        Session(List<DeviceItemBean> list, IProbeCallBack cb) {
            // A null list becomes an empty list, so no LAN reply matches and each remote round
            // returns at once.
            this.list = list == null ? new ArrayList<DeviceItemBean>() : list;
            this.cb = cb;
        }
    }

    /**
     * 云端探测线程: 每 REMOTE_PROBE_TIME 查询一次服务器地址 (命令 101) 和设备状态 (命令 61)
     */
    private class RemoteProbeThread extends BaseThread {

        private final Session session;

        RemoteProbeThread(Session session) {
            this.session = session;
        }

        @Override
        public void runToDo() throws InterruptedException {
            // Each round probes and then sleeps. stopped is checked between rounds and before each
            // device in a round.
            while (!session.stopped) {
                probeOnce();
                sleep(Constant.REMOTE_PROBE_TIME);
            }
        }

        private void probeOnce() {
            List<DeviceItemBean> beans;
            synchronized (DeviceProbeHelper.this) {
                // The snapshot is taken under the lock so the network calls below can run without
                // holding it, and the indices of the server's reply line up with it.
                beans = new ArrayList<DeviceItemBean>(session.list);
            }
            if (beans.isEmpty())
                return;
            JSONArray serverIps;
            try {
                JSONArray dids = new JSONArray();
                for (DeviceItemBean bean : beans)
                    dids.put(String.valueOf(bean.getDeviceId()));
                JSONObject query = new JSONObject();
                query.put("app_cmd", "101");
                query.put("list", dids);
                JSONObject reply = RequestHelper.post(Constant.SERVER_URL, query.toString());
                // getJSONArray throws JSONException when serverip is missing or not an array,
                // which ends this round.
                serverIps = reply.getJSONArray("serverip");
            } catch (IOException e) {
                Lg.d(TAG, "remote probe 101: " + e);
                return;
            } catch (JSONException e) {
                Lg.d(TAG, "remote probe 101: " + e);
                return;
            }
            // The server list is in the order of the device ids sent; "" means unknown.
            int count = Math.min(serverIps.length(), beans.size());
            // Only the shorter length is walked: with 3 devices and 2 server entries, only the
            // first 2 devices are probed.
            for (int i = 0; i < count && !session.stopped; i++) {
                String serverIp = serverIps.optString(i, "");
                // optString gives "null" for a JSON null, so that string counts as unknown too.
                if (TextUtils.isEmpty(serverIp) || "null".equals(serverIp))
                    continue;
                DeviceItemBean bean = beans.get(i);
                String path = HttpUtils.ipToPATH(serverIp);
                try {
                    JSONObject reply = RequestHelper.post(path,
                            SendCommandHelper.getDeviceStatus(bean.getDeviceId(), bean.getKey()));
                    // A missing data1 is passed as null, which keeps the bean's earlier data.
                    onRemoteReply(session, bean, path, reply.optString("suc"),
                            reply.has("data1") ? reply.optString("data1") : null);
                } catch (IOException e) {
                    // An IOException skips only this device; the others in the round are still
                    // probed.
                    Lg.d(TAG, "remote probe 61 to " + path + ": " + e);
                }
            }
        }
    }
}

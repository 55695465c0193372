package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.lian.fan.utils.HttpUtils;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.Lg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 设备通讯: 局域网 TCP 长连接 (每行一个 JSON) 或云端 HTTP POST (一个 JSON)
 * <p>
 * Every call only queues a task on one worker thread, so the exchanges on the single LAN socket
 * stay in order, a request made while the socket is connecting waits for the connect, and the
 * callbacks run on that worker thread. A callback may sleep or queue a new request.
 */
public class RequestHelper {

    private static final String TAG = "RequestHelper";

    /**
     * The device and HttpUtils are both given UTF-8, so non-ASCII text survives both paths.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * A device that never answers holds the worker for at most 3 s to connect and 4 s per read,
     * and every queued request waits behind it.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 4000;

    private static RequestHelper sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            // Daemon, so an idle worker never keeps the process alive.
            t.setDaemon(true);
            return t;
        }
    });

    // Only touched on the worker thread.
    private Socket mSocket;
    private BufferedReader mReader;
    private OutputStream mWriter;

    private RequestHelper() {
    }

    /**
     * Synchronized so two first callers still share one instance and one worker.
     */
    public static synchronized RequestHelper getInstance() {
        if (sInstance == null)
            sInstance = new RequestHelper();
        return sInstance;
    }

    /**
     * 建立局域网连接 (替换已有连接), 在工作线程中连接
     */
    public void createSocket(final String ip) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Closing first means an empty ip or a failed connect leaves no socket, so later
                // requests go to the cloud.
                closeSocket();
                if (TextUtils.isEmpty(ip))
                    return;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ip, Constant.LOCAL_COMMUNICATION_PORT),
                            CONNECT_TIMEOUT);
                    // A silent device makes readLine throw SocketTimeoutException, an IOException,
                    // which drops the socket in exchangeLocal.
                    socket.setSoTimeout(READ_TIMEOUT);
                    mReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
                    mWriter = socket.getOutputStream();
                    // mSocket is set last, only after connect and both streams succeed, because
                    // request picks the LAN by mSocket alone.
                    mSocket = socket;
                    Lg.i(TAG, "local socket connected to " + ip);
                } catch (IOException e) {
                    Lg.e(TAG, "local socket to " + ip + " failed: " + e);
                    try {
                        // The new socket is not in mSocket yet, so closeSocket would not close it.
                        socket.close();
                    } catch (IOException ignored) {
                    }
                    closeSocket();
                }
            }
        });
    }

    /**
     * 关闭局域网连接, 之后的请求走云端
     */
    public void releaseSocket() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                closeSocket();
            }
        });
    }

    /**
     * 局域网连接存在时经 TCP 发送, 否则 HTTP POST 到 bean.getServerIp()
     */
    public void requestData(DeviceItemBean bean, String params, ResponseCallBack cb) {
        // A null bean gives a null path for the HTTP fallback.
        request(true, bean == null ? null : bean.getServerIp(), params, cb);
    }

    /**
     * HTTP POST 到 path (完整地址, 如 http://host:6001)
     */
    public void requestRemoteData(String path, String params, ResponseCallBack cb) {
        request(false, path, params, cb);
    }

    private void request(final boolean local, final String path, final String params, final ResponseCallBack cb) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                int flag;
                try {
                    // mSocket is read when the task runs, not when it is queued, so a request
                    // queued after createSocket uses that connection.
                    reply = local && mSocket != null ? exchangeLocal(params) : post(path, params);
                    // A reply without a numeric wifi_cmd throws JSONException and goes to
                    // onFailed.
                    flag = reply.getInt("wifi_cmd");
                } catch (IOException e) {
                    fail(cb, e);
                    return;
                } catch (JSONException e) {
                    fail(cb, e);
                    return;
                }
                succeed(cb, flag, reply);
            }
        });
    }

    /**
     * One line out, one line back. Any IO error drops the socket, so a late reply is never read
     * as the answer to the next request and later requests go to the cloud.
     */
    private JSONObject exchangeLocal(String params) throws IOException, JSONException {
        String line;
        try {
            // The newline ends the request; JSONObject.toString escapes newlines inside values, so
            // one JSON stays one line.
            mWriter.write((params + "\n").getBytes(UTF_8));
            mWriter.flush();
            line = mReader.readLine();
            if (line == null)
                throw new IOException("local socket closed by the device");
        } catch (IOException e) {
            Lg.e(TAG, "local exchange failed, socket dropped: " + e);
            closeSocket();
            throw e;
        }
        Lg.i(TAG, "local reply: " + line);
        // trim drops a trailing \r. A line that is not JSON throws JSONException but keeps the
        // socket, since only IO errors drop it.
        return new JSONObject(line.trim());
    }

    /**
     * HTTP POST of one JSON body through HttpUtils; no JSON reply is an IOException. Also used by
     * the probe.
     */
    static JSONObject post(String path, String params) throws IOException {
        JSONObject reply = HttpUtils.sendPostMessage(params, "utf-8", path);
        if (reply == null)
            throw new IOException("no reply from " + path);
        Lg.i(TAG, "remote reply from " + path + ": " + reply);
        return reply;
    }

    private void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
        // Fields are cleared even when close threw, so the next request falls back to the cloud.
        mSocket = null;
        mReader = null;
        mWriter = null;
    }

    private static void fail(ResponseCallBack cb, Exception e) {
        Lg.e(TAG, "request failed: " + e);
        if (cb == null)
            return;
        try {
            cb.onFailed(e);
        } catch (RuntimeException re) {
            Lg.e(TAG, "onFailed threw " + re);
        }
    }

    private static void succeed(ResponseCallBack cb, int flag, JSONObject reply) {
        if (cb == null)
            return;
        try {
            cb.onSuccess(flag, reply);
        } catch (RuntimeException re) {
            // A throwing callback must not end the worker thread's queue.
            Lg.e(TAG, "onSuccess threw " + re);
        }
    }
}

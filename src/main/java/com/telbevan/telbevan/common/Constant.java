/*
 * Shared settings for device network configuration and local probing: UDP ports, the multicast
 * group, timeouts in milliseconds, the text markers that replies and probes are matched against,
 * and HTTP header values. Several fields are static but not final, so they can be changed at run
 * time.
 */
package com.telbevan.telbevan.common;

public class Constant {

    public static boolean IS_DEBUG = true;

    /**
     * A configuration reply gets an ack only if it contains DEVICE_SEND_INFO and one of these two
     * tags.
     */
    public static String FILTER_TAG = "LC3";
    public static String FILTERTAG = "LC5";

    //设备端回应智能通讯状态包
    public static final String DEVICE_RECEIVE_INFO = "RMTConfig";
    public static final String DEVICE_SEND_INFO = "RMTConfigSuccess";
    public static final String BIND_BROADCAST_IP = "224.0.0.251";
    public static final long PROBE_TIME = 6000;
    public static final String REPLY_CONFIG_SUCCESS = "RMTSMARTCONFIGACK";
    /**
     * 100000 ms, the 100-second limit that both configuration threads give their CountDownTimer.
     */
    public static final long CONFIGURE_TIME_OUT = 100000;
    public static int SMART_CONFIG_PORT = 15000, LOCAL_COMMUNICATION_PORT = 6002,
            REMOTE_COMMUNICATION_PORT = 6001, PROBE_PORT = 15003;

    public static final long REMOTE_PROBE_TIME = 3000;
    public static final long LOCAL_PROBE_TIME = 800;
    public static final String PROBE_TAG = "Probe#";
    public static final int OFFLINE_COUNT = 5;

    // 是否开启重传机制
    public static final boolean IS_OPEN_RETRANSMISSION = true;

    /**
     * In the shown code this counter appears only in log lines.
     */
    public static int COUNT = 0;

    public static final String SERVER_URL = "http://query.device-cloud.example:6001";

    public static final String HTTP_CONTENTTYPE = "application/json";
    public static final String HTTP_USERAGENT = "WIFI-JX";
    public static final String HTTP_ENCODE = "UTF-8";

}

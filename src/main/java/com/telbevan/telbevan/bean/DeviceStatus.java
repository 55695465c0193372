package com.telbevan.telbevan.bean;

/**
 * 设备状态: 离线, 局域网在线, 远程(云端)在线
 */
public enum DeviceStatus {
    /**
     * The status of a new bean and of any bean given a null status.
     */
    OFFLINE,
    LOCAL_ONLINE,
    REMOTE_ONLINE
}

/*
 * Receives each device that answers a LAN probe, or an exception.
 */
package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * 局域网探测回调: 每个设备回复一次 onSuccess, 在探测线程中调用
 */
public interface ProbeListener {

    void onSuccess(DeviceItemBean bean);

    void onFailed(Exception e);
}

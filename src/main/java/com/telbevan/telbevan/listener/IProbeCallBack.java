/*
 * Receives the whole probed device list, not just the changed entry.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.util.List;

/**
 * 设备探测回调: 列表中有设备状态变化时, 以整个列表回调 (探测线程中)
 */
public interface IProbeCallBack {

    void onCallBack(List<DeviceItemBean> list);
}

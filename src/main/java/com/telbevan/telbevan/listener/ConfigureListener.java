/*
 * Delivers the result of configuring a device: the resulting bean, or an exception.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * 配网结果回调, 在配网线程或主线程的定时器中调用
 */
public interface ConfigureListener {

    void onSuccess(DeviceItemBean bean);

    void onFailed(Exception e);
}

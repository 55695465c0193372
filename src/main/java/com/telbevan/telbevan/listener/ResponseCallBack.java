package com.telbevan.telbevan.listener;

import org.json.JSONObject;

/**
 * 请求回调, 在 RequestHelper 的工作线程中调用; flag 为回复中的 wifi_cmd
 */
public interface ResponseCallBack {

    void onSuccess(int flag, JSONObject data);

    /**
     * Called for IO errors, a non-JSON reply or no wifi_cmd.
     */
    void onFailed(Exception e);
}

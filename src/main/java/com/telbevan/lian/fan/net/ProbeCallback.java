/*
 * Receives local probe results: each parsed device reply through onSuccess, and socket errors
 * through onFailed.
 */
package com.telbevan.lian.fan.net;

public interface ProbeCallback {

	void onSuccess(String ip, String did, String key, String sn, String data, String currVersion);

	void onFailed(Exception e);
}

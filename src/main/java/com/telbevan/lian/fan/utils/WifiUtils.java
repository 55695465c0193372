package com.telbevan.lian.fan.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 获取当前连接的wifi信息
 */
public class WifiUtils {

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private DhcpInfo dhcpInfo;

	public WifiUtils(Context context) {
		// The application context is used, so this helper holds no activity.
		wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Each call asks the service again and keeps the result for getConnectedSSID.
	 */
	public WifiInfo getConnectedInfo() {
		wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo;
	}

	/**
	 * Each call asks the service again and keeps the result for getConnectedGateWay.
	 */
	public DhcpInfo getDhcpInfo() {
		dhcpInfo = wifiManager.getDhcpInfo();
		return dhcpInfo;
	}

	/** The SSID as the phone reports it, in double quotes; null before getConnectedInfo(). */
	public String getConnectedSSID() {
		return wifiInfo == null ? null : wifiInfo.getSSID();
	}

	/** The gateway address as a little-endian int; 0 before getDhcpInfo(). */
	public int getConnectedGateWay() {
		return dhcpInfo == null ? 0 : dhcpInfo.gateway;
	}
}

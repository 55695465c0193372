/*
 * Mutable record of one device's identity, code, addresses, version strings and online flags, with
 * plain getters and setters that neither validate nor copy. DeviceAdapter reads name, code, Tag
 * and the device-online flag to choose each row's look. The three online booleans are set
 * independently, and nothing here keeps them consistent.
 */
package com.telbevan.lian.fan.been;

/**
 * Plain holder for one device; did and serialNumber are separate fields, and which one a
 * constructor fills depends on its argument count.
 */
public class DeviceItem {

	private String name;
	private String data;
	private String code;
	private int imageview;
	private String ip;
	/**
	 * DeviceAdapter treats the value 3 specially for offline items.
	 */
	private int Tag;
	private String did;
	private String serialNumber;
	private boolean isOnline;
	/**
	 * This flag, not isOnline or isRemoteOnline, decides whether DeviceAdapter draws a row as
	 * online.
	 */
	private boolean isDeviceOnline;// 设备在线
	private boolean isRemoteOnline;
	/**
	 * Defaults to 0, which is what getProbeTime returns until setProbeTime is called.
	 */
	private long probeTime=0;
	private String currVersion;
	private String serverip;
	private String ver;

	public String getCurrVersion() {
		return currVersion;
	}

	public void setCurrVersion(String currVersion) {
		this.currVersion = currVersion;
	}

	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public int getimageview() {
		return imageview;
	}

	public void setimageview(int imageview) {
		this.imageview = imageview;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public int getTag() {
		return Tag;
	}

	public void setTag(int tag) {
		// The field is named Tag, so it differs from the parameter name and needs no this prefix.
		Tag = tag;
	}

	public String getcode() {
		return code;
	}

	public void setcode(String code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * The first argument is stored in did; serialNumber stays null.
	 */
	public DeviceItem(String did, String name, String code) {
		super();
		this.name = name;
		this.code = code;
		this.did = did;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Here the first argument fills serialNumber and the second fills did.
	 */
	public DeviceItem(String serialNumber, String did, String name,
			String code) {
		super();
		this.serialNumber = serialNumber;
		this.name = name;
		this.code = code;
		this.did = did;
	}

	/**
	 * Only did is set; every other reference field stays null, and the numbers and flags stay 0 or
	 * false.
	 */
	public DeviceItem(String did) {
		this.did = did;
	}

	/**
	 * Leaves every field at its default, so it has to be filled through the setters.
	 */
	public DeviceItem() {
		super();
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isDeviceOnline() {
		return isDeviceOnline;
	}

	public void setDeviceOnline(boolean isDeviceOnline) {
		this.isDeviceOnline = isDeviceOnline;
	}

	public boolean isRemoteOnline() {
		return isRemoteOnline;
	}

	public void setRemoteOnline(boolean isRemoteOnline) {
		this.isRemoteOnline = isRemoteOnline;
	}

	public long getProbeTime() {
		return probeTime;
	}

	public void setProbeTime(long probeTime) {
		this.probeTime = probeTime;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}

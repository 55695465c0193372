/*
 * Holds one device's identity and its latest probe results. The device id, key, mcutypeName and
 * mcuVersion are set once through DeviceItemBuilder and have no setters. The address, version,
 * data, server address and status do have setters, so probing threads can update a bean in place
 * while other threads read it; this is why every field is volatile. The status is never null: it
 * starts as OFFLINE, and both the constructor and setDeviceStatus fall back to OFFLINE when given
 * null.
 */
package com.telbevan.telbevan.bean;

/**
 * 设备信息: 由 DeviceItemBuilder 创建; 探测线程会更新其中的地址, 版本, 数据和状态
 */
public class DeviceItemBean {

    /**
     * Each field is written and read on its own, so a reader may see part of a group of setter
     * calls before the rest.
     */
    private volatile String ip;
    private volatile String deviceId;
    private volatile String key;
    private volatile String mcutypeName;
    private volatile String version;
    private volatile String mcuVersion;
    private volatile String data;
    // Full cloud address, e.g. http://host:6001
    private volatile String serverIp;
    private volatile DeviceStatus deviceStatus = DeviceStatus.OFFLINE;

    /**
     * The constructor is private, so beans are made only through build(). The builder's values are
     * copied at that moment, and later builder calls do not affect this bean.
     */
    private DeviceItemBean(DeviceItemBuilder builder) {
        ip = builder.ip;
        deviceId = builder.deviceId;
        key = builder.key;
        mcutypeName = builder.mcutypeName;
        version = builder.version;
        mcuVersion = builder.mcuVersion;
        data = builder.data;
        serverIp = builder.serverIp;
        // When the builder never set a status, the default OFFLINE stays.
        if (builder.deviceStatus != null)
            deviceStatus = builder.deviceStatus;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getKey() {
        return key;
    }

    public String getMcutypeName() {
        return mcutypeName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus == null ? DeviceStatus.OFFLINE : deviceStatus;
    }

    /**
     * True for both LOCAL_ONLINE and REMOTE_ONLINE.
     */
    public boolean isOnline() {
        return deviceStatus != DeviceStatus.OFFLINE;
    }

    public boolean isLocalOnline() {
        return deviceStatus == DeviceStatus.LOCAL_ONLINE;
    }

    public boolean isRemoteOnline() {
        return deviceStatus == DeviceStatus.REMOTE_ONLINE;
    }

    @Override
    public String toString() {
        // The key is the device password, so only whether it is set is shown.
        return "DeviceItemBean{ip=" + ip + ", deviceId=" + deviceId
                + ", key=" + (key == null ? null : "******")
                + ", mcutypeName=" + mcutypeName + ", version=" + version
                + ", mcuVersion=" + mcuVersion + ", data=" + data
                + ", serverIp=" + serverIp + ", deviceStatus=" + deviceStatus + "}";
    }

    /**
     * Every setter returns the builder so calls can be chained, and any field left unset stays
     * null. build() can be called repeatedly, and each call returns a separate bean holding the
     * values set so far.
     */
    public static class DeviceItemBuilder {
        private String ip;
        private String deviceId;
        private String key;
        private String mcutypeName;
        private String version;
        private String mcuVersion;
        private String data;
        private String serverIp;
        private DeviceStatus deviceStatus;

        public DeviceItemBuilder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public DeviceItemBuilder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public DeviceItemBuilder key(String key) {
            this.key = key;
            return this;
        }

        public DeviceItemBuilder mcutypeName(String mcutypeName) {
            this.mcutypeName = mcutypeName;
            return this;
        }

        public DeviceItemBuilder version(String version) {
            this.version = version;
            return this;
        }

        public DeviceItemBuilder mcuVersion(String mcuVersion) {
            this.mcuVersion = mcuVersion;
            return this;
        }

        public DeviceItemBuilder data(String data) {
            this.data = data;
            return this;
        }

        public DeviceItemBuilder serverIp(String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        public DeviceItemBuilder deviceStatus(DeviceStatus deviceStatus) {
            this.deviceStatus = deviceStatus;
            return this;
        }

        public DeviceItemBean build() {
            return new DeviceItemBean(this);
        }
    }
}

/*
 * Holds the seven identity strings of a device and app install, set in the constructor and read
 * through getters. As a Serializable class, its fields go along whenever an instance is
 * serialized.
 */
package com.cyvaren.batakplus.device;

import java.io.Serializable;

/**
 * The device and app identity the host hands to BatakGame; every login and score request carries
 * it.
 */
public class DeviceInfo implements Serializable {
    private String appId;
    private String deviceId;
    private String deviceKind;
    private String appVersion;
    private String platform;
    private String systemVersion;
    private String phoneName;

    public DeviceInfo(String appId, String deviceId, String deviceKind, String appVersion, String platform, String systemVersion, String phoneName) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.deviceKind = deviceKind;
        this.appVersion = appVersion;
        this.platform = platform;
        this.systemVersion = systemVersion;
        this.phoneName = phoneName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKind() {
        return deviceKind;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    /**
     * deviceId is the only field with a setter, so it is the one value that can change after
     * construction; the other six keep the values passed to the constructor.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

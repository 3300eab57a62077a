package com.cyvaren.batakplus.rest;

import java.io.Serializable;
import java.util.List;

public class Score implements Serializable {

    private String deviceKey;
    private String channel;
    private String token;
    private String userId;
    private String appId;
    private String deviceId;
    private String deviceKind;
    private String appVersion;
    private String platform;
    /**
     * Null after the no-arg constructor until setScores is called, so callers iterating it must
     * check for null.
     */
    private List<Scores> scores;

    public Score() {

    }

    /**
     * Stores the given list reference directly, so later changes the caller makes to that list are
     * visible through getScores.
     */
    public Score(String deviceKey, String channel, String token, String userId, String appId, String deviceId, String deviceKind, String appVersion, String platform, List<Scores> scores) {
        this.deviceKey = deviceKey;
        this.channel = channel;
        this.token = token;
        this.userId = userId;
        this.appId = appId;
        this.deviceId = deviceId;
        this.deviceKind = deviceKind;
        this.appVersion = appVersion;
        this.platform = platform;
        this.scores = scores;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getDeviceKind() {
        return deviceKind;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's contents.
     */
    public List<Scores> getScores() {
        return scores;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceKind(String deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Replaces the reference without copying. Passing null makes getScores return null.
     */
    public void setScores(List<Scores> scores) {
        this.scores = scores;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

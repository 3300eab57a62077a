/*
 * Holds one client's device and app description together with the signed-in user's identity, auth
 * details and score, as a mutable Serializable bean with no logic of its own. The seven-argument
 * constructor fills only the device and app fields. User fields start at Java defaults (null,
 * false) and are then filled through setters. clearUserData resets all the user fields together
 * and leaves the device fields untouched.
 */
package com.cyvaren.batakplus.rest;

import com.cyvaren.batakplus.BatakGame;

import java.io.Serializable;

public class Login implements Serializable {
    private String appId;
    private String deviceId;
    private String deviceKind;
    private String appVersion;
    private String platform;
    private String systemVersion;
    private String phoneName;
    private String token;
    private String userId;
    private String authId;
    private String userName;
    /**
     * Defaults to false with either constructor, and clearUserData sets it back to false.
     */
    private boolean userCheck;
    /**
     * Null after construction until set. clearUserData sets it to Disable rather than null, so a
     * cleared object and a fresh one differ here.
     */
    private BatakGame.AuthType autoSignin;
    /**
     * Boxed Long, so it is null after either constructor until setScore or clearUserData runs.
     */
    private Long score;
    private String authName;
    private String authImage;
    private String email;
    private String authToken;

    /**
     * Leaves every field null and userCheck false. Callers must set the device fields through
     * setters before using them.
     */
    public Login()
    {

    }

    /**
     * Fills only the device and app fields. All user and auth fields stay null, userCheck false
     * and autoSignin null.
     */
    public Login(String appId, String deviceId, String deviceKind, String appVersion, String platform, String systemVersion, String phoneName) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.deviceKind = deviceKind;
        this.appVersion = appVersion;
        this.platform = platform;
        this.systemVersion = systemVersion;
        this.phoneName = phoneName;
    }

    /**
     * Resets user state but not all of it to null. userId becomes "", score becomes 0 and
     * autoSignin becomes Disable, while the other user fields become null. A cleared object
     * therefore answers getUserId with "" instead of null, and getScore with 0 instead of null.
     */
    public void clearUserData()
    {
        this.userCheck = false;
        this.userId = "";
        this.userName = null;
        this.autoSignin = BatakGame.AuthType.Disable;
        this.score = 0L;
        this.authId = null;
        this.authName = null;
        this.authImage = null;
        this.email = null;
        this.authToken = null;
        this.token  = null;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAuthId() {
        return authId;
    }

    public String getAuthImage() {
        return authImage;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public BatakGame.AuthType getAutoSignin() {
        return autoSignin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKind() {
        return deviceKind;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * May return null on an object that was never cleared or given a score, so unboxing it to a
     * long would throw NullPointerException.
     */
    public Long getScore() {
        return score;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns "" after clearUserData but null on a freshly constructed object, so emptiness checks
     * should cover both.
     */
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isUserCheck() {
        return userCheck;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setAuthImage(String authImage) {
        this.authImage = authImage;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAutoSignin(BatakGame.AuthType autoSignin) {
        this.autoSignin = autoSignin;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKind(String deviceKind) {
        this.deviceKind = deviceKind;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserCheck(boolean userCheck) {
        this.userCheck = userCheck;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

/*
 * Bean holding the fields every request carries: client identity (os, version, device, device id)
 * and the user's Weibo token and user id. It has plain getters and setters and no checks.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:请求基类，各请求共有的设备与用户信息<br>
 * 注意事项:<br>
 */
public class BaseRequest {
    // 操作系统
    protected String os;
    // 客户端版本
    protected String version;
    // 设备型号
    protected String device;
    // 设备id
    protected String deviceid;
    // 微博token
    protected String token;
    // 用户id
    protected String userid;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getToken() {
        return token;
    }

    /**
     * In the shown callers, this is either the Weibo token just received at login or the stored
     * Sina or Tencent token when a complaint is sent.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Set from ComplaintSettings.USERID when a complaint is created; that value is null after
     * logout.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }
}

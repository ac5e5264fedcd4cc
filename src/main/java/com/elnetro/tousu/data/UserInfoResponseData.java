/*
 * Holds the user id the server returns after saving a user's details, as a string.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:用户信息响应数据子类<br>
 * 注意事项:<br>
 */
public class UserInfoResponseData {
    // 用户id
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}

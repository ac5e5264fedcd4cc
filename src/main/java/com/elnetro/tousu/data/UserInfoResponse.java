/*
 * Holds a user-info reply: the base response fields plus one UserInfoResponseData payload in data.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:用户信息请求返回数据
 * 注意事项:<br>
 */
public class UserInfoResponse extends BaseResponse{
    private UserInfoResponseData data;

    public UserInfoResponseData getData() {
        return data;
    }

    public void setData(UserInfoResponseData data) {
        this.data = data;
    }
}

/*
 * Holds a user-account reply: the base response fields plus one UserAccountResponseData payload in
 * data.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述：获取用户投诉数据<br>
 * 注意事项:<br>
 */
public class UserAccountResponse extends BaseResponse {
    private UserAccountResponseData data;

    public UserAccountResponseData getData() {
        return data;
    }

    public void setData(UserAccountResponseData data) {
        this.data = data;
    }
}

/*
 * Describes the request for the top-shops list; it adds no fields of its own and only overrides
 * toString to list the inherited base fields.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:获取TOP商家列表请求<br>
 * 注意事项:<br>
 */
public class TopShopRequest extends BaseRequest {

    @Override
    public String toString() {
        return "UserInfoRequest: "
                + "os=" + os + ","
                + "version=" + version + ","
                + "device=" + device + ","
                + "deviceId=" + deviceid + ","
                + "token=" + token + ","
                + "userid=" + userid;
    }

}

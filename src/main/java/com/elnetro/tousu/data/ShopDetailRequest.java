/*
 * Describes a request for one shop's details: the inherited base request fields plus a numeric
 * shop id, with a one-line text form.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:获取店家信息请求<br>
 * 注意事项:<br>
 */
public class ShopDetailRequest extends BaseRequest {
    //店家id
    private long shopid;

    public long getShopid() {
        return shopid;
    }

    public void setShopid(long shopid) {
        this.shopid = shopid;
    }

    /**
     * Builds a single line under the label ShopListRecord that lists the inherited request fields
     * and then shopid.
     */
    @Override
    public String toString() {
        return "ShopListRecord: "
                + "os=" + os + ","
                + "version=" + version + ","
                + "device=" + device + ","
                + "deviceId=" + deviceid + ","
                + "token=" + token + ","
                + "shopid=" + shopid;
    }
}

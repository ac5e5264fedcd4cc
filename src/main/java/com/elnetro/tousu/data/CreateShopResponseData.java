/*
 * Carries the payload of a create-shop reply, which is only the new shop's id, stored as a string.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:创建商家请求响应数据子类<br>
 * 注意事项:<br>
 */
public class CreateShopResponseData {
        //商店id
     private String shopid;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }
}

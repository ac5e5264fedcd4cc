/*
 * Holds a shop-detail reply: the base response fields plus one ShopDetailResponseData payload in
 * data.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述：获取店家信息响应数据<br>
 * 注意事项:<br>
 */
public class ShopDetailResponse extends BaseResponse {
    private ShopDetailResponseData data;

    public ShopDetailResponseData getData() {
        return data;
    }

    public void setData(ShopDetailResponseData data) {
        this.data = data;
    }
}

/*
 * Holds a reply listing shops with complaints: the base response fields plus a list of
 * ShopListResponseData items with plain accessors.
 */
package com.elnetro.tousu.data;

import java.util.List;

/**
 * 功能描述：获取投诉商家列表响应数据实体<br>
 * 注意事项:<br>
 */
public class ShopListResponse extends BaseResponse {
    private List<ShopListResponseData> data;

    public List<ShopListResponseData> getData() {
        return data;
    }

    public void setData(List<ShopListResponseData> data) {
        this.data = data;
    }
}

/*
 * Holds the top-shops reply: the base response fields plus a list of TopShopResponseData items,
 * read and replaced through plain accessors.
 */
package com.elnetro.tousu.data;

import java.util.List;

/**
 * 功能描述：获取TOP商家响应列表数据<br>
 * 注意事项:<br>
 */
public class TopShopResponse extends BaseResponse {
    private List<TopShopResponseData> data;

    public List<TopShopResponseData> getData() {
        return data;
    }

    public void setData(List<TopShopResponseData> data) {
        this.data = data;
    }
}

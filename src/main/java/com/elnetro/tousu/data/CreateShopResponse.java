/*
 * Holds a create-shop reply: the base response fields plus one CreateShopResponseData payload in
 * data.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:创建商家请求响应数据<br>
 * 注意事项:<br>
 */
public class CreateShopResponse extends BaseResponse {
    private CreateShopResponseData data;

    public CreateShopResponseData getData() {
        return data;
    }

    public void setData(CreateShopResponseData data) {
        this.data = data;
    }
}

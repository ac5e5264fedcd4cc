/*
 * Wraps the create-complaint reply: Gson fills data from the reply's data object and leaves it
 * null when that object is absent.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:发布投诉响应数据<br>
 * 注意事项:<br>
 */
public class CreateComplaintResponse extends BaseResponse {
    // 响应内容
    private CreateComplaintResponseData data;

    public CreateComplaintResponseData getData() {
        return data;
    }

    public void setData(CreateComplaintResponseData data) {
        this.data = data;
    }
}

/*
 * Holds a delete-complaint reply: the base response fields plus one ComplaintDeleteResponseData
 * payload, kept in data.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述：删除投诉响应数据实体<br>
 * 注意事项:<br>
 */
public class ComplaintDeleteResponse extends BaseResponse {
    private ComplaintDeleteResponseData data;

    public ComplaintDeleteResponseData getData() {
        return data;
    }

    public void setData(ComplaintDeleteResponseData data) {
        this.data = data;
    }
}

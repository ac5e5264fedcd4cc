/*
 * Holds a complaint-list reply: the base response fields plus a list of ComplaintListResponseData
 * items, read and replaced through plain accessors.
 */
package com.elnetro.tousu.data;

import java.util.List;

/**
 * 功能描述：获取投诉列表响应数据实体<br>
 * 注意事项:<br>
 */
public class ComplaintListResponse extends BaseResponse {
    private List<ComplaintListResponseData> data;

    public List<ComplaintListResponseData> getData() {
        return data;
    }

    public void setData(List<ComplaintListResponseData> data) {
        this.data = data;
    }
}

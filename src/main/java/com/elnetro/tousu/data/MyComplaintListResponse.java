/*
 * Holds the current user's complaint-list reply: the base response fields plus a list of
 * MyComplaintListResponseData items with plain accessors.
 */
package com.elnetro.tousu.data;

import java.util.List;

/**
 * 功能描述：我的投诉列表响应数据<br>
 * 注意事项:<br>
 */
public class MyComplaintListResponse extends BaseResponse {
    private List<MyComplaintListResponseData> data;

    public List<MyComplaintListResponseData> getData() {
        return data;
    }

    public void setData(List<MyComplaintListResponseData> data) {
        this.data = data;
    }
}

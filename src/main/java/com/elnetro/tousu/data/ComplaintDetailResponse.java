/*
 * Holds a complaint-detail reply: the base response fields plus a list of
 * ComplaintDetailResponseData items, read and replaced through plain accessors.
 */
package com.elnetro.tousu.data;

import java.util.List;

/**
 * 功能描述：投诉详情响应数据实体<br>
 * 注意事项:<br>
 */
public class ComplaintDetailResponse extends BaseResponse {
    // 服务器返回改数据为数组形式，所以List<>
    private List<ComplaintDetailResponseData> data;

    public List<ComplaintDetailResponseData> getData() {
        return data;
    }

    public void setData(List<ComplaintDetailResponseData> data) {
        this.data = data;
    }

}

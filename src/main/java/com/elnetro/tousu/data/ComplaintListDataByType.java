/*
 * Pairs a list type string with one complaint entry; it is a plain holder whose two fields are set
 * and read with no checks, so either field may stay null.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:按列表类型缓存的投诉<br>
 * 注意事项:<br>
 */
public class ComplaintListDataByType {
    // 列表类型
    private String type;
    // 投诉
    private ComplaintListResponseData complaintListResponseData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ComplaintListResponseData getComplaintListResponseData() {
        return complaintListResponseData;
    }

    public void setComplaintListResponseData(ComplaintListResponseData complaintListResponseData) {
        this.complaintListResponseData = complaintListResponseData;
    }
}

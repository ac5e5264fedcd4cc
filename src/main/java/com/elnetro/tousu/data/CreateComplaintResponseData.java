/*
 * Holds the id the server assigns to a newly published complaint, read from the reply's
 * complaintid key.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:发布投诉响应数据子类<br>
 * 注意事项:<br>
 */
public class CreateComplaintResponseData {
    // 投诉id
    private String complaintid;

    public String getComplaintid() {
        return complaintid;
    }

    public void setComplaintid(String complaintid) {
        this.complaintid = complaintid;
    }
}

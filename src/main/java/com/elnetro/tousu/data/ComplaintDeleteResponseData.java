/*
 * Carries the payload of a delete-complaint reply, the complaint id and a result flag, both as
 * strings; it also inherits the base reply fields.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:删除投诉响应数据子类<br>
 */
public class ComplaintDeleteResponseData extends BaseResponse {
    // 投诉ID
    private String complaintid;
    // 是否删除成功
    private String flag;

    public String getComplaintid() {
        return complaintid;
    }

    public void setComplaintid(String complaintid) {
        this.complaintid = complaintid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}

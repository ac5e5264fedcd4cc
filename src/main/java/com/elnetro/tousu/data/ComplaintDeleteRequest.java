/*
 * Delete request that names the complaint by complaint_id. It adds its own user_id field, separate
 * from the inherited userid, and nothing here copies one into the other.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:删除投诉请求<br>
 * 注意事项:<br>
 */
public class ComplaintDeleteRequest extends BaseRequest {
    // 投诉id
    private String complaint_id;
    // 用户id
    private String user_id;

    public String getComplaint_id() {
        return complaint_id;
    }

    public void setComplaint_id(String complaint_id) {
        this.complaint_id = complaint_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}

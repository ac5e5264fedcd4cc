/*
 * Extends a complaint list entry with the owning weiboid and a flag. The flag tells whether the
 * inherited image holds a local file path instead of a server address, and it defaults to false.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:我的投诉列表响应数据子类<br>
 * 注意事项:<br>
 */
public class MyComplaintListResponseData extends ComplaintListResponseData {
    // 所属用户id
    private String weiboid;
    // image是否为本地图片路径（尚未发送成功的投诉）
    private boolean locationImage;

    public String getWeiboid() {
        return weiboid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public boolean isLocationImage() {
        return locationImage;
    }

    public void setLocationImage(boolean locationImage) {
        this.locationImage = locationImage;
    }
}

/*
 * Shop details from the server: the shop's longitude and latitude as strings, and its list of
 * complaints. The getter returns the stored list itself, so a change a caller makes to it is seen
 * by every other holder of this object. The list is null if it was never set.
 */
package com.elnetro.tousu.data;

import java.util.List;

/**
 * 功能描述:店家信息响应数据子类<br>
 * 注意事项:<br>
 */
public class ShopDetailResponseData {
    // 经度
    private String longitude;
    // 纬度
    private String latitude;
    // 店家的投诉，最新的在前
    private List<ShopComplaintDetail> comments;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public List<ShopComplaintDetail> getComments() {
        return comments;
    }

    public void setComments(List<ShopComplaintDetail> comments) {
        this.comments = comments;
    }
}

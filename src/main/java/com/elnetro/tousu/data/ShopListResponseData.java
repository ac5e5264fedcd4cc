/*
 * One shop in a shop list reply: its id, name, complaint total, distance, and longitude and
 * latitude. Each value arrives and stays a string, so sorting by total or distance needs parsing
 * first; comparing the strings directly puts "9" after "10". No ordering or equality is defined,
 * so two entries for the same shop are distinct objects.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:投诉商家列表响应数据子类<br>
 * 注意事项:<br>
 */
public class ShopListResponseData {
    // 商家id
    private String shopid;
    // 商家名称
    private String shopname;
    // 投诉总数
    private String total;
    // 距离（米）
    private String distance;
    // 经度
    private String longitude;
    // 纬度
    private String latitude;

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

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
}

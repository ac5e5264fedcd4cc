/*
 * One entry of a complaint list. It adds complaint, shop, position and distance fields to the
 * complaint detail it extends; all of these are strings except the int id. Its natural order comes
 * from the id alone, so sorting a list of entries puts them in ascending id order. Entries with
 * equal ids compare as equal whatever their other fields hold.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:投诉列表响应数据子类<br>
 * 注意事项:<br>
 */
public class ComplaintListResponseData extends ShopComplaintDetail implements Comparable<ComplaintListResponseData> {
    // 本地缓存中的位置，DBHelper保存时设置
    private int id;
    // 投诉id
    private String complaintid;
    // 商家id
    private String shopid;
    // 商家名称
    private String shopname;
    // 商家经度
    private String longitude;
    // 商家纬度
    private String latitude;
    // 距离（米）
    private String distance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComplaintid() {
        return complaintid;
    }

    public void setComplaintid(String complaintid) {
        this.complaintid = complaintid;
    }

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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * 按id（缓存时的位置）排序，恢复保存时的顺序
     */
    @Override
    public int compareTo(ComplaintListResponseData another) {
        // The subtraction gives a negative, zero or positive result: for ids 3 and 7 it returns
        // -4, so the entry with id 3 sorts first.
        return id - another.id;
    }
}

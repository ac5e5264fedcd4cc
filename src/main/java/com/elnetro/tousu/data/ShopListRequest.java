/*
 * Asks for the list of shops that have complaints, either near a longitude and latitude or
 * matching a keyword, as the type field chooses. Nothing here checks that the other fields fit the
 * type, so the keyword and the coordinates may be set together or both left null.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:获取投诉商家列表请求<br>
 * 注意事项:<br>
 */
public class ShopListRequest extends BaseRequest {
    // location 按位置 / key 按关键字
    private String type;
    // 关键字
    private String keyword;
    // 经度
    private String longitude;
    // 纬度
    private String latitude;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

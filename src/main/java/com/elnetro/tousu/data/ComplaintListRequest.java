/*
 * Carries the filters for fetching a complaint list: the list type, a surrounding range, and a
 * longitude and latitude, all kept as strings. The list task places it under the key
 * ComplaintListRecord and serialises it with Gson, so these field names are the JSON keys the
 * server receives.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:获取投诉列表请求<br>
 * 注意事项:<br>
 */
public class ComplaintListRequest extends BaseRequest {
    // 列表类型：new / hot / nearby
    private String type;
    // 周边范围（米）
    private String scope;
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

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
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

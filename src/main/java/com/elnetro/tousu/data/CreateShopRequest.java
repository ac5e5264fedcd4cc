/*
 * Describes a shop to create, with a name, a category, and a longitude and latitude kept as
 * strings. The create-shop task places it under the key CreateShopRecord and serialises it with
 * Gson, so these field names are the JSON keys sent to the server.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:创建商家请求<br>
 * 注意事项:<br>
 */
public class CreateShopRequest extends BaseRequest {
    // 商家名称
    private String shopname;
    // 分类
    private String category;
    // 经度
    private String longitude;
    // 纬度
    private String latitude;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

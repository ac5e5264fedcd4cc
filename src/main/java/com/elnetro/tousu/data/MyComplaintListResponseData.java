package com.elnetro.tousu.data;

/**
 * 功能描述:我的投诉列表响应数据子类<br>
 * 注意事项:<br>
 */
public class MyComplaintListResponseData {
    // 本地保存时的位置
    private int id;
    // 所属用户id
    private String weiboid;
    // 投诉id
    private String complaintid;
    // 商家id
    private String shopid;
    // 商家名称
    private String shopname;
    // text 文字图片 / audio 语音
    private String type;
    // 文字
    private String text;
    // 图片地址
    private String image;
    // 缩略图地址
    private String image_thumb;
    // 语音地址
    private String audio;
    // 语音时长（秒）
    private String audio_length;
    // 1 新浪 / 2 腾讯
    private String usertype;
    // 发布时间（毫秒）
    private String timestamp;
    // 商家经度
    private String longitude;
    // 商家纬度
    private String latitude;
    // image是否为本地图片路径（尚未发送成功的投诉）
    private boolean locationImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public void setImage_thumb(String image_thumb) {
        this.image_thumb = image_thumb;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio_length() {
        return audio_length;
    }

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    public boolean isLocationImage() {
        return locationImage;
    }

    public void setLocationImage(boolean locationImage) {
        this.locationImage = locationImage;
    }
}

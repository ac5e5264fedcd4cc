/*
 * Describes one complaint to publish: the target shop, a type string, text, local paths for an
 * image and an audio clip, the clip's length, and three string fields for encoded file contents.
 * The create-complaint task wraps it under CreateComplaintRecord and serialises it with Gson, so
 * renaming a field changes the JSON key the server sees. Gson leaves unset string fields out of
 * the JSON by default.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:发布投诉请求，也作为投诉草稿保存<br>
 * 注意事项:<br>
 */
public class CreateComplaintRequest extends BaseRequest {
    // 商家id
    private long shopid;
    // 商家名称
    private String shopname;
    // text 文字图片 / audio 语音
    private String type;
    // 文字
    private String text;
    // 本地图片路径
    private String image;
    // 本地语音路径
    private String audio;
    // 语音时长（秒）
    private String audiolength;
    // 图片内容，Base64
    private String imagefile;
    // 缩略图内容，Base64
    private String thumbfile;
    // 语音内容，Base64
    private String audiofile;

    public long getShopid() {
        return shopid;
    }

    /**
     * Takes a primitive long, so an unset shop goes out as 0. The list entries hold shopid as a
     * string, so a caller converts it first, for example with Long.parseLong.
     */
    public void setShopid(long shopid) {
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

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudiolength() {
        return audiolength;
    }

    public void setAudiolength(String audiolength) {
        this.audiolength = audiolength;
    }

    public String getImagefile() {
        return imagefile;
    }

    public void setImagefile(String imagefile) {
        this.imagefile = imagefile;
    }

    public String getThumbfile() {
        return thumbfile;
    }

    public void setThumbfile(String thumbfile) {
        this.thumbfile = thumbfile;
    }

    public String getAudiofile() {
        return audiofile;
    }

    public void setAudiofile(String audiofile) {
        this.audiofile = audiofile;
    }
}

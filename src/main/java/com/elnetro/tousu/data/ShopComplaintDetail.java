/*
 * One complaint as the server describes it: its type, text, image and thumbnail addresses, audio
 * address and length, the poster's name, avatar and user type, and a publish time. Every field is
 * a String, so numbers such as the audio length and the millisecond timestamp reach callers
 * unparsed. DateUtil turns the timestamp into display text and returns the raw string when it is
 * not a number. The complaint list entries extend this class, and shop details hold a list of it,
 * so a field added here shows up in all of them.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:一条投诉，店家投诉列表中的一项；首页和我的投诉的列表项也由此扩展<br>
 * 注意事项:<br>
 */
public class ShopComplaintDetail {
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
    // 投诉人
    private String username;
    // 投诉人头像
    private String avatarurl;
    // 1 新浪 / 2 腾讯
    private String usertype;
    // 发布时间（毫秒）
    private String timestamp;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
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
}

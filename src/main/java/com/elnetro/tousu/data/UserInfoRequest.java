/*
 * Carries a microblog user's details to the server: the user type, the account id under weiboid, a
 * screen name and an icon URL, all unchecked strings. The save-user-info path answers with a data
 * object holding userid, which UserInfoResponseData models.
 */
package com.elnetro.tousu.data;

/**
 * 功能描述:提交微博用户信息请求<br>
 * 注意事项:<br>
 */
public class UserInfoRequest extends BaseRequest {
    // 1 新浪 / 2 腾讯
    private String usertype;
    // 微博账号id
    private String weiboid;
    // 微博昵称
    private String screenname;
    // 微博头像
    private String iconurl;

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public String getScreenname() {
        return screenname;
    }

    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }
}

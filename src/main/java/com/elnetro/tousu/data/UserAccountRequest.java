package com.elnetro.tousu.data;

/**
 * 功能描述:获取用户投诉数据请求<br>
 * 注意事项:<br>
 */
public class UserAccountRequest extends BaseRequest {
    //此处没有字段，因为userid在BaseRequest用
}

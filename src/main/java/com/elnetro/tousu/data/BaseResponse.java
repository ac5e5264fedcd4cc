package com.elnetro.tousu.data;

/**
 * 功能描述:响应基类，各响应的内容在子类的data中<br>
 * 注意事项:<br>
 */
public class BaseResponse {
}

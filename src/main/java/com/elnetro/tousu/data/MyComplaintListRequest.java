package com.elnetro.tousu.data;

/**
 * 功能描述:我的投诉列表请求<br>
 * 注意事项:<br>
 */
public class MyComplaintListRequest extends BaseRequest {

}

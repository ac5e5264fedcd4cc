package com.elnetro.tousu.data;

/**
 * 功能描述:TOP商家响应数据子类<br>
 * 注意事项:服务器返回的字段客户端暂未使用<br>
 */
public class TopShopResponseData {
}

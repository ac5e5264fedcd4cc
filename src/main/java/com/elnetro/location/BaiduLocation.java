package com.elnetro.location;

import com.baidu.location.LocServiceMode;

/**
 * 百度定位服务
 */
public interface BaiduLocation {

	/**
	 * 设置产品名称
	 * @param Prod
	 */
	public void setProdName(String Prod);
	
	
	/**
	 * 设置获取的地址中坐标类型
	 * @param coorType
	 */
	public void setCoorType(String coorType);
	
	/**
	 * 设置获取的地址中地址类型
	 * @param addrType
	 */
	public void setAddrType(String addrType);
	
	/**
	 * 设置服务模式
	 * @param serviceMode
	 */
	public void setServiceMode(LocServiceMode serviceMode);
	
	/**
	 * 设置刷新时间间隔，多长时间刷新一次
	 * @param timeSpan 单位为秒
	 */
	public void setTimeSpan(int timeSpan);
	
	/**
	 * 是否监听位置改变改变
	 * @param notified
	 */
	public void isNotified(Boolean notified) ;
	
	
	/**
	 * 是否获得定位信息
	 */
	public void isGetLocationInfo(Boolean getLocationInfo);
	
	/**
	 *  设置默认配置
	 */
	public void setDefaultConfig();
	
    /**
     *  打开gps
     */
	public void openGPS();
	
    /**
     *  关闭gps
     */
	public void closeGPS();
	
	
	/**
	 * 开始定位
	 */
	public void start();
	
	/**
	 * 结束定位
	 */
	public void stop();

	/**
	 * 发出定位请求
	 */
	public void locating();

	/**
	 * 获得定位信息
	 */
	public LocationInfo getLocationInfo();
	
}

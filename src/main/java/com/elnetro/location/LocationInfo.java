/*
 * Holds one position result from the Baidu location service as plain strings: the return code, fix
 * time, accuracy radius, longitude in x, latitude in y and an address. Nothing is parsed or
 * checked, so any numeric use needs conversion by the reader.
 */
package com.elnetro.location;

/**
 * 百度定位返回的位置信息
 */
public class LocationInfo {
	private String error;	// 返回码，161为定位成功
	private String time;	// 定位时间
	private String radius;	// 精度半径
	private String x;		// 经度
	private String y;		// 纬度
	private String detail;	// 详细地址

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}

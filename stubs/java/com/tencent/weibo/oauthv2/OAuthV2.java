/*
 * Plain holder: every field is null until its setter is called.
 */
package com.tencent.weibo.oauthv2;

/**
 * Stand-in for the Tencent weibo SDK's OAuthV2: holds the app's and the signed-in user's OAuth 2
 * values; signs nothing in.
 */
public class OAuthV2 {

	private String clientId;
	private String clientSecret;
	private String accessToken;
	private String openid;
	private String openkey;
	private String clientIP;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public void setOpenkey(String openkey) {
		this.openkey = openkey;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}
}

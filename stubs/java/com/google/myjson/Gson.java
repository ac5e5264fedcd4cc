package com.google.myjson;

/**
 * Stand-in for the repackaged Gson (com.google.myjson) that the app was built with: hands on to
 * Gson (com.google.gson).
 */
public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public String toJson(Object src) {
		return gson.toJson(src);
	}

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}

package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's ReceiveListener: gets each answer of
 * LocationClient.getLocation() as a JSON string, or "InternetException" when there is no position.
 */
public interface ReceiveListener {
	void onReceive(String receivedStr);
}

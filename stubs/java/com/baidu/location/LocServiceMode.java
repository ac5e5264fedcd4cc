package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocServiceMode: how the client answers requests.
 */
public enum LocServiceMode {
	Immediat, Background
}

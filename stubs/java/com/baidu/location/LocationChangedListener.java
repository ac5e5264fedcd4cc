package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationChangedListener: told when an answer carries a
 * position that differs from the last one.
 */
public interface LocationChangedListener {
	void onLocationChanged();
}

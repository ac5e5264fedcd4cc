package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient: answers each getLocation() request with
 * the device's last known GPS position from android's LocationManager, in the JSON form of the
 * SDK's location answer, handed synchronously to every receive listener. With no position it hands
 * "InternetException". There is no periodic locating: one answer per request.
 */
public class LocationClient {

	private final Context context;
	private final List<ReceiveListener> receiveListeners = new ArrayList<ReceiveListener>();
	private final List<LocationChangedListener> changedListeners = new ArrayList<LocationChangedListener>();
	private boolean started = false;
	private Location last;

	public LocationClient(Context context) {
		this.context = context;
	}

	// Settings of the real SDK; the answers here do not depend on them.
	public void setProdName(String prod) {}
	public void setCoorType(String type) {}
	public void setAddrType(String type) {}
	public void setServiceMode(LocServiceMode mode) {}
	public void setTimeSpan(int millis) {}
	public void openGPS() {}
	public void closeGPS() {}
	public synchronized void start() { started = true; }
	public synchronized void stop() { started = false; }

	public synchronized void addRecerveListener(ReceiveListener l) { receiveListeners.add(l); }
	public synchronized void removeReceiveListeners() { receiveListeners.clear(); }
	public synchronized void addLocationChangedlistener(LocationChangedListener l) { changedListeners.add(l); }
	public synchronized void removeLocationChangedLiteners() { changedListeners.clear(); }

	/**
	 * Sends one request: 0 when it was sent (the listeners have the answer when this returns),
	 * 1 when the client is not started, 2 when no receive listener is registered.
	 */
	public int getLocation() {
		List<ReceiveListener> receivers;
		List<LocationChangedListener> watchers = new ArrayList<LocationChangedListener>();
		String answer;
		synchronized (this) {
			if (!started) {
				return 1;
			}
			if (receiveListeners.isEmpty()) {
				return 2;
			}
			receivers = new ArrayList<ReceiveListener>(receiveListeners);
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location loc = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			answer = loc == null ? "InternetException" : toJson(loc);
			if (loc != null && (last == null || last.getLatitude() != loc.getLatitude()
					|| last.getLongitude() != loc.getLongitude())) {
				last = new Location(loc);
				watchers.addAll(changedListeners);
			}
		}
		for (ReceiveListener l : receivers) {
			l.onReceive(answer);
		}
		for (LocationChangedListener l : watchers) {
			l.onLocationChanged();
		}
		return 0;
	}

	private String toJson(Location loc) {
		try {
			JSONObject result = new JSONObject();
			result.put("error", "161");
			result.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date(loc.getTime() > 0 ? loc.getTime() : System.currentTimeMillis())));
			JSONObject point = new JSONObject();
			point.put("x", String.valueOf(loc.getLongitude()));
			point.put("y", String.valueOf(loc.getLatitude()));
			JSONObject addr = new JSONObject();
			addr.put("detail", address(loc));
			JSONObject content = new JSONObject();
			content.put("radius", String.valueOf(loc.getAccuracy()));
			content.put("point", point);
			content.put("addr", addr);
			JSONObject answer = new JSONObject();
			answer.put("result", result);
			answer.put("content", content);
			return answer.toString();
		} catch (JSONException e) {
			return "InternetException";
		}
	}

	/** The address line android's Geocoder gives for the position, or "" when it has none. */
	private String address(Location loc) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
				return found.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			// no geocoder answer: no address
		}
		return "";
	}
}

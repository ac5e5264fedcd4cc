/*
 * Stand-in for the complaint server behind ComplaintSettings.HOST (http://complaints.example:8080/51/ws),
 * which can't be had. A small working replacement: it listens on 127.0.0.1:8080 under /51/ws, keeps users,
 * shops, complaints and the uploaded files (in a temp folder) in memory, starts empty and computes every
 * answer from what was posted. Each request is {"<Name>Record": {...}}, each reply {"data": ...} in UTF-8.
 * Stored files are served back by GET on /51/ws/files/<name>.
 */
package com.elnetro.tousu.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the complaint endpoints from in-memory lists and takes calls in a set order: start binds
 * port 8080 on the address the name complaints.example resolves to, or on loopback when that name
 * does not resolve, and does nothing while a server is already running. serve strips the /51/ws
 * prefix from the path. A path under /files/ with one segment returns a saved upload; any other
 * path has the value of the first member of the JSON body passed to answer. answer, start, stop
 * and reset all lock the class, so posts never overlap a reset. Users, shops and complaints take
 * ids from one shared counter, which reset sets back to 1, while upload names keep counting. A
 * RuntimeException becomes a 500 reply with its text, and an unknown path becomes a 404.
 */
public class ComplaintServer {
	private static final String CONTEXT = "/51/ws";
	private static HttpServer server;
	private static File folder;
	private static long nextId = 1;
	// never reset: the app caches downloads by file name, so a name is not used twice in one run
	private static long nextFile = 1;
	private static final List<JsonObject> users = new ArrayList<JsonObject>();
	private static final List<JsonObject> shops = new ArrayList<JsonObject>();
	private static final List<JsonObject> complaints = new ArrayList<JsonObject>(); // oldest first

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			if (folder == null) {
				folder = Files.createTempDirectory("complaint-server").toFile();
			}
			// where the tests' hosts file puts the app's host (127.0.0.1), else this machine's loopback
			InetAddress address;
			try {
				address = InetAddress.getByName("complaints.example");
			} catch (UnknownHostException e) {
				address = InetAddress.getLoopbackAddress();
			}
			server = HttpServer.create(new InetSocketAddress(address, 8080), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		server.createContext(CONTEXT, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized void reset() {
		users.clear();
		shops.clear();
		complaints.clear();
		nextId = 1;
		File[] files = folder == null ? null : folder.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("complaint server stand-in on http://127.0.0.1:8080" + CONTEXT);
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			if (path.startsWith("/files/")) {
				File f = new File(folder, path.substring(7));
				if (path.indexOf('/', 7) >= 0 || !f.isFile()) {
					reply(ex, 404, "text/plain", new byte[0]);
					return;
				}
				String mime = URLConnection.guessContentTypeFromName(f.getName());
				reply(ex, 200, mime == null ? "application/octet-stream" : mime, Files.readAllBytes(f.toPath()));
				return;
			}
			JsonObject r = null;
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (body.trim().length() > 0) {
				JsonObject top = JsonParser.parseString(body).getAsJsonObject();
				if (top.size() > 0) {
					r = top.entrySet().iterator().next().getValue().getAsJsonObject();
				}
			}
			if (r == null) {
				r = new JsonObject();
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String files = "http://" + (host == null ? "127.0.0.1:8080" : host) + CONTEXT + "/files/";
			JsonObject out = answer(path, r, files);
			if (out == null) {
				reply(ex, 404, "text/plain", new byte[0]);
				return;
			}
			reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/** The reply to a post on path: {"data": ...}, {} when there is nothing to answer, null for an unknown path. */
	private static synchronized JsonObject answer(String path, JsonObject r, String files) {
		if (path.equals("/tousu/saveuserinfo")) {
			JsonObject user = null;
			for (JsonObject u : users) {
				if (s(u, "usertype").equals(s(r, "usertype")) && s(u, "weiboid").equals(s(r, "weiboid"))) {
					user = u;
				}
			}
			if (user == null) {
				user = new JsonObject();
				user.addProperty("userid", String.valueOf(nextId++));
				user.addProperty("usertype", s(r, "usertype"));
				user.addProperty("weiboid", s(r, "weiboid"));
				users.add(user);
			}
			user.addProperty("screenname", s(r, "screenname"));
			user.addProperty("iconurl", s(r, "iconurl"));
			user.addProperty("token", s(r, "token"));
			return data(obj("userid", s(user, "userid")));
		} else if (path.equals("/tousu/createshop")) {
			JsonObject shop = new JsonObject();
			shop.addProperty("shopid", String.valueOf(nextId++));
			for (String k : new String[] { "shopname", "category", "longitude", "latitude", "userid" }) {
				shop.addProperty(k, s(r, k));
			}
			shops.add(shop);
			return data(obj("shopid", s(shop, "shopid")));
		} else if (path.equals("/tousu/shoplist")) {
			boolean byKey = "key".equals(s(r, "type"));
			boolean located = s(r, "latitude").length() > 0 && s(r, "longitude").length() > 0;
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject shop : shops) {
				if (byKey && !s(shop, "shopname").contains(s(r, "keyword"))) {
					continue;
				}
				JsonObject item = new JsonObject();
				for (String k : new String[] { "shopid", "shopname", "longitude", "latitude" }) {
					item.addProperty(k, s(shop, k));
				}
				item.addProperty("total", String.valueOf(countOf(s(shop, "shopid"))));
				if (located) {
					item.addProperty("distance", String.valueOf(distance(r, shop)));
				}
				list.add(item);
			}
			if (!byKey && located) {
				sortBy(list, "distance", 1);
			}
			return data(array(list));
		} else if (path.equals("/tousu/createcomplaint")) {
			JsonObject shop = find(shops, "shopid", s(r, "shopid"));
			if (shop == null || find(users, "userid", s(r, "userid")) == null) {
				return new JsonObject(); // no data, nothing stored
			}
			JsonObject c = new JsonObject();
			c.addProperty("complaintid", String.valueOf(nextId++));
			c.addProperty("shopid", s(shop, "shopid"));
			c.addProperty("userid", s(r, "userid"));
			c.addProperty("type", s(r, "type"));
			c.addProperty("text", s(r, "text"));
			// the lists parse audio_length as a number for every row
			c.addProperty("audio_length", s(r, "audiolength").isEmpty() ? "0" : s(r, "audiolength"));
			c.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
			c.addProperty("image", saveFile(r, "imagefile", "image", "jpg"));
			c.addProperty("image_thumb", saveFile(r, "thumbfile", "image", "jpg"));
			c.addProperty("audio", saveFile(r, "audiofile", "audio", "amr"));
			complaints.add(c);
			return data(obj("complaintid", s(c, "complaintid")));
		} else if (path.equals("/tousu/newcomplaintlist")) {
			String type = s(r, "type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = complaints.size() - 1; i >= 0; i--) { // newest first
				JsonObject c = complaints.get(i);
				JsonObject shop = find(shops, "shopid", s(c, "shopid"));
				JsonObject item = item(c, files);
				if (type.equals("hot")) {
					item.addProperty("total", countOf(s(c, "shopid")));
					item.addProperty("latest", latestOf(s(c, "shopid")));
				} else if (type.equals("nearby")) {
					String scope = s(r, "scope");
					long d = distance(r, shop);
					if (d > (scope.length() == 0 ? 1000 : Double.parseDouble(scope))) {
						continue;
					}
					item.addProperty("distance", String.valueOf(d));
				}
				list.add(item);
			}
			if (type.equals("hot")) {
				sortBy(list, "latest", -1); // keeps each shop's complaints together
				sortBy(list, "total", -1);
				for (JsonObject item : list) {
					item.remove("total");
					item.remove("latest");
				}
			} else if (type.equals("nearby")) {
				sortBy(list, "distance", 1);
			}
			return data(array(list));
		} else if (path.equals("/tousu/shopdetail")) {
			JsonObject shop = find(shops, "shopid", s(r, "shopid"));
			JsonObject data = new JsonObject();
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (shop != null) {
				data.addProperty("longitude", s(shop, "longitude"));
				data.addProperty("latitude", s(shop, "latitude"));
				for (int i = complaints.size() - 1; i >= 0; i--) {
					if (s(complaints.get(i), "shopid").equals(s(shop, "shopid"))) {
						list.add(item(complaints.get(i), files));
					}
				}
			}
			data.add("comments", array(list));
			return data(data);
		} else if (path.equals("/tousu/mycomplaintlist")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = complaints.size() - 1; i >= 0; i--) {
				if (s(complaints.get(i), "userid").equals(s(r, "userid"))) {
					list.add(item(complaints.get(i), files));
				}
			}
			return data(array(list));
		} else if (path.equals("/tousu/deletecomplaint")) {
			JsonObject c = find(complaints, "complaintid", s(r, "complaint_id"));
			boolean mine = c != null && s(c, "userid").equals(s(r, "user_id"));
			if (mine) {
				complaints.remove(c);
			}
			JsonObject data = obj("complaintid", s(r, "complaint_id"));
			data.addProperty("flag", mine ? "0" : "1");
			return data(data);
		}
		return null;
	}

	/** One complaint as the lists carry it (fields of ComplaintListResponseData and its kin). */
	private static JsonObject item(JsonObject c, String files) {
		JsonObject shop = find(shops, "shopid", s(c, "shopid"));
		JsonObject user = find(users, "userid", s(c, "userid"));
		JsonObject item = new JsonObject();
		for (String k : new String[] { "complaintid", "shopid", "type", "text", "audio_length", "timestamp" }) {
			item.addProperty(k, s(c, k));
		}
		for (String k : new String[] { "image", "image_thumb", "audio" }) {
			if (c.has(k) && !c.get(k).isJsonNull()) {
				item.addProperty(k, files + s(c, k));
			}
		}
		item.addProperty("shopname", s(shop, "shopname"));
		item.addProperty("longitude", s(shop, "longitude"));
		item.addProperty("latitude", s(shop, "latitude"));
		item.addProperty("username", s(user, "screenname"));
		item.addProperty("avatarurl", s(user, "iconurl"));
		item.addProperty("usertype", s(user, "usertype"));
		item.addProperty("weiboid", s(user, "weiboid"));
		return item;
	}

	/** Stores the Base64 contents of r[fileKey] under a new name with the extension of r[pathKey]. */
	private static String saveFile(JsonObject r, String fileKey, String pathKey, String ext) {
		String content = s(r, fileKey);
		if (content.length() == 0) {
			return null;
		}
		String local = s(r, pathKey);
		int dot = local.lastIndexOf('.');
		if (dot > local.lastIndexOf('/') && dot < local.length() - 1) {
			ext = local.substring(dot + 1);
		}
		String name = "f" + (nextFile++) + "." + ext;
		try {
			Files.write(new File(folder, name).toPath(), Base64.getDecoder().decode(content));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return name;
	}

	private static int countOf(String shopid) {
		int n = 0;
		for (JsonObject c : complaints) {
			if (s(c, "shopid").equals(shopid)) {
				n++;
			}
		}
		return n;
	}

	private static int latestOf(String shopid) {
		int latest = -1;
		for (int i = 0; i < complaints.size(); i++) {
			if (s(complaints.get(i), "shopid").equals(shopid)) {
				latest = i;
			}
		}
		return latest;
	}

	/** Haversine distance in metres on a sphere of 6371000 m, from the posted position to the shop. */
	private static long distance(JsonObject r, JsonObject shop) {
		double lat1 = Math.toRadians(Double.parseDouble(s(r, "latitude")));
		double lat2 = Math.toRadians(Double.parseDouble(s(shop, "latitude")));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(Double.parseDouble(s(shop, "longitude")) - Double.parseDouble(s(r, "longitude")));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a))));
	}

	/** Stable sort by a numeric field, ascending (order 1) or descending (order -1). */
	private static void sortBy(List<JsonObject> list, final String key, final int order) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return order * Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble());
			}
		});
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The field as a String ("" when absent or null); numbers keep their plain form (12, not 12.0). */
	private static String s(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		return o.get(key).getAsString();
	}

	private static JsonObject data(JsonElement data) {
		JsonObject o = new JsonObject();
		o.add("data", data);
		return o;
	}

	private static JsonObject obj(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}
}

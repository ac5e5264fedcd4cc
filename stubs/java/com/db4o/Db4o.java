/*
 * Keeps each object as a Gson JSON record in a single JSON-array file rather than in db4o's own
 * file format, so nested objects live inside their parent's record instead of being stored as
 * objects of their own, and files written here and by db4o cannot be read by each other.
 */
package com.db4o;

import com.db4o.config.Configuration;
import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Query;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the db4o object database (Db4o.openFile and the container it opens): a small
 * object store. Each stored object is kept as a record {className, fields} (fields: the object as
 * Gson's JSON tree, nested objects inside it); commit writes the records to the file as a JSON
 * array, rollback returns to the last commit, opening a file reads them back. Objects are known by
 * identity: within one open container a stored or returned object stays the same instance, and
 * storing it again updates its record.
 */
public class Db4o {

	public static Configuration newConfiguration() {
		return new Configuration() {
		};
	}

	/**
	 * The configuration is ignored here, whereas db4o applies its settings when it opens the file.
	 */
	public static ObjectContainer openFile(Configuration config, String path) {
		return new FileContainer(new File(path));
	}

	private static final class FileContainer implements ExtObjectContainer {

		private final Gson gson = new Gson();
		private final File file;
		private Map<Long, JsonObject> committed = new LinkedHashMap<Long, JsonObject>();
		private Map<Long, JsonObject> current;
		private final Map<Long, Object> objects = new HashMap<Long, Object>();
		private final Map<Object, Long> ids = new IdentityHashMap<Object, Long>();
		private long nextId = 1;
		private boolean closed = false;

		FileContainer(File file) {
			this.file = file;
			if (file.exists() && file.length() > 0) {
				try {
					String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
						long id = e.getAsJsonObject().get("id").getAsLong();
						e.getAsJsonObject().remove("id");
						committed.put(id, e.getAsJsonObject());
						nextId = Math.max(nextId, id + 1);
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			current = copy(committed);
		}

		private static Map<Long, JsonObject> copy(Map<Long, JsonObject> records) {
			Map<Long, JsonObject> c = new LinkedHashMap<Long, JsonObject>();
			for (Map.Entry<Long, JsonObject> e : records.entrySet()) {
				c.put(e.getKey(), e.getValue().deepCopy());
			}
			return c;
		}

		private void checkOpen() {
			if (closed) {
				throw new IllegalStateException("database closed");
			}
		}

		private Class<?> classOf(JsonObject record) {
			try {
				return Class.forName(record.get("className").getAsString(), true, Db4o.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				return null;
			}
		}

		/** The instance this container gives for a record, made from the record the first time. */
		private Object instance(long id, JsonObject record) {
			Object o = objects.get(id);
			if (o == null) {
				o = gson.fromJson(record.get("fields"), classOf(record));
				objects.put(id, o);
				ids.put(o, id);
			}
			return o;
		}

		/**
		 * The whole object graph is written again on every call, while db4o by default updates
		 * only the stored object's own members on a repeated store (update depth 1).
		 */
		public synchronized void store(Object obj) {
			checkOpen();
			Long id = ids.get(obj);
			if (id == null) {
				id = nextId++;
				ids.put(obj, id);
				objects.put(id, obj);
			}
			JsonObject record = new JsonObject();
			record.addProperty("className", obj.getClass().getName());
			record.add("fields", gson.toJsonTree(obj));
			current.put(id, record);
		}

		/**
		 * Nested objects vanish with the record because they are kept inside it, whereas db4o
		 * deletes only the object itself unless cascading delete is configured.
		 */
		public synchronized void delete(Object obj) {
			checkOpen();
			Long id = ids.remove(obj);
			if (id != null) {
				objects.remove(id);
				current.remove(id);
			}
		}

		public synchronized void commit() {
			checkOpen();
			committed = copy(current);
			write(file);
		}

		private void write(File to) {
			JsonArray all = new JsonArray();
			for (Map.Entry<Long, JsonObject> e : committed.entrySet()) {
				JsonObject r = e.getValue().deepCopy();
				r.addProperty("id", e.getKey());
				all.add(r);
			}
			try {
				Files.write(to.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Also puts the committed field values back into live instances, whereas db4o's rollback
		 * leaves objects in memory unchanged until they are refreshed through ext().
		 */
		public synchronized void rollback() {
			checkOpen();
			current = copy(committed);
			// Instances of records that no longer exist are forgotten; the others take back their
			// committed field values.
			for (Long id : new ArrayList<Long>(objects.keySet())) {
				Object o = objects.get(id);
				JsonObject record = current.get(id);
				if (record == null) {
					objects.remove(id);
					ids.remove(o);
					continue;
				}
				Object saved = gson.fromJson(record.get("fields"), o.getClass());
				for (Class<?> k = o.getClass(); k != Object.class; k = k.getSuperclass()) {
					for (Field f : k.getDeclaredFields()) {
						if (!Modifier.isStatic(f.getModifiers())) {
							try {
								f.setAccessible(true);
								f.set(o, f.get(saved));
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					}
				}
			}
		}

		public synchronized boolean close() {
			if (!closed) {
				commit();
				closed = true;
			}
			return true;
		}

		public synchronized boolean isClosed() {
			return closed;
		}

		public synchronized void backup(String path) {
			checkOpen();
			write(new File(path));
		}

		public ExtObjectContainer ext() {
			return this;
		}

		/** True when every field of the example that is not null, 0 or false equals the record's. */
		private static boolean matches(JsonElement example, JsonElement got) {
			if (example.isJsonObject()) {
				for (Map.Entry<String, JsonElement> e : example.getAsJsonObject().entrySet()) {
					JsonElement v = e.getValue();
					if (v.isJsonNull() || (v.isJsonArray() && v.getAsJsonArray().size() == 0) || (v.isJsonPrimitive()
							&& ((v.getAsJsonPrimitive().isNumber() && v.getAsDouble() == 0)
							|| (v.getAsJsonPrimitive().isBoolean() && !v.getAsBoolean())))) {
						continue;
					}
					if (got == null || !got.isJsonObject() || !got.getAsJsonObject().has(e.getKey())
							|| !matches(v, got.getAsJsonObject().get(e.getKey()))) {
						return false;
					}
				}
				return true;
			}
			return example.equals(got);
		}

		@SuppressWarnings("unchecked")
		public synchronized <T> List<T> queryByExample(Object example) {
			checkOpen();
			JsonElement fields = gson.toJsonTree(example);
			List<T> found = new ArrayList<T>();
			for (Map.Entry<Long, JsonObject> e : current.entrySet()) {
				Class<?> k = classOf(e.getValue());
				if (k != null && example.getClass().isAssignableFrom(k) && matches(fields, e.getValue().get("fields"))) {
					found.add((T) instance(e.getKey(), e.getValue()));
				}
			}
			return found;
		}

		public Query query() {
			return new Node(this, null, new ArrayList<String>());
		}

		private static JsonElement at(JsonElement fields, List<String> path) {
			for (String name : path) {
				fields = fields != null && fields.isJsonObject() ? fields.getAsJsonObject().get(name) : null;
			}
			return fields == null ? JsonNull.INSTANCE : fields;
		}

		private static int compare(JsonElement a, JsonElement b) {
			if (a.isJsonNull() || b.isJsonNull()) {
				return (a.isJsonNull() ? 0 : 1) - (b.isJsonNull() ? 0 : 1);
			}
			JsonPrimitive x = a.getAsJsonPrimitive(), y = b.getAsJsonPrimitive();
			return x.isNumber() && y.isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble())
					: x.getAsString().compareTo(y.getAsString());
		}

		@SuppressWarnings("unchecked")
		synchronized <T> List<T> select(Class<?> type, List<Object[]> constraints, final List<List<String>> orders) {
			checkOpen();
			List<Map.Entry<Long, JsonObject>> hits = new ArrayList<Map.Entry<Long, JsonObject>>();
			for (Map.Entry<Long, JsonObject> e : current.entrySet()) {
				Class<?> k = classOf(e.getValue());
				boolean ok = k != null && (type == null || type.isAssignableFrom(k));
				for (int i = 0; ok && i < constraints.size(); i++) {
					Object want = constraints.get(i)[1];
					ok = at(e.getValue().get("fields"), (List<String>) constraints.get(i)[0])
							.equals(want == null ? JsonNull.INSTANCE : gson.toJsonTree(want));
				}
				if (ok) {
					hits.add(e);
				}
			}
			Collections.sort(hits, new Comparator<Map.Entry<Long, JsonObject>>() {
				public int compare(Map.Entry<Long, JsonObject> a, Map.Entry<Long, JsonObject> b) {
					for (List<String> path : orders) {
						int c = FileContainer.compare(at(a.getValue().get("fields"), path), at(b.getValue().get("fields"), path));
						if (c != 0) {
							return c;
						}
					}
					return 0;
				}
			});
			List<T> found = new ArrayList<T>();
			for (Map.Entry<Long, JsonObject> e : hits) {
				found.add((T) instance(e.getKey(), e.getValue()));
			}
			return found;
		}
	}

	/** A query, or one field node of it (path: the field names from the queried object down). */
	private static final class Node implements Query {

		private final FileContainer container;
		private final Node root;
		private final List<String> path;
		private Class<?> type;
		private final List<Object[]> constraints = new ArrayList<Object[]>();
		private final List<List<String>> orders = new ArrayList<List<String>>();

		Node(FileContainer container, Node root, List<String> path) {
			this.container = container;
			this.root = root == null ? this : root;
			this.path = path;
		}

		public Query constrain(Object constraint) {
			if (this == root && constraint instanceof Class) {
				type = (Class<?>) constraint;
			} else {
				root.constraints.add(new Object[] { path, constraint });
			}
			return this;
		}

		public Query descend(String fieldName) {
			List<String> p = new ArrayList<String>(path);
			p.add(fieldName);
			return new Node(container, root, p);
		}

		public Query orderAscending() {
			root.orders.add(path);
			return this;
		}

		public <T> List<T> execute() {
			return container.select(root.type, root.constraints, root.orders);
		}
	}
}

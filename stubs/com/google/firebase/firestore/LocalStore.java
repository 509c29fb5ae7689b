// Stand-in storage for the Firestore replacement (Firestore is not served by any registry): keeps
// each collection as a JSON file on this machine. Not part of the Firestore API.
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Documents live in DIR/<collection>.json as {"docId": {field: value}}. DIR is the system property
 * "firebase.local.dir", or java.io.tmpdir/firebase-local when it is unset, so the data outlives
 * the app process (and a Robolectric application) like a server's would.
 */
public final class LocalStore {

    /** One read-modify-write step on a whole collection. */
    public interface Edit<R> {
        R apply(Map<String, Map<String, Object>> docs) throws Exception;
    }

    private LocalStore() {
    }

    public static File dir() {
        String path = System.getProperty("firebase.local.dir");
        return path != null ? new File(path) : new File(System.getProperty("java.io.tmpdir"), "firebase-local");
    }

    /** Loads the collection, runs the step, saves the collection, and returns the step's result. */
    public static synchronized <R> R edit(String collection, Edit<R> edit) throws Exception {
        File file = new File(dir(), collection + ".json");
        Map<String, Map<String, Object>> docs = new TreeMap<>();
        if (file.exists()) {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String id = it.next();
                docs.put(id, toMap(json.getJSONObject(id)));
            }
        }
        R result = edit.apply(docs);
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
            out.put(doc.getKey(), toJson(doc.getValue()));
        }
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            throw new IOException("Cannot create " + file.getParentFile());
        }
        File tmp = new File(file.getPath() + ".tmp");
        Files.write(tmp.toPath(), out.toString(2).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return result;
    }

    static JSONObject toJson(Map<String, Object> map) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            json.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : JSONObject.wrap(e.getValue()));
        }
        return json;
    }

    static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws Exception {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        // Numbers come back as org.json parsed them, such as an Integer for a small whole number,
        // where Firestore gives Long or Double; convert and sameValue bridge the difference.
        return value;
    }

    /** A Map is taken as is; a POJO gives its public fields and public getters. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> fromObject(Object pojo) throws Exception {
        if (pojo instanceof Map) return new LinkedHashMap<>((Map<String, Object>) pojo);
        Map<String, Object> map = new LinkedHashMap<>();
        // Firestore annotations such as @Exclude are not read here, so every public non-static,
        // non-transient field and every getter is stored.
        for (Field f : pojo.getClass().getFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) map.put(f.getName(), f.get(pojo));
        }
        for (Method m : pojo.getClass().getMethods()) {
            String name = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || name.equals("getClass")) continue;
            String prop = name.startsWith("get") && name.length() > 3 ? name.substring(3)
                    : name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class ? name.substring(2) : null;
            if (prop == null) continue;
            prop = Character.toLowerCase(prop.charAt(0)) + prop.substring(1);
            if (!map.containsKey(prop)) map.put(prop, m.invoke(pojo));
        }
        return map;
    }

    /** Builds a T with its no-arg constructor and fills public fields, or else setters, by name. */
    static <T> T toObject(Map<String, Object> data, Class<T> type) throws Exception {
        T object = type.getDeclaredConstructor().newInstance();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            String name = e.getKey();
            Field field = null;
            try {
                field = type.getField(name);
            } catch (NoSuchFieldException ignored) {
            }
            if (field != null && !Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.set(object, convert(e.getValue(), field.getType()));
                continue;
            }
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method m : type.getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                    m.invoke(object, convert(e.getValue(), m.getParameterTypes()[0]));
                    break;
                }
            }
        }
        return object;
    }

    private static Object convert(Object value, Class<?> to) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (to == long.class || to == Long.class) return n.longValue();
            if (to == int.class || to == Integer.class) return n.intValue();
            if (to == double.class || to == Double.class) return n.doubleValue();
            if (to == float.class || to == Float.class) return n.floatValue();
            if (to == short.class || to == Short.class) return n.shortValue();
            // A number read into a String field becomes its text, where Firestore's mapper fails
            // the conversion.
            if (to == String.class) return String.valueOf(value);
        }
        if (value == null && to.isPrimitive()) {
            return to == boolean.class ? Boolean.FALSE : convert(0, to);
        }
        return value;
    }

    /** Firestore equality: numbers compare by value whatever their Java type. */
    static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }
}

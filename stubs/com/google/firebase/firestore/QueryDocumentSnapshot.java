// Stand-in for Cloud Firestore's QueryDocumentSnapshot (not served by any registry): one stored
// document, readable as a Map or mapped onto a POJO.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    /** Always true: a query only returns documents that exist. */
    public boolean exists() {
        return true;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return new LinkedHashMap<>(data);
    }

    /** Fills a new T (no-arg constructor) from the fields, by public field or setter name. */
    public <T> T toObject(Class<T> valueType) {
        try {
            return LocalStore.toObject(data, valueType);
        } catch (Exception e) {
            throw new RuntimeException("Could not map document " + id + " to " + valueType.getName(), e);
        }
    }
}

// Stand-in for Cloud Firestore's DocumentReference (not served by any registry): writes one
// document of the local JSON store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Replaces the whole document with the fields of data (a Map or a POJO). */
    public Task<Void> set(Object data) {
        try {
            Map<String, Object> fields = LocalStore.fromObject(data);
            LocalStore.edit(collection, docs -> docs.put(id, fields));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Sets the given field/value pairs; fails, writing nothing, when the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        try {
            if (moreFieldsAndValues.length % 2 != 0) {
                throw new IllegalArgumentException("Fields and values must come in pairs");
            }
            LocalStore.edit(collection, docs -> {
                Map<String, Object> doc = docs.get(id);
                if (doc == null) throw new IllegalStateException("NOT_FOUND: no document " + collection + "/" + id);
                doc.put(field, value);
                for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
                    doc.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
                }
                return null;
            });
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}

// Stand-in for Cloud Firestore's Query (not served by any registry): equality filters run over
// the local JSON store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    final String collection;
    private final List<Object[]> filters;

    Query(String collection, List<Object[]> filters) {
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[]{field, value});
        return new Query(collection, more);
    }

    /** Matching documents in document-ID order. */
    public Task<QuerySnapshot> get() {
        try {
            List<QueryDocumentSnapshot> found = LocalStore.edit(collection, docs -> {
                List<QueryDocumentSnapshot> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
                    if (matches(doc.getValue())) list.add(new QueryDocumentSnapshot(doc.getKey(), doc.getValue()));
                }
                return list;
            });
            // The query has run and the task is complete before get returns, where Firestore's
            // task finishes later, after a server or cache read.
            return Tasks.forResult(new QuerySnapshot(found));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] filter : filters) {
            String field = (String) filter[0];
            if (!data.containsKey(field) || !LocalStore.sameValue(data.get(field), filter[1])) return false;
        }
        return true;
    }
}

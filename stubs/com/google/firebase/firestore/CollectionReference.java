// Stand-in for Cloud Firestore's CollectionReference (not served by any registry): a collection
// of the local JSON store.
package com.google.firebase.firestore;

import java.security.SecureRandom;
import java.util.ArrayList;

public class CollectionReference extends Query {

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(String collection) {
        super(collection, new ArrayList<>());
    }

    /** A reference with a new random 20-character ID; nothing is written. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return new DocumentReference(collection, id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collection, documentPath);
    }
}

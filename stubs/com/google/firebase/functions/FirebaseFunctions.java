// Stand-in for Cloud Functions for Firebase (not served by any registry): callable functions run
// locally on this machine (see LocalFunctions).
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static FirebaseFunctions instance;

    private FirebaseFunctions() {
    }

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) {
            instance = new FirebaseFunctions();
        }
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}

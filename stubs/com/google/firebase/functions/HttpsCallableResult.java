// Stand-in for Cloud Functions' HttpsCallableResult (not served by any registry): what a local
// function returned.
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}

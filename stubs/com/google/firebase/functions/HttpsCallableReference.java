// Stand-in for Cloud Functions' HttpsCallableReference (not served by any registry): calls a
// function of LocalFunctions instead of the network.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        try {
            return Tasks.forResult(new HttpsCallableResult(LocalFunctions.call(name, data)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}

// Stand-in for the app's server-side Cloud Functions (not served by any registry): runs them on
// this machine against the local Firestore store.
package com.google.firebase.functions;

import android.util.Log;

import com.google.firebase.firestore.LocalStore;

import java.security.SecureRandom;
import java.util.Map;

final class LocalFunctions {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LocalFunctions() {
    }

    static Object call(String name, Object data) throws Exception {
        if (name.equals("getVerificationCode")) {
            return getVerificationCode((Map<?, ?>) data);
        }
        throw new IllegalArgumentException("NOT_FOUND: no function " + name);
    }

    /**
     * Checks data.verifCode against the code kept in field verification_code of Users/{data.uid}
     * (0 means none). A match returns the code and clears it, so it is used once. An empty
     * verifCode (a request to send one), or none pending, issues a new 6-digit code, stored there
     * and "mailed" (logged); the call then returns "false", as it does for a wrong code or an
     * unknown user.
     */
    private static String getVerificationCode(Map<?, ?> data) throws Exception {
        String uid = String.valueOf(data.get("uid"));
        String typed = String.valueOf(data.get("verifCode")).trim();
        return LocalStore.edit("Users", docs -> {
            Map<String, Object> user = docs.get(uid);
            if (user == null) return "false";
            Object stored = user.get("verification_code");
            long code = stored instanceof Number ? ((Number) stored).longValue() : 0;
            if (code == 0 || typed.isEmpty()) {
                code = 100000 + RANDOM.nextInt(900000);
                user.put("verification_code", code);
                Log.i("FirebaseFunctions", "Verification code " + code + " sent to " + user.get("email"));
                return "false";
            }
            if (!String.valueOf(code).equals(typed)) return "false";
            user.put("verification_code", 0L);
            return String.valueOf(code);
        });
    }
}

/*
 * Callback that reports whether a user exists.
 */
package com.bramerel.vault.calculator.utils;

public interface FirebaseCallback {
    void onCallback(boolean isUserExist);
}

/*
 * Holds one process-wide User reference in a static field, null until assigned.
 */
package com.bramerel.vault.calculator.model;

public class CurrentFirebaseUser {

    public static User user;

}

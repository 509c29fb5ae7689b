/*
 * Holds the Firestore "Users" collection reference, obtained once at class load and shared by
 * FirebaseData.
 */
package com.bramerel.vault.calculator.utils;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

public class FirebaseDataConstants {
    public static final CollectionReference REFERENCE = FirebaseFirestore.getInstance().collection("Users");

}

/*
 * Reads and writes user documents in the Firestore collection held by
 * FirebaseDataConstants.REFERENCE, and keeps the user last loaded or written in the static
 * CurrentFirebaseUser.user. getUserByEmail reports its result through a boolean callback.
 * checkIfUserExist either inserts a new document under a fresh id or overwrites the one found by
 * email. Every call is asynchronous, so CurrentFirebaseUser.user changes only later, when
 * Firestore completes, and not when the method returns. renewVerificationCode and
 * updateUserDbKeyQuestionAndAnswer depend on a current user with an id already being set.
 */
package com.bramerel.vault.calculator.utils;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.model.CurrentFirebaseUser;
import com.bramerel.vault.calculator.model.User;

public class FirebaseData {

    /**
     * Created lazily by getInstance, with no locking.
     */
    public static FirebaseData instance = null;
    public String TAG = FirebaseData.class.getCanonicalName();

    public static FirebaseData getInstance() {
        if (instance == null) {
            instance = new FirebaseData();
        }
        return instance;
    }

    public void getUserByEmail(String mail, final FirebaseCallback firebaseCallback) {
        // On completion, a successful query with documents calls onCallback once per document. Two
        // documents sharing an email therefore give two true calls, and the later one is left in
        // CurrentFirebaseUser.user. A successful task with a null result calls nothing.
        FirebaseDataConstants.REFERENCE.whereEqualTo("email", mail).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
               try {
                   if (task.isSuccessful()) {
                       if (task.getResult() != null) {
                           if (task.getResult().size() == 0) {
                               firebaseCallback.onCallback(false);
                           } else {
                               for (QueryDocumentSnapshot document : task.getResult()) {
                                   if (document.exists()) {
                                       Log.d(TAG, document.getId() + " => " + document.getData());
                                       CurrentFirebaseUser.user = document.toObject(User.class);
                                       firebaseCallback.onCallback(true);
                                   } else firebaseCallback.onCallback(false);
                               }
                           }
                       }
                   } else {
                       firebaseCallback.onCallback(false);
                       Log.d(TAG, "Error getting documents: ", task.getException());
                   }
               }catch (Exception e){
                   // Any exception while handling the result, such as from toObject, is reported
                   // as false.
                   firebaseCallback.onCallback(false);
                   Log.e(TAG, e.getMessage());
               }
            }
        });
    }

    public void addFirebaseUser(final User user) {
        // document() with no path only generates a random id locally. The next line stores the
        // user under that id, so user.id is already set inside the stored document.
        user.id = FirebaseDataConstants.REFERENCE.document().getId();
        FirebaseDataConstants.REFERENCE.document(user.id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // Runs on completion whether or not the write succeeded.
                CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    public void renewVerificationCode(){
        if (CurrentFirebaseUser.user != null){
            // Uses CurrentFirebaseUser.user.id and changes only verification_code, setting it to
            // 0.
            FirebaseDataConstants.REFERENCE.document(CurrentFirebaseUser.user.id).update("verification_code",0).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Log.d(TAG, task.toString());
                }
            });
        }
    }

    public void updateFirebaseUser(final User user) {
        FirebaseDataConstants.REFERENCE.document(user.id).set(user).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                CurrentFirebaseUser.user = user;
                Log.d(TAG, task.toString());
            }
        });
    }

    public void checkIfUserExist(final User firebaseUser) {
        FirebaseDataConstants.REFERENCE.whereEqualTo("email", firebaseUser.email).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // The email is saved to preferences on every successful query, before the
                    // choice between insert and overwrite.
                    PrefsSelection.getInstance().AddPrefs("constant_email",firebaseUser.email);
                    if (task.getResult() != null && task.getResult().size() == 0) {
                        //user don't exists -> add to firebase
                        addFirebaseUser(firebaseUser);
                    } else {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            if (document.exists()) {
                                User user = document.toObject(User.class);
                                // Copying the stored id makes the next set overwrite that document
                                // with all of firebaseUser's fields instead of creating a second
                                // document.
                                firebaseUser.id = user.id;
                                updateFirebaseUser(firebaseUser);
                            } else {
                                addFirebaseUser(firebaseUser);
                            }
                        }
                    }
                } else {
                    Log.d(TAG, task.toString());

                }
            }
        });
    }

    public void updateUserDbKeyQuestionAndAnswer(final String db_key, final String db_SecQuestion, final String db_SecAnswer) {
        try {
            // update takes field and value pairs, so only these three fields change. If
            // CurrentFirebaseUser.user is null, the NullPointerException is caught below and only
            // logged.
            FirebaseDataConstants.REFERENCE.document(CurrentFirebaseUser.user.id).update("db_key", db_key, "db_SecQuestion", db_SecQuestion, "db_SecAnswer", db_SecAnswer).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Only db_key is copied into the local user; the question and answer are not.
                    CurrentFirebaseUser.user.db_key = db_key;
                    Log.d(TAG, task.toString());
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }
}

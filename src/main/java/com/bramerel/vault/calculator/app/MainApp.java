package com.bramerel.vault.calculator.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application: one instance, reachable from everywhere through getInstance(). Firebase is set
 * up first, from the project settings in res/values/google_services.xml, and its analytics kept in
 * mFirebaseAnalytics for Firebase_Event_Constants.
 */
public class MainApp extends Application {

    private static MainApp instance;
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }
}

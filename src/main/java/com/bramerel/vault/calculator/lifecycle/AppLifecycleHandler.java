/*
 * Tracks whether the app is in the foreground by combining activity lifecycle callbacks with
 * memory-trim signals. When the UI is hidden, it marks the app as backgrounded and passes the last
 * stopped app activity to the delegate. The next resumed activity sets the flag back and notifies
 * the delegate if it is a Base_Activity.
 */
package com.bramerel.vault.calculator.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.home.Loader_Activity;

public class AppLifecycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {


    public LifeCycleDelegate lifeCycleDelegate;
    /**
     * Starts true, so the first resume after launch does not report foregrounding.
     */
    public boolean appInForeground = true;
    /**
     * The activity recorded by onActivityStopped and read by onTrimMemory; it can still be null at
     * the first trim.
     */
    public Activity activity;

    public AppLifecycleHandler(LifeCycleDelegate lifeCycleDelegate) {
        this.lifeCycleDelegate = lifeCycleDelegate;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after backgrounding notifies the delegate; later resumes find the
        // flag already true.
        if (!appInForeground) {
            appInForeground = true;
            if (activity instanceof Base_Activity) {
                lifeCycleDelegate.onAppForegroundedOwn(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Remember the last stopped activity of this app, except the loader
        if (activity instanceof Loader_Activity) {

        } else if (activity.getClass().getCanonicalName().contains("com.bramerel.vault.calculator")) {
            this.activity = activity;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored, because only UI_HIDDEN signals that all of the app's UI
        // has left the screen.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appInForeground = false;
            lifeCycleDelegate.onAppBackgroundedOwn(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }
}

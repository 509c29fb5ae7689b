/*
 * Remembers the latest activity of this package and reports stops, and some starts, of the
 * observed lifecycle to a LifeCycleDelegate, which LifeCycleRecognitionHelper must set before an
 * event arrives with a Base_Activity remembered. The static killOnStop flag is refreshed from
 * SharedPref at each start. It decides whether a stop clears appInForeground, and so whether the
 * next start calls onAppForegroundedOwn.
 */
package com.bramerel.vault.calculator.lifecycle;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.home.Loader_Activity;
import com.bramerel.vault.calculator.utils.SharedPref;

public class AppLifecycleObserver implements LifecycleObserver {
    public Activity activity;
    public boolean appInForeground = true;
    public static boolean killOnStop;

    public static void setKillOnStop(boolean killOnStop1) {
        killOnStop = killOnStop1;
    }

    public LifeCycleDelegate lifeCycleDelegate;

    public static boolean getKillOnStop() {
        return killOnStop;
    }

    public void LifeCycleRecognitionHelper(LifeCycleDelegate lifeCycleDelegate) {
        this.lifeCycleDelegate = lifeCycleDelegate;
    }

    /**
     * Only activities whose canonical name contains the package replace this.activity. The passed
     * activity then gets the remembered class as activityToGoAfterLoader, unless the remembered
     * one is a Loader_Activity. If nothing has been remembered yet, it gets Start_Activity
     * instead. Any exception, such as a failed Base_Activity cast, is swallowed.
     */
    public void ActivityRecognitionHelper(Activity activity) {
        // Update the recent foreground activity
        if (activity.getClass().getCanonicalName().contains("com.bramerel.vault.calculator")) {
            this.activity = activity;
        }

        try {

            if (this.activity != null) {
                // Double check Class if it's calculator package page
                if (this.activity.getClass().getCanonicalName().contains("com.bramerel.vault.calculator")) {
                    if (this.activity instanceof Loader_Activity) {
                        // Don't update if Loader_Activity
                    } else
                        ((Base_Activity) activity).activityToGoAfterLoader = this.activity.getClass();
                }

            } else
                ((Base_Activity) activity).activityToGoAfterLoader = Start_Activity.class;
        } catch (Exception e) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        setKillOnStop(SharedPref.get_ReVerify() == 1);

        // notify the delegate when the app comes back from the background
        if (!appInForeground) {
            appInForeground = true;
            if (activity != null) {
                if (activity instanceof Base_Activity) {

                    lifeCycleDelegate.onAppForegroundedOwn(activity);
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        // Example: get_ReVerify returns 1, so killOnStop is true, appInForeground turns false, and
        // the next start notifies the delegate; with any other value it stays true and that call
        // is skipped.
        appInForeground = !getKillOnStop();
        if (activity instanceof Base_Activity) {
            // notify the delegate that the app went to the background
            lifeCycleDelegate.onAppBackgroundedOwn(activity);
        }
    }
}

/*
 * Sends app analytics events to Firebase Analytics, plus one AppMetrica event, through a lazily
 * created singleton and a few static helpers. Several methods keep running totals in SharedPref.
 * They fire a one-off event only when a total reaches 10, 20, 30 or 50, through
 * newEventForAdwords. Most instance methods call MainApp.mFirebaseAnalytics without a null check,
 * so it must be set before they run. trackItem, trackRewardedStart and trackRetention check it
 * first.
 */
package com.bramerel.vault.calculator.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cleversolutions.ads.AdStatusHandler;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bramerel.vault.calculator.app.MainApp;

import io.appmetrica.analytics.AppMetrica;

import java.util.HashMap;
import java.util.Map;

public class Firebase_Event_Constants {
    public static String TAG = Firebase_Event_Constants.class.getCanonicalName();
    public static Firebase_Event_Constants instance = null;
    /**
     * Holds the bundle built by whichever instance method last assigned it. Methods that declare a
     * local bundle leave it untouched.
     */
    public Bundle bundle;

    public static Firebase_Event_Constants getInstance() {
        if (instance == null) {
            instance = new Firebase_Event_Constants();
        }
        return instance;
    }

    public Firebase_Event_Constants() {

    }

    public void log_HiddenFiles_Count_Event(){
        // The stored total grows on every call. For example, going from 9 to 10 fires
        // firebasde_hidden_count_10_adwords, while 11 through 19 fire nothing.
        SharedPref.set_HiddenFiles_Counter(SharedPref.get_HiddenFiles_Counter() + 1);
        if (SharedPref.get_HiddenFiles_Counter() == 10 ||SharedPref.get_HiddenFiles_Counter() == 20 || SharedPref.get_HiddenFiles_Counter() == 30 || SharedPref.get_HiddenFiles_Counter() == 50) {
            String id = "firebasde_hidden_count_" + SharedPref.get_HiddenFiles_Counter();
            bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
            newEventForAdwords(id + "_adwords");
        }
    }

    public void log_OpenedFiles_Count_Event(){
        // While SharedPref.checkDay() is true, counting stops once the daily counter passes 5.
        // With the counter at 5, this call raises it to 6, and later calls do nothing until the
        // else branch resets it.
        if (SharedPref.checkDay()){
            if (SharedPref.get_OpenedFiles_Daily_Counter() <= 5){
                SharedPref.set_OpenedFiles_Daily_Counter(SharedPref.get_OpenedFiles_Daily_Counter() + 1);
                SharedPref.set_OpenedFiles_Counter(SharedPref.get_OpenedFiles_Counter() + 1);
                if (SharedPref.get_OpenedFiles_Counter() == 10 || SharedPref.get_OpenedFiles_Counter() == 20 || SharedPref.get_OpenedFiles_Counter() == 30 || SharedPref.get_OpenedFiles_Counter() == 50) {
                    String id = "firebasde_opened_files_count_" + SharedPref.get_OpenedFiles_Counter();
                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
                    newEventForAdwords(id + "_adwords");
                }
            }
        }else {
            // Here the daily counter restarts at 1 and the total still grows by one. No milestone
            // is checked on this path, so a total reaching 10 here fires no event.
            SharedPref.set_OpenedFiles_Daily_Counter(1);
            SharedPref.set_OpenedFiles_Counter(SharedPref.get_OpenedFiles_Counter() + 1);
        }
    }

    public void log_ShowAdd_Event(String id, String name) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent("Showed_Add_Event", bundle);
    }

    /**
     * An ad skipped because the user has premium.
     */
    public void log_PremiumAccount_Event(String id, String name) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent("Premium_Account_Event", bundle);
    }

    /**
     * An ad that was not shown; name carries the reason.
     */
    public void log_DontShowAdd_Event(String id, String name) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent("Dont_Show_Add_Event", bundle);
    }

    /**
     * Counts every shown ad. Like the hidden files count, the event fires when the total reaches
     * 10, 20, 30 or 50.
     */
    public void log_Ads_Count_Event() {
        // Reads and writes the total under the constant_ads_counter key; the first call stores 1.
        int count = SharedPref.getInt("constant_ads_counter", 0) + 1;
        SharedPref.putInt("constant_ads_counter", count);
        if (count == 10 || count == 20 || count == 30 || count == 50) {
            newEventForAdwords("firebasde_ads_count_" + count + "_adwords");
        }
    }

    /**
     * The revenue of one shown ad, by ad type and network.
     */
    public void ads_cost_Event(AdStatusHandler adStatusHandler) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, adStatusHandler.getAdType().name());
        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, adStatusHandler.getNetwork());
        bundle.putLong("price_accuracy", adStatusHandler.getPriceAccuracy());
        // CPM is revenue per thousand impressions, so dividing by 1000 gives the value of one
        // impression. For example, a CPM of 2.5 logs 0.0025.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, adStatusHandler.getCpm() / 1000.0);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        MainApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);
    }

    /**
     * A rewarded ad started on the given screen. Static and null-guarded like trackItem.
     */
    public static void trackRewardedStart(Activity activity, boolean shown, boolean rewarded) {
        // Any exception, such as from a null activity, is caught and only logged, so callers never
        // see it.
        try {
            if (MainApp.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, activity.getClass().getSimpleName());
                bundle.putBoolean("shown", shown);
                bundle.putBoolean("rewarded", rewarded);
                MainApp.mFirebaseAnalytics.logEvent("rewarded_start", bundle);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void log_Firebase_Event(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        // Uses the standard select_content event, with id and name as item parameters.
        MainApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void log_Yandex_Event(String key){
        try {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("key", key);
            // The key serves as the AppMetrica event name and also as a parameter, with a constant
            // value of 1.
            parameters.put("value", 1);
            AppMetrica.reportEvent(key, parameters);
        } catch (Exception e){
            Log.d(TAG, e.toString());
        }
    }

    public void log_Firebase_Simple_Event(String name){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        // The given name is the event name as well as both item parameters, so it must be a valid
        // Firebase event name.
        MainApp.mFirebaseAnalytics.logEvent(name, bundle);
    }

    public void qureka_Firebase_Event(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "qureka_pressed");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "qureka_pressed");
        MainApp.mFirebaseAnalytics.logEvent("qureka_pressed", bundle);
    }

    public void gamezop_Firebase_Event(){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "gamezop_pressed");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "gamezop_pressed");
        MainApp.mFirebaseAnalytics.logEvent("gamezop_pressed", bundle);
    }

    public void log_Settings_Event(String id, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        MainApp.mFirebaseAnalytics.logEvent("Settings", bundle);
    }

    public void log_Win_Coins_Event(int coins) {
        // The coin amount is part of the event name, so each amount is a separate event. For
        // example, 50 coins logs firebasde_win_coins_50.
        String id = "firebasde_win_coins_" + coins;
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        MainApp.mFirebaseAnalytics.logEvent(id, bundle);
    }

    public void log_WheelPlay_Count_Event() {
        // Uses the same daily-capped counting and milestones as log_OpenedFiles_Count_Event,
        // applied to the wheel counters.
        if (SharedPref.checkDay()){
            if (SharedPref.get_PlayWheel_Daily_Counter() <= 5){
                SharedPref.set_PlayWheel_Daily_Counter(SharedPref.get_PlayWheel_Daily_Counter() + 1);
                SharedPref.set_PlayWheel_Counter(SharedPref.get_PlayWheel_Counter() + 1);
                if (SharedPref.get_PlayWheel_Counter() == 10 || SharedPref.get_PlayWheel_Counter() == 20 || SharedPref.get_PlayWheel_Counter() == 30 || SharedPref.get_PlayWheel_Counter() == 50) {
                    String id = "firebasde_wheelplay_count_" + SharedPref.get_PlayWheel_Counter();
                    bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
                    newEventForAdwords(id + "_adwords");
                }
            }
        } else {
            SharedPref.set_PlayWheel_Daily_Counter(1);
            SharedPref.set_PlayWheel_Counter(SharedPref.get_PlayWheel_Counter() + 1);
        }
    }

    public static void trackItem(String id) {
        try {
            if (MainApp.mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
                // Each call counts as one item with a value of 1.0.
                bundle.putDouble(FirebaseAnalytics.Param.VALUE, 1.0);
                bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
                MainApp.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void trackRetention(long retention) {
        if (MainApp.mFirebaseAnalytics != null) {
            String id = "RETURN";
            Bundle bundle = new Bundle();
            bundle.putString(id, id);
            MainApp.mFirebaseAnalytics.logEvent(id, bundle);
            // RETURN is logged on every call, and days 2, 4 and 7 add a second event. For example,
            // retention 4 logs RETURN then RETURN4, while 3 logs only RETURN.
            if (retention == 2 || retention == 4 || retention == 7) {
                id = "RETURN" + retention;
                bundle = new Bundle();
                bundle.putString(id, id);
                MainApp.mFirebaseAnalytics.logEvent(id, bundle);
            }
        }
    }

    public void log_Checked_Days_Event(String id) {
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        MainApp.mFirebaseAnalytics.logEvent("CHECKED_DAYS", bundle);
    }

    public void newEventForAdwords(String id) {
        Bundle bundle = new Bundle();
        // The id is the event name and also the key and value of its single parameter.
        bundle.putString(id, id);
        MainApp.mFirebaseAnalytics.logEvent(id, bundle);
    }

    public void pressedWheel() {
        // Fixed event name for this press; the next three methods follow the same shape with their
        // own names.
        String id = "game_act";
        Bundle bundle = new Bundle();
        bundle.putString(id, id);
        MainApp.mFirebaseAnalytics.logEvent(id, bundle);
    }

    public void pressedPuzzle() {
        String id = "block_puzzle";
        Bundle bundle = new Bundle();
        bundle.putString(id, id);
        MainApp.mFirebaseAnalytics.logEvent(id, bundle);
    }

    public void pressedDropNumber() {
        String id = "drop_number";
        Bundle bundle = new Bundle();
        bundle.putString(id, id);
        MainApp.mFirebaseAnalytics.logEvent(id, bundle);
    }

    public void pressedPuzzle2048() {
        String id = "puzzle_2048";
        Bundle bundle = new Bundle();
        bundle.putString(id, id);
        MainApp.mFirebaseAnalytics.logEvent(id, bundle);
    }

    public void error_Firebase_Event(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
        // All errors share the error_happened event and differ only by the item id.
        MainApp.mFirebaseAnalytics.logEvent("error_happened", bundle);
    }
}

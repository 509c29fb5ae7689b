package com.bramerel.vault.calculator.applock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bramerel.vault.calculator.applock.LockScreenActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

/**
 * Watches which app comes to the front (usage events, so usage access must be granted) and shows
 * LockScreenActivity over a locked package. Base_Activity starts and stops it; it stops itself
 * when app lock is turned off.
 */
public class AppLockService extends Service {

    public static final long CHECK_INTERVAL = 500;

    /**
     * The package the user last unlocked. It stays open until another app comes to the front.
     */
    public static String unlockedPackage = "";

    public Handler handler;
    public String lastPackage = "";

    public final Runnable checkForegroundApp = new Runnable() {
        @Override
        public void run() {
            if (!SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true)) {
                stopSelf();
                return;
            }
            if (BaseUtils.getInstance().isAccessGranted(AppLockService.this)) {
                String top = getForegroundPackage();
                if (top != null && !top.equals(lastPackage)) {
                    lastPackage = top;
                    // This app itself (the lock screen or the vault) neither locks nor ends an
                    // unlock.
                    if (!top.equals(getPackageName()) && !top.equals(unlockedPackage)) {
                        unlockedPackage = "";
                        if (SharedPref.isAppLocked(top) && hasLockCredential()) {
                            showLockScreen(top);
                        }
                    }
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A second start keeps the one polling loop already running.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.post(checkForegroundApp);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(checkForegroundApp);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean hasLockCredential() {
        return !SharedPref.getAppLockPatern().equals("") || !SharedPref.getAppLockPassword().equals("");
    }

    /**
     * The package of the last activity moved to the front in the past 10 seconds, or null when
     * there was none.
     */
    public String getForegroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - 10000, now);
        if (events == null) {
            return null;
        }
        String foreground = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    public void showLockScreen(String app_package) {
        Intent intent = new Intent(this, LockScreenActivity.class);
        intent.putExtra("app_package", app_package);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }
}

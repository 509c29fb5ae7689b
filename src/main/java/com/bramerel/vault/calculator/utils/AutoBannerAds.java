package com.bramerel.vault.calculator.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cleversolutions.ads.android.CASBannerView;

import java.util.List;

/**
 * Adds a banner at the bottom of the registered screens, when they start, without each screen
 * laying one out. AdManagerCas decides whether it shows (not for premium users). One instance,
 * INSTANCE, as the callers use it.
 */
public final class AutoBannerAds {

    public static final AutoBannerAds INSTANCE = new AutoBannerAds();

    public static final String BANNER_TAG = "auto_banner";

    private AutoBannerAds() {
    }

    public void autoAddBannersToActivities(Application application, List<Class<?>> activities) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (activities.contains(activity.getClass())) addBanner(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void addBanner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        CASBannerView banner = content.findViewWithTag(BANNER_TAG);
        if (banner == null) {
            banner = new CASBannerView(activity);
            banner.setTag(BANNER_TAG);
            content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        AdManagerCas.getInstance(activity).checkBanner(banner, activity);
    }
}

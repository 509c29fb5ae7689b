package com.bramerel.vault.calculator.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.home.Loader_Activity;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.lifecycle.AppLifecycleObserver;
import com.bramerel.vault.calculator.lifecycle.LifeCycleDelegate;
import com.bramerel.vault.calculator.premium.CurrentPurchase;
import com.bramerel.vault.calculator.premium.SelfBillingClient;
import com.bramerel.vault.calculator.utils.AdManagerCas;
import com.bramerel.vault.calculator.utils.Message_Event;
import com.bramerel.vault.calculator.utils.PhUtils;
import com.bramerel.vault.calculator.utils.RemoteConfig;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.cleversolutions.ads.MediationManager;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: one instance, reachable from everywhere through getInstance(). At start it
 * sets up Firebase (from the project settings in res/values/google_services.xml), PremiumHelper,
 * remote config, the ads manager, the billing connection and the
 * process lifecycle observer; it also holds the paths shared from other apps until the vault
 * hides them.
 */
public class MainApp extends Application implements LifeCycleDelegate {

    private static MainApp instance;

    public static FirebaseAnalytics mFirebaseAnalytics;

    /** Paths of the files another app shared with the calculator, by type, until they are hidden. */
    public static ArrayList<String> stringArrayListPathImages = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathVideos = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathAudio = new ArrayList<>();
    public static ArrayList<String> stringArrayListPathFiles = new ArrayList<>();

    public AppLifecycleObserver appLifecycleObserver;

    /** Set before the user leaves for another app on purpose (settings, camera, a link), so no ad greets the return. */
    public boolean notToShowAdOnResume = false;
    /** Set when a Qureka page was opened: back in the app, the game's surprise dialog is due. */
    public boolean qureka = false;

    public static final String[] SUBSCRIPTION_IDS = {"week_subsription", "month_subsription", "year_subscription"};
    public static final String[] INAPP_IDS = {"life_subscription"};

    public static MainApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        PhUtils.initialize(this);
        RemoteConfig.init();
        setupCAS();
        setupBillingConnection();

        appLifecycleObserver = new AppLifecycleObserver();
        appLifecycleObserver.LifeCycleRecognitionHelper(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    // ---------------------------------------------------------------- back from the background

    @Override
    public void onAppForegroundedOwn(Activity activity) {
        if (qureka) {
            qureka = false;
            EventBus.getDefault().post(new Events.ShowDialogAfterQureka());
        }
        if (SharedPref.get_ReVerify() == 1 && activity instanceof Base_Activity && !(activity instanceof Loader_Activity)) {
            // The vault asks for the PIN again: the loader opens the calculator's start.
            Base_Activity.activityToGoAfterLoader = activity.getClass();
            Base_Activity.loaderTime = RemoteConfig.loaderTime > 0 ? RemoteConfig.loaderTime : 500;
            Intent intent = new Intent(activity, Loader_Activity.class);
            intent.putExtra("reverify", true);
            activity.startActivity(intent);
            activity.finish();
        } else if (notToShowAdOnResume) {
            notToShowAdOnResume = false;
        } else if (activity instanceof HomeLauncherActivity) {
            AdManagerCas.setShowInterstitialOnResume(true);
            AdManagerCas.getInstance(activity).onResume();
        }
    }

    @Override
    public void onAppBackgroundedOwn(Activity activity) {
        SharedPref.setBackgroundTime(System.currentTimeMillis());
    }

    public void setNotToShowAdOnResume(boolean notToShow) {
        notToShowAdOnResume = notToShow;
    }

    public void setQureka(boolean qureka) {
        this.qureka = qureka;
    }

    // ---------------------------------------------------------------- ads and billing

    /** The interstitial manager of the ads SDK (a stand-in that never fills). */
    public void setupCAS() {
        AdManagerCas.getInstance().manager = new MediationManager();
    }

    /**
     * Connects to the store: the products of the paywalls are listed, and a purchase (made now or
     * before) becomes the current purchase and is announced with a Message_Event.
     */
    public void setupBillingConnection() {
        SelfBillingClient billing = SelfBillingClient.getInstance();
        billing.productSubsList = products(SUBSCRIPTION_IDS, BillingClient.ProductType.SUBS);
        billing.productInAppList = products(INAPP_IDS, BillingClient.ProductType.INAPP);
        billing.mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) onPurchase(billing, purchase);
                    }
                })
                .build();
        billing.mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billing.getSubscInfo();
                    billing.checkSubscription();
                    billing.checkInapp();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private ImmutableList<QueryProductDetailsParams.Product> products(String[] ids, String type) {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String id : ids) {
            list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        return ImmutableList.copyOf(list);
    }

    private void onPurchase(SelfBillingClient billing, Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || !billing.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), this)) {
            return;
        }
        CurrentPurchase.current_purchase = purchase;
        if (!purchase.isAcknowledged()) {
            billing.mBillingClient.acknowledgePurchase(com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
            });
        }
        Message_Event event = new Message_Event();
        event.message = "premium " + purchase.getProducts().get(0);
        EventBus.getDefault().post(event);
    }

    // ---------------------------------------------------------------- small helpers

    /** Paints a button-like view in the theme colour; filled, or else only its text. */
    public void changeBackground(View view, boolean filled) {
        if (view == null) return;
        int color = SharedPref.get_Theme_Color();
        if (filled) {
            view.setBackgroundTintList(ColorStateList.valueOf(color));
            if (view instanceof TextView) ((TextView) view).setTextColor(Color.WHITE);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /** A size in bytes as text: "512 B", "1.5 KB", "20.3 MB", "1.1 GB". */
    public String get_File_Size(long size) {
        if (size <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}

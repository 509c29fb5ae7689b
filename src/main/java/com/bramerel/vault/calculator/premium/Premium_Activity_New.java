/*
 * Shows the premium plans screen. onCreate inflates the layout, and findViews binds the views,
 * starts the shine animation and fills the image carousel from a resource array. On each onStart
 * the activity registers with EventBus and calls setupPremiumSubscriptions with
 * SelfBillingClient's product list. That call puts each product's price on the week, month, year
 * or lifetime card and attaches the click handlers that start a purchase. When a purchase is
 * reported as a Message_Event containing "premium", the event is logged to analytics and a
 * congratulations dialog appears. onStop unregisters from EventBus, so events are received only
 * between onStart and onStop.
 */
package com.bramerel.vault.calculator.premium;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.ProductDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.CongratulationsPremiumDialog;
import com.bramerel.vault.calculator.informarion.Privacy_Policy_Activity;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.Message_Event;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Premium_Activity_New extends Base_Activity {

    public CarouselView imageSlider;
    public ImageView img_close;
    public TextView week_price, month_price, year_price, life_price;
    public TextView week_tv_month, month_tv_month, year_tv_month, life_time;
    public TextView month_tv_month_quantity, year_tv_month_quantity;
    public ConstraintLayout month_premium,year_premium,week_premium,life_premium;
    public TextView privacy_policy;
    /**
     * Filled by load_Premium_Icons and indexed by the carousel listener; entries whose resource id
     * is 0 stay null.
     */
    public Drawable[] premium_Icons;
    public View shine; //for animation

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_new);
        findViews();
    }

    public void findViews() {
        imageSlider = findViewById(R.id.imageSlider);

        img_close = findViewById(R.id.img_close);
        week_price = findViewById(R.id.week_price);
        month_price = findViewById(R.id.month_price);
        year_price = findViewById(R.id.year_price);
        life_price = findViewById(R.id.life_price);

        week_tv_month = findViewById(R.id.week_tv_month);
        month_tv_month = findViewById(R.id.month_tv_month);
        year_tv_month = findViewById(R.id.year_tv_month);
        life_time = findViewById(R.id.life_time);

        month_tv_month_quantity = findViewById(R.id.month_tv_month_quantity);
        year_tv_month_quantity = findViewById(R.id.year_tv_month_quantity);

        year_premium = findViewById(R.id.year_premium);
        month_premium = findViewById(R.id.month_premium);
        week_premium = findViewById(R.id.week_premium);
        life_premium = findViewById(R.id.life_premium);

        privacy_policy = findViewById(R.id.privacy_policy);
        shine = findViewById(R.id.iv_shine);

        AnimUtils.getInstance().shineAnimation(shine,this);

        initSlider();

    }

    public final void initSlider() {
        premium_Icons = load_Premium_Icons();
        // The carousel is set up only when the array has entries. Its page count equals the array
        // length, so every position handed to the listener is a valid index.
        if (premium_Icons.length > 0) {
            imageSlider = findViewById(R.id.imageSlider);
            imageSlider.setImageListener(imageListener);
            imageSlider.setPageCount(premium_Icons.length);
        }
    }

    /**
     * Called by the carousel for each page, with a position from 0 to premium_Icons.length - 1
     * because of the setPageCount call in initSlider.
     */
    public ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, final ImageView imageView) {
            if (!premium_Icons[position].equals("")) {
                imageView.setImageDrawable(premium_Icons[position]);
            }
        }
    };

    public final Drawable[] load_Premium_Icons() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.premium_icons);
        // Sized to the resource array's length. An entry that reads as id 0 (not a resource)
        // leaves a null slot instead of failing.
        Drawable[] models = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {

            int id = typedArray.getResourceId(i, 0);
            if (id != 0) {
                models[i] = ContextCompat.getDrawable(this,id);
            }
        }
        // Returns the TypedArray to the system; it must follow the last getResourceId call.
        typedArray.recycle();
        return models;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set after leaving on every back press, including the close button, which
        // routes through this method.
        SharedPref.setShowFirstPremium(true);
    }

    /**
     * Fills the four plan cards from the product list and then wires the click handlers. It runs
     * on every onStart, so the listeners are reattached each time, and an empty list still leaves
     * the cards clickable with their layout text.
     */
    public void setupPremiumSubscriptions(ArrayList<ProductDetails> premium_coupons) {
        for (ProductDetails sku: premium_coupons) {
            // A subscription's period and price are those of its first offer's last (full price)
            // phase; a one-time product has no period.
            String period = "";
            String price = "";
            // Only the first offer is read, and its last pricing phase is taken as the recurring
            // one. For example, a trial phase followed by a full phase billed P1M yields that full
            // phase's period and price.
            if (sku.getSubscriptionOfferDetails() != null && sku.getSubscriptionOfferDetails().size() > 0) {
                List<ProductDetails.PricingPhase> phases = sku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                period = phases.get(phases.size() - 1).getBillingPeriod();
                price = phases.get(phases.size() - 1).getFormattedPrice();
            } else if (sku.getOneTimePurchaseOfferDetails() != null) {
                price = sku.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
            // The card is chosen by the ISO 8601 billing period: P1W is the week, P1M the month,
            // P1Y the year. Any other period, including the empty one of a one-time product, fills
            // the lifetime card.
            if (period.equals("P1W")) {
                week_price.setSelected(true);
                // The card shows the purchased label instead of the price when the current
                // purchase's first SKU equals this product's id; otherwise it shows the formatted
                // price.
                if (CurrentPurchase.current_purchase!=null && CurrentPurchase.current_purchase.getSkus().size()>0
                &&CurrentPurchase.current_purchase.getSkus().get(0).equals(sku.getProductId())) {
                    week_price.setText(R.string.purchased);
                } else {
                    week_price.setText(price);
                }
            } else if (period.equals("P1M")) {
                // Number of months the plan covers: 1 here, 12 for the yearly card.
                month_tv_month_quantity.setText("1");
                month_price.setSelected(true);
                if (CurrentPurchase.current_purchase!=null && CurrentPurchase.current_purchase.getSkus().size()>0
                        &&CurrentPurchase.current_purchase.getSkus().get(0).equals(sku.getProductId())) {
                    month_price.setText(R.string.purchased);
                } else {
                    month_price.setText(price);
                }
                // The month string's format argument is filled with an empty string.
                month_tv_month.setText(getResources().getString(R.string.month, ""));
            } else if (period.equals("P1Y")) {
                year_tv_month_quantity.setText("12");
                year_price.setSelected(true);
                if (CurrentPurchase.current_purchase!=null && CurrentPurchase.current_purchase.getSkus().size()>0
                        &&CurrentPurchase.current_purchase.getSkus().get(0).equals(sku.getProductId())) {
                    year_price.setText(R.string.purchased);
                } else {
                    year_price.setText(price);
                }
                year_tv_month.setText(getResources().getString(R.string.year, ""));
            }
            else {
                life_price.setSelected(true);
                if (CurrentPurchase.current_purchase!=null && CurrentPurchase.current_purchase.getSkus().size()>0
                        &&CurrentPurchase.current_purchase.getSkus().get(0).equals(sku.getProductId())) {
                    life_price.setText(R.string.purchased);
                } else {
                    life_price.setText(price);
                }
            }
        }

        week_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A purchase is launched only when no current purchase is recorded. Otherwise the
                // thanks dialog opens with an empty SKU and false, so no analytics event is
                // logged.
                if (CurrentPurchase.current_purchase == null) {
                    inappPurchase("week_subsription");
                } else {
                    showThanksDialog("", false);
                }
            }
        });

        month_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CurrentPurchase.current_purchase == null) {
                    inappPurchase("month_subsription");
                } else {
                    showThanksDialog("", false);
                }
            }
        });

        year_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CurrentPurchase.current_purchase == null) {
                    inappPurchase("year_subscription");
                } else {
                    showThanksDialog("", false);
                }
            }
        });

        life_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CurrentPurchase.current_purchase == null) {
                    // The lifetime card calls launchInapPurchase directly, while the three
                    // subscription cards go through inappPurchase to launchSubscriptions.
                    SelfBillingClient.getInstance().launchInapPurchase("life_subscription",Premium_Activity_New.this);
                } else {
                    showThanksDialog("", false);
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed records the SharedPref flag before finish closes the screen.
                onBackPressed();
                finish();
            }
        });

        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Premium_Activity_New.this, Privacy_Policy_Activity.class));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice if onStart repeats while still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Cards and purchased labels are rebuilt from the shared list and CurrentPurchase each
        // time the screen starts.
        setupPremiumSubscriptions(SelfBillingClient.getInstance().skuDetailsArrayList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so no events reach a stopped screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void inappPurchase(String coupon_sku) {
        SelfBillingClient.getInstance().launchSubscriptions(coupon_sku,Premium_Activity_New.this);
    }

    /**
     * String.valueOf turns a null message into "null", which lacks "premium" and is ignored. A
     * matching message is passed on as the SKU name with is_added set to true.
     */
    @Subscribe
    public void onEvent(Message_Event event) {
        if (String.valueOf(event.message).contains("premium")) {
            showThanksDialog(String.valueOf(event.message), true);
        }
    }

    @Override
    public void showThanksDialog(String premium_Sku, boolean is_added) {
        if (is_added) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, premium_Sku);
            MainApp.mFirebaseAnalytics.logEvent("PREMIUM_ACCOUNT", bundle);
        }
        CongratulationsPremiumDialog congratulationsPremiumDialog = CongratulationsPremiumDialog.newInstance(R.layout.dialog_congratulations_premium,this);
        congratulationsPremiumDialog.show(getSupportFragmentManager(),"dialogWarning");

    }

}

/*
 * Shows a full-screen premium offer dialog with four plans (week, month, year, lifetime) and a
 * scrolling list of benefits, using a layout resource id passed through the fragment arguments.
 * onCreateDialog builds the Dialog and then calls three methods in order: findViews binds the view
 * fields, setupPremiumSubscriptions fills prices from the product list held by SelfBillingClient
 * and attaches click handlers, and setupBenefitsAdapter fills the RecyclerView from resource
 * arrays. The later steps depend on fields set by the earlier ones. Payment, restore, the privacy
 * screen and the thanks dialog all go through the static host Activity set by newInstance.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.home.Home_Activity;
import com.bramerel.vault.calculator.informarion.Privacy_Policy_Activity;
import com.bramerel.vault.calculator.premium.CurrentPurchase;
import com.bramerel.vault.calculator.premium.PremiumBenefitsAdapter;
import com.bramerel.vault.calculator.premium.SelfBillingClient;
import com.bramerel.vault.calculator.utils.AdManagerCas;

import java.util.ArrayList;

public class DialogPremiumBlueNew extends DialogFragment {
    public PremiumBenefitsAdapter premiumBenefitsAdapter;
    public Dialog dialog;
    /**
     * Static, so it is shared by every instance, and each newInstance call replaces it with the
     * Activity passed last. It is kept only here and not in the arguments Bundle, so it is not
     * part of the fragment's saved state.
     */
    public static Activity activity;
    public RecyclerView dialog_recycler;
    /**
     * Built by load_Benefits_Icons, with one slot per entry of the icon typed array, and passed to
     * the adapter together with the title and description arrays.
     */
    public Drawable[] benefist_Icons;
    public String[] benefits_Titles;
    public String[] benefits_Description;
    /**
     * Tappable container for each plan; setupPremiumSubscriptions attaches its click handler only
     * when the product list is non-empty.
     */
    public ConstraintLayout week_main_constr, month_main_constr, year_main_constr, life_main_constr;
    public TextView week_price, month_price, year_price, life_price;
    public TextView month_tv_month, week_tv_month, year_tv_month;
    public TextView life_time, life_tv_time;
    public TextView week_tv_week_quantity, month_tv_month_quantity, year_tv_month_quantity;
    /**
     * Background of the plan's frame image is swapped to mark the plan the user already owns.
     */
    public ImageView week_premium_stroke_img, month_premium_stroke_img, year_premium_stroke_img, life_premium_stroke_img;
    public View white_line_week, white_line_month, white_line_year, white_line_life;
    public TextView privacy_policy;
    public TextView restore_btn;
    /**
     * Used only when logging an exception thrown while dismissing the dialog.
     */
    public String TAG =DialogPremiumBlueNew.class.getCanonicalName();
    /**
     * The layout id travels in the arguments Bundle under the key "layout", which onCreateDialog
     * reads back. The Activity is stored in the static field instead, so it applies to whichever
     * instance uses it next.
     */
    public static DialogPremiumBlueNew newInstance ( int layout,Activity activity_main) {
        DialogPremiumBlueNew dialogOne = new DialogPremiumBlueNew();
        Bundle args = new Bundle();
        args.putInt("layout", layout);

        activity = activity_main;
        dialogOne.setArguments(args);

        return dialogOne;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments none of the setup runs, and the method returns whatever the dialog
        // field currently holds.
        if (getArguments() != null) {
            // Falls back to 0 if the key is absent, and that value is then passed straight to
            // setContentView.
            int layout = getArguments().getInt("layout", 0);


            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // Must run before findViews, because every findViewById call searches the view
            // hierarchy inflated here.
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the layout's own background and corners
                // show, and the MATCH_PARENT size below makes the dialog fill the screen.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The style and the window animation are given as raw numeric resource ids rather
                // than R constants.
                setStyle(STYLE_NORMAL, 2132017575);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = 2132017779;
            }
            findViews(dialog);
            // Reads the product list as it stands at this moment; an empty list sends
            // setupPremiumSubscriptions into its reconnect-and-toast branch.
            setupPremiumSubscriptions(SelfBillingClient.getInstance().skuDetailsArrayList);
            setupBenefitsAdapter();
            // The inflated layout must contain a view with id close, since the listener is
            // attached without a null check.
            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exception thrown by dismiss is logged with TAG and otherwise ignored.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });
            // The dialog is shown here, before it is returned to the DialogFragment machinery.
            dialog.show();

        }

        return dialog;

    }

    /**
     * Every id looked up here must exist in the layout passed to newInstance, because
     * setupPremiumSubscriptions calls methods on these fields without checking for null.
     */
    public void findViews(Dialog dialog) {

        white_line_week = dialog.findViewById(R.id.white_line_week);
        white_line_month = dialog.findViewById(R.id.white_line_month);
        white_line_year = dialog.findViewById(R.id.white_line_year);
        white_line_life = dialog.findViewById(R.id.white_line_life);

        week_price = dialog.findViewById(R.id.week_price);
        month_price = dialog.findViewById(R.id.month_price);
        year_price = dialog.findViewById(R.id.year_price);
        life_price = dialog.findViewById(R.id.life_price);

        month_tv_month = dialog.findViewById(R.id.month_tv_month);
        week_tv_month = dialog.findViewById(R.id.week_tv_month);
        year_tv_month = dialog.findViewById(R.id.year_tv_month);
        life_time = dialog.findViewById(R.id.life_time);
        life_tv_time = dialog.findViewById(R.id.life_tv_time);

        week_tv_week_quantity = dialog.findViewById(R.id.week_tv_week_quantity);
        month_tv_month_quantity = dialog.findViewById(R.id.month_tv_month_quantity);
        year_tv_month_quantity = dialog.findViewById(R.id.year_tv_month_quantity);

        privacy_policy = dialog.findViewById(R.id.privacy_policy);
        restore_btn = dialog.findViewById(R.id.restore_btn);


        week_main_constr = dialog.findViewById(R.id.week_main_constr);
        month_main_constr = dialog.findViewById(R.id.month_main_constr);
        year_main_constr = dialog.findViewById(R.id.year_main_constr);
        life_main_constr = dialog.findViewById(R.id.life_main_constr);

        week_premium_stroke_img = dialog.findViewById(R.id.week_premium_stroke_img);
        month_premium_stroke_img = dialog.findViewById(R.id.month_premium_stroke_img);
        year_premium_stroke_img = dialog.findViewById(R.id.year_premium_stroke_img);
        life_premium_stroke_img = dialog.findViewById(R.id.life_premium_stroke_img);


    }

    /**
     * Walks the product list once and routes each product to one plan's views by its product id.
     * For each product it sets the price text and marks the text selected, and it recolours that
     * plan when it matches the current purchase. Click handlers are attached only after the loop
     * and only for a non-empty list.
     */
    public void setupPremiumSubscriptions(ArrayList<ProductDetails> skuDetails) {
        // An empty list means no prices or handlers are set up; the else branch asks MainApp to
        // set up the billing connection again and shows a toast.
        if (skuDetails.size() != 0) {
            for (ProductDetails skuDetails1 : skuDetails) {
                // These case strings must equal the ids that the click handlers below pass to
                // inappPurchase, because both are compared against getProductId.
                switch (skuDetails1.getProductId()) {
                    case "life_subscription":
                        life_price.setSelected(true);
                            // Lifetime is priced as a one-time product, so its price comes from
                            // the one-time offer rather than from subscription offers.
                            life_price.setText(skuDetails1.getOneTimePurchaseOfferDetails().getFormattedPrice());

                        // Only the first product id of the current purchase is compared. A
                        // purchase holding several products highlights only the plan matching
                        // index 0.
                        if (CurrentPurchase.current_purchase != null) {
                            if (CurrentPurchase.current_purchase.getProducts().size() > 0) {
                                if (CurrentPurchase.current_purchase.getProducts().get(0).equals(skuDetails1.getProductId())) {
                                    life_premium_stroke_img.setBackgroundResource(2131231098);
                                    life_price.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    life_time.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    life_tv_time.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    white_line_life.setBackgroundResource(2131100407);
                                }
                            }
                        }
                        break;
                    case "month_subsription":
                        // Quantity labels are set to "1" for the month plan and "12" for the year
                        // plan; the week plan's quantity text is left as the layout defines it.
                        month_tv_month_quantity.setText("1");
                        month_price.setSelected(true);
                            // Takes the first subscription offer and that offer's first pricing
                            // phase; any other offers and later phases are not shown.
                            String formattedPriceM = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            month_price.setText(formattedPriceM);
                        if (CurrentPurchase.current_purchase != null) {
                            if (CurrentPurchase.current_purchase.getProducts().size() > 0) {
                                if (CurrentPurchase.current_purchase.getProducts().get(0).equals(skuDetails1.getProductId())) {
                                    month_premium_stroke_img.setBackgroundResource(2131231098);
                                    month_price.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    month_tv_month.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    month_tv_month_quantity.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    white_line_month.setBackgroundResource(2131100407);

                                }
                            }
                        }
                        try {
                            // The format argument is an empty string, so any placeholder in the
                            // string resource is filled with nothing. If loading fails, the
                            // exception is swallowed.
                            month_tv_month.setText(getString(2131952622, ""));
                        } catch (Exception e) {
                            // label stays unchanged if the string cannot be loaded
                        }
                        break;

                    case "week_subsription":
                        week_price.setSelected(true);
                            String formattedPriceW = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                            week_price.setText(formattedPriceW);

                        if (CurrentPurchase.current_purchase != null) {
                            if (CurrentPurchase.current_purchase.getProducts().size() > 0) {
                                if (CurrentPurchase.current_purchase.getProducts().get(0).equals(skuDetails1.getProductId())) {
                                    // Same highlight as the other plans: stroke background, text
                                    // colours and divider line all switch to one colour resource.
                                    week_premium_stroke_img.setBackgroundResource(2131231098);
                                    week_price.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    white_line_week.setBackgroundResource(2131100407);
                                    week_tv_month.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    week_tv_week_quantity.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                }
                            }
                        }
                        break;
                    case "year_subscription":
                        year_tv_month_quantity.setText("12");
                        year_price.setSelected(true);
                            String formattedPrice = skuDetails1.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                            year_price.setText(formattedPrice);

                        if (CurrentPurchase.current_purchase != null) {
                            if (CurrentPurchase.current_purchase.getProducts().size() > 0) {
                                if (CurrentPurchase.current_purchase.getProducts().get(0).equals(skuDetails1.getProductId())) {
                                    year_premium_stroke_img.setBackgroundResource(2131231098);
                                    year_price.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    year_tv_month.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    year_tv_month_quantity.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    white_line_year.setBackgroundResource(2131100407);

                                }
                            }
                        }
                        try {
                            year_tv_month.setText(getString(2131952624, ""));
                        } catch (Exception e) {
                            // label stays unchanged if the string cannot be loaded
                        }
                        break;
                    // Any product id not matched above is treated as a lifetime one-time product
                    // and writes into the same life views. For example, a second unknown product
                    // would overwrite the lifetime price shown. Unlike the life case, this branch
                    // does not recolour life_tv_time.
                    default:
                        life_price.setSelected(true);
                            life_price.setText(skuDetails1.getOneTimePurchaseOfferDetails().getFormattedPrice());

                        if (CurrentPurchase.current_purchase != null) {
                            if (CurrentPurchase.current_purchase.getProducts().size() > 0) {
                                if (CurrentPurchase.current_purchase.getProducts().get(0).equals(skuDetails1.getProductId())) {
                                    life_premium_stroke_img.setBackgroundResource(2131231098);
                                    life_time.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    life_price.setTextColor(ContextCompat.getColor(requireContext(), 2131100407));
                                    white_line_life.setBackgroundResource(2131100407);
                                }
                            }
                        }
                        break;


                }

            }
            // With no current purchase, a tap starts checkout for this plan's product id.
            // Otherwise the thanks dialog is shown, and only when the static host is a
            // Base_Activity; for any other host, the tap does nothing.
            week_main_constr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CurrentPurchase.current_purchase == null) {
                        inappPurchase("week_subsription");

                    } else {
                        if (activity instanceof Base_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }

                    }
                }
            });

            month_main_constr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CurrentPurchase.current_purchase == null) {
                        inappPurchase("month_subsription");

                    } else {
                        if (activity instanceof Base_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }

                    }
                }
            });

            year_main_constr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CurrentPurchase.current_purchase == null) {
                        inappPurchase("year_subscription");

                    } else {
                        if (activity instanceof Base_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }

                    }
                }
            });

            life_main_constr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CurrentPurchase.current_purchase == null) {
                        inappPurchase("life_subscription");

                    } else {
                        if (activity instanceof Base_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }

                    }
                }
            });

            // Opens the privacy screen from the static host Activity rather than from this
            // fragment's own context.
            privacy_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, Privacy_Policy_Activity.class));
                }
            });
            // Restoring is handed entirely to SelfBillingClient, using the static host Activity.
            restore_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelfBillingClient.getInstance().restorePurchases(activity);
                }
            });
        } else {
            // Reached only when the product list is empty. A fresh connection may fill the list
            // later, but this dialog does not fill itself again; it would have to be opened again.
            MainApp.getInstance().setupBillingConnection();
            Toast.makeText(requireContext(), getText(2131953190), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Searches the shared product list linearly and launches payment for the first product whose
     * id matches; if none matches, nothing happens and no message is shown.
     */
    public void inappPurchase(String id) {
        for (ProductDetails skuDetails : SelfBillingClient.getInstance().skuDetailsArrayList) {
            if (skuDetails.getProductId().equals(id)) {
                // Clears the interstitial-on-resume flag in AdManagerCas before the billing flow
                // starts, so the change is already in place when the host Activity resumes after
                // payment.
                AdManagerCas.setShowInterstitialOnResume(false);
                SelfBillingClient.getInstance().launchPayment(skuDetails, activity);
                break;
            }
        }
    }

    /**
     * Resolves each entry of the icon typed array to a Drawable. An entry without a resource id,
     * or one whose drawable fails to load, leaves a null slot. Load failures are reported to
     * Crashlytics instead of aborting, so the array length always equals the typed array length.
     */
    public final Drawable[] load_Benefits_Icons() {
        TypedArray typedArray = getResources().obtainTypedArray(2130903111);
        Drawable[] iconsDrawable = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            int resourceId = typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                try {
                    iconsDrawable[i] = ContextCompat.getDrawable(requireContext(), resourceId);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        // The TypedArray is recycled only after every entry has been read; reading from it after
        // this call is not allowed.
        typedArray.recycle();
        return iconsDrawable;
    }

    /**
     * Titles and descriptions come from separate string arrays, so their lengths and order are set
     * only by the resources.
     */
    public final String[] load_Benefits_Titles() {
        return getResources().getStringArray(2130903112);
    }

    public final String[] load_Benefits_Description() {
        return getResources().getStringArray(2130903110);
    }


    /**
     * Uses the dialog field to find the RecyclerView, so it must run after onCreateDialog has
     * assigned and inflated the dialog. The adapter gets the three arrays exactly as loaded,
     * including any null icon slots.
     */
    public void setupBenefitsAdapter() {
        benefits_Titles = load_Benefits_Titles();
        benefits_Description = load_Benefits_Description();
        benefist_Icons = load_Benefits_Icons();


        dialog_recycler = dialog.findViewById(R.id.dialog_recycler);
        premiumBenefitsAdapter = new PremiumBenefitsAdapter(requireContext(), benefits_Titles, benefits_Description, benefist_Icons);
        dialog_recycler.setAdapter(premiumBenefitsAdapter);

        // Vertical and not reversed, so the benefits are listed top to bottom in array order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        dialog_recycler.setLayoutManager(linearLayoutManager);

    }


}

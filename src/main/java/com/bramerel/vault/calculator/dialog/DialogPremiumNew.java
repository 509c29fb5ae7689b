/*
 * Shows a full-screen, cancelable list of purchasable packages taken from SelfBillingClient's
 * product list. The RecyclerView adapter receives a Handler. When an item sends a Message whose
 * obj is a product id, the Handler starts billing for the matching ProductDetails. If
 * CurrentPurchase already holds a purchase, it asks a Base_Activity host to show its thanks dialog
 * instead. The Activity given to newInstance goes into a static field, and both the payment launch
 * and the thanks dialog use it. Dialog content must be set before findViews and the adapter setup,
 * because both look up views in it.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.premium.CurrentPurchase;
import com.bramerel.vault.calculator.premium.PremiumPackagesAdapter;
import com.bramerel.vault.calculator.premium.SelfBillingClient;
import com.bramerel.vault.calculator.utils.AdManagerCas;

import java.util.ArrayList;

public class DialogPremiumNew extends DialogFragment {
    public Dialog dialog;
    public RecyclerView dialog_recycler;
    public PremiumPackagesAdapter premiumPackagesAdapter;
    public TextView privacy_policy,restore_btn;
    /**
     * Static, so the most recent newInstance call decides which Activity every instance uses. The
     * field is never cleared.
     */
    public static Activity activity;
    public String TAG = DialogPremiumNew.class.getCanonicalName();

    public static DialogPremiumNew newInstance(int layout, Activity activity) {
        DialogPremiumNew fragment = new DialogPremiumNew();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        DialogPremiumNew.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setStyle(STYLE_NORMAL, R.style.FullscreenDialogTheme);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            findViews(dialog);
            // Passes SelfBillingClient's list object itself. If it is empty when the dialog opens,
            // the list shows no packages.
            setupPAckagesAdapter(SelfBillingClient.getInstance().skuDetailsArrayList);

            dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wrapped so that a dismiss failing on a detached window is only logged.
                    try {
                        dialog.dismiss();
                    }catch (Exception e){Log.d(TAG,e.toString());}
                }
            });

            dialog.show();
        }
        return dialog;
    }

    public void findViews(Dialog dialog){
        privacy_policy = dialog.findViewById(R.id.privacy_policy);
        restore_btn = dialog.findViewById(R.id.restore_btn);
    }
    /**
     * Scans the product list linearly and launches payment for the first product whose id matches.
     * An id with no match does nothing.
     */
    public void inappPurchase(String id) {
        ArrayList<ProductDetails> subscriptionsList = SelfBillingClient.getInstance().skuDetailsArrayList;
        for (ProductDetails skuDetails : subscriptionsList) {
            if (skuDetails.getProductId().equals(id)) {
                // Clears the ad manager's show-interstitial-on-resume flag before the billing
                // screen takes the foreground.
                AdManagerCas.setShowInterstitialOnResume(false);
                SelfBillingClient.getInstance().launchPayment(skuDetails, activity);
                break;
            }
        }
    }

    public void setupPAckagesAdapter(ArrayList packagesList) {

        // Handler(Callback) binds to the calling thread's looper, which here is the main thread
        // that runs onCreateDialog.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // msg.obj must be non-null. Its string form is compared verbatim against four ids,
                // and any other id falls through without action.
                if (CurrentPurchase.current_purchase == null){
                    if (msg.obj.toString().equals("life_subscription")) {
                        inappPurchase("life_subscription");
                    } else if (msg.obj.toString().equals("week_subsription")) {
                        inappPurchase("week_subsription");
                    } else  if (msg.obj.toString().equals("month_subsription")) {
                        inappPurchase("month_subsription");
                    } else  if (msg.obj.toString().equals("year_subscription")) {
                        inappPurchase("year_subscription");
                    }

                }else{
                    if (activity instanceof Base_Activity){
                        ((Base_Activity)activity).showThanksDialog("",false);
                    }
                }
                // Returning false lets the Handler's own handleMessage run as well; a plain
                // Handler does nothing there.
                return false;
            }
        });

        // Looks the view up in the dialog field, so onCreateDialog must have assigned it first.
        dialog_recycler = dialog.findViewById(R.id.dialog_recycler);
        premiumPackagesAdapter = new PremiumPackagesAdapter(requireContext(), packagesList,handler);
        dialog_recycler.setAdapter(premiumPackagesAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        dialog_recycler.setLayoutManager(layoutManager);
    }

}

/*
 * Keeps one shared billing helper that loads store product details, starts purchase flows and
 * checks what the user already owns. Product details are fetched subscriptions first, then
 * one-time products, into one list. That list is sorted for display and searched when a product ID
 * is bought. Ownership checks verify each purchased entry's signature and store the first valid
 * one in CurrentPurchase, while entries in any other state call subscriptionEnd to remove premium
 * settings. The billing client and both product lists are fields set outside this class and must
 * be in place before any query.
 */
package com.bramerel.vault.calculator.premium;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Security;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeLookup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelfBillingClient {

    /**
     * Filled by getSubscInfo and getInapInfo; launchProduct looks here before asking the store.
     */
    public ArrayList<ProductDetails> skuDetailsArrayList = new ArrayList<>();
    public BillingClient mBillingClient;

    public ImmutableList productSubsList;
    public ImmutableList productInAppList;

    public QueryProductDetailsParams subs_params;
    public QueryProductDetailsParams inap_params;

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static SelfBillingClient instance;
    public String TAG = SelfBillingClient.class.getCanonicalName();

    public static SelfBillingClient getInstance() {
        if (instance == null) {
            instance = new SelfBillingClient();
            // TimeLookup runs only when the instance is first created.
            TimeLookup n = new TimeLookup();
            n.execute();
        }
        return instance;
    }

    /**
     * Checks the purchase JSON against its signature with the public key from resources. An
     * IOException counts as an invalid signature.
     */
    public boolean verifyValidSignature(String signedData, String signature, Context context) {
        try {
            return Security.verifyPurchase(context.getResources().getString(R.string.base64EncodedPublicKey), signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    public void checkSubscription() {

        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, final List list) {
                // Results arrive asynchronously. Any response other than OK, or an empty list,
                // leaves the current purchase as it was.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list.size() > 0) {
                        // Entries are walked in order. With a pending entry followed by a validly
                        // signed purchased one, subscriptionEnd first clears the purchase and the
                        // second entry then sets it.
                        for (Object purchase1 : list) {
                            Purchase purchase = (Purchase) purchase1;
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), MainApp.getInstance().getContext())) {
                                    Log.d(TAG, "Got a purchase: " + purchase + " but signature is bad. Skipping...");
                                    // A badly signed purchase is skipped without clearing the
                                    // current purchase.
                                    continue;
                                }
                                CurrentPurchase.current_purchase = purchase;
                                // The first valid purchase wins, and later entries are not looked
                                // at.
                                break;
                            } else {
                                subscriptionEnd();
                            }

                        }
                        Log.d(TAG, "Got a purchase:  but signature is bad. Skipping...");
                    }

                }
            }
        });

    }

    /**
     * Works like checkSubscription but for one-time products. Both methods write the same static,
     * so when both find a valid purchase, the callback that runs last decides.
     */
    public void checkInapp() {

        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, final List list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (list.size() > 0) {
                        for (Object purchase1 : list) {
                            Purchase purchase = (Purchase) purchase1;
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature(), MainApp.getInstance().getContext())) {
                                    Log.d(TAG, "Got a purchase: " + purchase + " but signature is bad. Skipping...");
                                    continue;
                                }
                                CurrentPurchase.current_purchase = purchase;
                                break;
                            } else {
                                subscriptionEnd();
                            }
                        }
                    }

                }
            }
        });

    }

    public void launchPayment(ProductDetails productDetails, Activity activity) {
        ImmutableList productDetailsParamsList = null;

        // A subscription needs an offer token, taken from its first offer; a one-time product
        // needs none.
        if (productDetails.getSubscriptionOfferDetails() != null) {
            productDetailsParamsList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );
        } else if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            productDetailsParamsList = ImmutableList.of(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );
        }

        // A product with neither kind of offer starts no flow.
        if (productDetailsParamsList != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            mBillingClient.launchBillingFlow(activity, billingFlowParams);
        }
    }

    public void launchSubscriptions(String productId, Activity activity) {
        launchProduct(productId, BillingClient.ProductType.SUBS, activity);
    }

    public void launchInapPurchase(String productId, Activity activity) {
        launchProduct(productId, BillingClient.ProductType.INAPP, activity);
    }

    /**
     * Buys a product already in skuDetailsArrayList; one not loaded yet is asked from the store
     * first.
     */
    public void launchProduct(String productId, String productType, Activity activity) {
        // A linear search by ID; the first match is bought.
        for (ProductDetails productDetails : skuDetailsArrayList) {
            if (productDetails.getProductId().equals(productId)) {
                launchPayment(productDetails, activity);
                return;
            }
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(productType)
                                .build()))
                        .build();
        // The fetched product is not added to the cache, so each purchase of an unlisted ID
        // queries the store again.
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // Only the size of the returned list is checked, and an empty list means
                    // nothing is launched.
                    if (productDetailsList.size() > 0) {
                        // The flow is started through runOnUiThread on the given activity.
                        activity.runOnUiThread(() -> launchPayment(productDetailsList.get(0), activity));
                    }
                }
        );
    }

    /**
     * Asks the store again for the user's subscriptions and one-time purchases; what is found
     * becomes the current purchase, as at start.
     */
    public void restorePurchases(Activity activity) {
        // Both queries only start here, so the toast shows before any result has come back.
        checkSubscription();
        checkInapp();
        Toast.makeText(activity, R.string.restoring_purchases, Toast.LENGTH_LONG).show();
    }

    public void getSubscInfo() {

        // Products load only while the cache is empty, so repeated calls do not add duplicates.
        if (skuDetailsArrayList.size() == 0) {
            skuDetailsArrayList.clear();
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productSubsList)
                            .build();

            mBillingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    (billingResult, productDetailsList) -> {
                        // Process the result.
                        if (productDetailsList.size() > 0) {
                            skuDetailsArrayList.addAll(productDetailsList);
                            // The one-time query runs only after subscriptions come back. If none
                            // do, the list stays empty and the next call tries again.
                            getInapInfo();
                        }

                    }
            );
        }

    }

    public void getInapInfo() {

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productInAppList)
                        .build();

        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    // Process the result.
                    if (productDetailsList.size() > 0) {

                        skuDetailsArrayList.addAll(productDetailsList);

                    }
                    // The whole list is sorted after the one-time products are appended, so all
                    // products end up in comparator order.
                    if (skuDetailsArrayList.size() > 0) {
                        try {
                            skuDetailsArrayList.sort(new ProductDetailsComprator());
                        } catch (Exception e) {
                            // If sorting fails, the error is logged and the list keeps its arrival
                            // order.
                            Log.e("Get All Images : ", e.toString());
                        }

                    }
                }
        );
    }

    /**
     * Clears the current purchase and sets premium-only settings back to their free values.
     */
    public void subscriptionEnd() {
        CurrentPurchase.current_purchase = null;


        SharedPref.set_IntruderAccess(0);
        // Icon values above 4 fall back to 0, and the launcher icon is switched too. For example,
        // 6 becomes 0 while 3 stays.
        if (SharedPref.get_App_Icon() > 4) {
            SharedPref.set_App_Icon(0);
            BaseUtils.getInstance().changeAppIconDynamically(MainApp.getInstance().getContext(), 0);
        }


        // Fingerprint unlock is reset to pin type 0 unless PremiumUser still grants the lock type.
        if (!PremiumUser.getInstance().getLockTypePremiumUser()) {
            if (SharedPref.get_Pin_Type() == SharedPref.FINGER_UNLOCK)
                SharedPref.set_Pin_Type(0);

        }
        // The second account is turned off unless PremiumUser still grants the fake account.
        if (!PremiumUser.getInstance().getFakeAccPremiumUser()) {
            SharedPref.setSecondAccountEnabled(0);
        }
    }

}

/*
 * One shared purchase, set by purchase checks and cleared when premium ends.
 */
package com.bramerel.vault.calculator.premium;

import com.android.billingclient.api.Purchase;

public  abstract class CurrentPurchase {

    public static Purchase current_purchase;
}

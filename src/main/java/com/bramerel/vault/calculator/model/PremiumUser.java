package com.bramerel.vault.calculator.model;

import com.bramerel.vault.calculator.utils.PhUtils;

public class PremiumUser {

    public static PremiumUser instance;


    /**
     * The instance is created on the first call. Both checks below use PhUtils.hasActivePurchase,
     * so they always return the same result.
     */
    public static PremiumUser getInstance() {
        if (instance == null) {
            instance = new PremiumUser();
        }
        return instance;
    }


    public boolean isNoAdsPremiumUser() {
        return PhUtils.hasActivePurchase();
    }


    public boolean getFakeAccPremiumUser() {
        return PhUtils.hasActivePurchase();
    }

}

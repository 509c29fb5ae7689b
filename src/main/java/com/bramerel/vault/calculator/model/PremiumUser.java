package com.bramerel.vault.calculator.model;

import android.database.Cursor;

import com.bramerel.vault.calculator.utils.PhUtils;

public class PremiumUser {

    public static PremiumUser instance;

    /**
     * A row of the "premium" table (PremiumUserSelection): the feature key and its first and last
     * day.
     */
    public String premium_user_key;
    public String premium_start_day;
    public String premium_end_day;


    /**
     * The instance is created on the first call. Every check below uses PhUtils.hasActivePurchase,
     * so they always return the same result.
     */
    public static PremiumUser getInstance() {
        if (instance == null) {
            instance = new PremiumUser();
        }
        return instance;
    }

    public PremiumUser() {
    }

    public PremiumUser(Cursor cursor) {
        premium_user_key = cursor.getString(cursor.getColumnIndexOrThrow("premium_key"));
        premium_start_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_start_day"));
        premium_end_day = cursor.getString(cursor.getColumnIndexOrThrow("premium_end_day"));
    }


    public boolean isNoAdsPremiumUser() {
        return PhUtils.hasActivePurchase();
    }


    public boolean getFakeAccPremiumUser() {
        return PhUtils.hasActivePurchase();
    }

    public boolean getVipPremiumUser() {
        return PhUtils.hasActivePurchase();
    }

    public boolean getLockTypePremiumUser() {
        return PhUtils.hasActivePurchase();
    }

}

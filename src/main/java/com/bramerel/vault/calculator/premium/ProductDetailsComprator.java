/*
 * Sorts products with lifetime first, then yearly, monthly and weekly, then any other IDs in
 * reverse alphabetical order.
 */
package com.bramerel.vault.calculator.premium;

import com.android.billingclient.api.ProductDetails;

import java.util.Comparator;

public class ProductDetailsComprator implements Comparator {

    public ProductDetailsComprator() {

    }

    @Override
    public int compare(Object s1, Object s2) {
        // Sorting calls this raw form, which casts both arguments and forwards them.
        return compare((ProductDetails) s1, (ProductDetails) s2);
    }

    public int compare(ProductDetails s1, ProductDetails s2) {

        // Only the sign matters. For a monthly and a yearly product, neither is lifetime and s2 is
        // yearly, so the result 2 puts the yearly one first.
        if (s1.getProductId().equals(s2.getProductId()))
            return 0;
        else if (s1.getProductId().equals("life_subscription"))
            return -1;
        else if (s2.getProductId().equals("life_subscription"))
            return 1;
        else if (s1.getProductId().equals("year_subscription"))
            return -2;
        else if (s2.getProductId().equals("year_subscription"))
            return 2;
        else if (s1.getProductId().equals("month_subsription"))
            return -3;
        else if (s2.getProductId().equals("month_subsription"))
            return 3;
        else if (s1.getProductId().equals("week_subsription"))
            return -4;
        else if (s2.getProductId().equals("week_subsription"))
            return 4;
        else
            return -String.valueOf(s1.getProductId()).compareTo(String.valueOf(s2.getProductId()));
    }
}

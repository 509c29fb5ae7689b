// Stand-in for the PremiumHelper SDK (not served by any registry): rate dialog modes.
package com.zipoapps.premiumhelper.ui.rate;

public final class RateHelper {
    private RateHelper() {
    }

    public enum RateMode {
        VALIDATE_INTENT
    }
}

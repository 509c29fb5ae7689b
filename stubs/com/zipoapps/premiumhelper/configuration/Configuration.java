// Stand-in for the PremiumHelper SDK (not served by any registry): configuration constants.
package com.zipoapps.premiumhelper.configuration;

public final class Configuration {
    private Configuration() {
    }

    public enum RateDialogType {
        STARS
    }
}

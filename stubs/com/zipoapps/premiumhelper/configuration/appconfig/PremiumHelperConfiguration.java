// Stand-in for the PremiumHelper SDK (not served by any registry): app configuration, kept as given.
package com.zipoapps.premiumhelper.configuration.appconfig;

import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.ui.rate.RateDialogConfiguration;

/**
 * A settings object filled through its Builder, where each setter stores its argument and returns
 * the builder so calls can be chained. Only the debug flag is fixed when the builder is made.
 * build copies every builder field into the new object, so later builder calls don't change a
 * configuration already built. Of the stored values, only the two URLs can be read back, each null
 * when never set, and Premium checks for null or empty before opening one.
 */
public final class PremiumHelperConfiguration {
    private final boolean debug;
    private final Class<?> mainActivityClass;
    private final String mainOfferSku;
    private final int startLikeProActivityLayout;
    private final int relaunchPremiumActivityLayout;
    private final int relaunchOneTimeActivityLayout;
    private final RateDialogConfiguration rateDialogConfiguration;
    private final AdManagerConfiguration adManagerConfiguration;
    private final AdManagerConfiguration adManagerConfigurationSecond;
    private final int happyMomentSkipFirst;
    private final boolean preventAdFraud;
    private final boolean showExitConfirmationAds;
    private final long interstitialCapping;
    private final boolean useTestAds;
    private final long happyMomentCapping;
    private final String termsAndConditionsUrl;
    private final String privacyPolicyUrl;

    private PremiumHelperConfiguration(Builder builder) {
        debug = builder.debug;
        mainActivityClass = builder.mainActivityClass;
        mainOfferSku = builder.mainOfferSku;
        startLikeProActivityLayout = builder.startLikeProActivityLayout;
        relaunchPremiumActivityLayout = builder.relaunchPremiumActivityLayout;
        relaunchOneTimeActivityLayout = builder.relaunchOneTimeActivityLayout;
        rateDialogConfiguration = builder.rateDialogConfiguration;
        adManagerConfiguration = builder.adManagerConfiguration;
        adManagerConfigurationSecond = builder.adManagerConfigurationSecond;
        happyMomentSkipFirst = builder.happyMomentSkipFirst;
        preventAdFraud = builder.preventAdFraud;
        showExitConfirmationAds = builder.showExitConfirmationAds;
        interstitialCapping = builder.interstitialCapping;
        useTestAds = builder.useTestAds;
        happyMomentCapping = builder.happyMomentCapping;
        termsAndConditionsUrl = builder.termsAndConditionsUrl;
        privacyPolicyUrl = builder.privacyPolicyUrl;
    }

    /** Read by Premium.showTermsAndConditions; null when none was given. */
    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    /** Read by Premium.showPrivacyPolicy; null when none was given. */
    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public static final class Builder {
        private final boolean debug;
        private Class<?> mainActivityClass;
        private String mainOfferSku;
        private int startLikeProActivityLayout;
        private int relaunchPremiumActivityLayout;
        private int relaunchOneTimeActivityLayout;
        private RateDialogConfiguration rateDialogConfiguration;
        private AdManagerConfiguration adManagerConfiguration;
        private AdManagerConfiguration adManagerConfigurationSecond;
        private int happyMomentSkipFirst;
        private boolean preventAdFraud;
        private boolean showExitConfirmationAds;
        private long interstitialCapping;
        private boolean useTestAds;
        private long happyMomentCapping;
        private String termsAndConditionsUrl;
        private String privacyPolicyUrl;

        public Builder(boolean debug) {
            this.debug = debug;
        }

        public Builder mainActivityClass(Class<?> activityClass) {
            mainActivityClass = activityClass;
            return this;
        }

        public Builder configureMainOffer(String sku) {
            mainOfferSku = sku;
            return this;
        }

        public Builder startLikeProActivityLayout(int layout) {
            startLikeProActivityLayout = layout;
            return this;
        }

        public Builder relaunchPremiumActivityLayout(int layout) {
            relaunchPremiumActivityLayout = layout;
            return this;
        }

        public Builder relaunchOneTimeActivityLayout(int layout) {
            relaunchOneTimeActivityLayout = layout;
            return this;
        }

        public Builder rateDialogConfiguration(RateDialogConfiguration configuration) {
            rateDialogConfiguration = configuration;
            return this;
        }

        public Builder adManagerConfiguration(AdManagerConfiguration configuration, AdManagerConfiguration second) {
            adManagerConfiguration = configuration;
            adManagerConfigurationSecond = second;
            return this;
        }

        public Builder setHappyMomentSkipFirst(int count) {
            happyMomentSkipFirst = count;
            return this;
        }

        public Builder preventAdFraud(boolean prevent) {
            preventAdFraud = prevent;
            return this;
        }

        public Builder showExitConfirmationAds(boolean show) {
            showExitConfirmationAds = show;
            return this;
        }

        public Builder setInterstitialCapping(long seconds) {
            interstitialCapping = seconds;
            return this;
        }

        public Builder useTestAds(boolean use) {
            useTestAds = use;
            return this;
        }

        public Builder setHappyMomentCapping(long seconds) {
            happyMomentCapping = seconds;
            return this;
        }

        public Builder termsAndConditionsUrl(String url) {
            termsAndConditionsUrl = url;
            return this;
        }

        public Builder privacyPolicyUrl(String url) {
            privacyPolicyUrl = url;
            return this;
        }

        public PremiumHelperConfiguration build() {
            return new PremiumHelperConfiguration(this);
        }
    }
}

// Stand-in for the PremiumHelper SDK (not served by any registry): rate dialog configuration, kept as given.
package com.zipoapps.premiumhelper.ui.rate;

import com.zipoapps.premiumhelper.configuration.Configuration;

/**
 * Rate dialog settings and a nested button style, each made by a Builder that stores every value
 * as given and copies it into the built object. There are no getters, so none of these values can
 * be read after build, and unset ones stay null or zero.
 */
public final class RateDialogConfiguration {
    private final Configuration.RateDialogType dialogType;
    private final RateHelper.RateMode dialogMode;
    private final RateBarDialogStyle dialogStyle;
    private final int rateSessionStart;
    private final String supportEmail;
    private final String supportEmailVip;

    private RateDialogConfiguration(Builder builder) {
        dialogType = builder.dialogType;
        dialogMode = builder.dialogMode;
        dialogStyle = builder.dialogStyle;
        rateSessionStart = builder.rateSessionStart;
        supportEmail = builder.supportEmail;
        supportEmailVip = builder.supportEmailVip;
    }

    public static final class Builder {
        private Configuration.RateDialogType dialogType;
        private RateHelper.RateMode dialogMode;
        private RateBarDialogStyle dialogStyle;
        private int rateSessionStart;
        private String supportEmail;
        private String supportEmailVip;

        public Builder dialogType(Configuration.RateDialogType type) {
            dialogType = type;
            return this;
        }

        public Builder dialogMode(RateHelper.RateMode mode) {
            dialogMode = mode;
            return this;
        }

        public Builder dialogStyle(RateBarDialogStyle style) {
            dialogStyle = style;
            return this;
        }

        public Builder rateSessionStart(int session) {
            rateSessionStart = session;
            return this;
        }

        public Builder supportEmail(String email) {
            supportEmail = email;
            return this;
        }

        public Builder supportEmailVip(String email) {
            supportEmailVip = email;
            return this;
        }

        public RateDialogConfiguration build() {
            return new RateDialogConfiguration(this);
        }
    }

    public static final class RateBarDialogStyle {
        private final int buttonColor;

        private RateBarDialogStyle(Builder builder) {
            buttonColor = builder.buttonColor;
        }

        public static final class Builder {
            private int buttonColor;

            public Builder buttonColor(int colorRes) {
                buttonColor = colorRes;
                return this;
            }

            public RateBarDialogStyle build() {
                return new RateBarDialogStyle(this);
            }
        }
    }
}

// Stand-in for the CAS ads SDK (not served by any registry): privacy settings, kept as set.
package com.cleversolutions.ads;

public final class AdsSettings {
    private int userConsent;
    private int ccpaStatus;

    public void setUserConsent(int consent) {
        userConsent = consent;
    }

    public void setCcpaStatus(int status) {
        ccpaStatus = status;
    }
}

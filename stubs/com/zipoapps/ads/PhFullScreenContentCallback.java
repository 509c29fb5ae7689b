// Stand-in for the PremiumHelper SDK (not served by any registry): full-screen ad callback; ads never fill.
package com.zipoapps.ads;

public abstract class PhFullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(PhAdError error) {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}

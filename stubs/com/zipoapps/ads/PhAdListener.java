// Stand-in for the PremiumHelper SDK (not served by any registry): ad load listener; ads never fill.
package com.zipoapps.ads;

public abstract class PhAdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(PhLoadAdError error) {
    }
}

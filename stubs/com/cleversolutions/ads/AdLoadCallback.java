// Stand-in for the CAS ads SDK (not served by any registry): plain; ads never fill.
package com.cleversolutions.ads;

public interface AdLoadCallback {
    void onAdLoaded(AdType adType);

    void onAdFailedToLoad(AdType adType, String error);
}

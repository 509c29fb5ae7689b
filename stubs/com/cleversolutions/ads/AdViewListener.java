// Stand-in for the CAS ads SDK (not served by any registry): plain; ads never fill.
package com.cleversolutions.ads;

import com.cleversolutions.ads.android.CASBannerView;

public interface AdViewListener {
    void onAdViewLoaded(CASBannerView adView);

    void onAdViewFailed(CASBannerView adView, AdError error);

    void onAdViewPresented(CASBannerView adView, AdStatusHandler adStatusHandler);

    void onAdViewClicked(CASBannerView adView);
}

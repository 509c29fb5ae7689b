// Stand-in for the CAS ads SDK (not served by any registry): a plain, empty banner view that never loads an ad.
package com.cleversolutions.ads.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cleversolutions.ads.AdViewListener;

public class CASBannerView extends View {
    private AdViewListener adListener;

    public CASBannerView(Context context) {
        super(context);
    }

    public CASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept, but never called: no ad ever loads. */
    public void setAdListener(AdViewListener listener) {
        adListener = listener;
    }
}

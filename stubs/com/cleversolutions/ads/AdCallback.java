// Stand-in for the CAS ads SDK (not served by any registry): plain; ads never fill.
package com.cleversolutions.ads;

public interface AdCallback {
    void onShown(AdStatusHandler adStatusHandler);

    void onShowFailed(String message);

    void onClicked();

    void onComplete();

    void onClosed();
}

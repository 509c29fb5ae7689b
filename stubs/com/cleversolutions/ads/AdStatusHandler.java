// Stand-in for the CAS ads SDK (not served by any registry): plain; ads never fill.
package com.cleversolutions.ads;

public interface AdStatusHandler {
    AdType getAdType();

    String getNetwork();

    int getPriceAccuracy();

    double getCpm();
}

// Stand-in for the CAS ads SDK (not served by any registry): plain; ads never fill.
package com.cleversolutions.ads;

public enum AdType {
    Banner,
    Interstitial,
    Rewarded
}

// Stand-in for the PremiumHelper SDK (not served by any registry): the error an ad load reports; ads never fill.
package com.zipoapps.ads;

public class PhLoadAdError extends PhAdError {
    public PhLoadAdError(String message) {
        super(message);
    }
}

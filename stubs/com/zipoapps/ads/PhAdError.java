// Stand-in for the PremiumHelper SDK (not served by any registry): the error an ad show reports; ads never fill.
package com.zipoapps.ads;

public class PhAdError {
    private final String message;

    public PhAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

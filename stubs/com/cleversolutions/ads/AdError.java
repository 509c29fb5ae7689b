// Stand-in for the CAS ads SDK (not served by any registry): plain; ads never fill.
package com.cleversolutions.ads;

public final class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}

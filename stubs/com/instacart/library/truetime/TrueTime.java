// Stand-in for the TrueTime library (not served by any registry): gives this machine's clock once
// initialised, instead of NTP time.
package com.instacart.library.truetime;

import java.io.IOException;
import java.util.Date;

public class TrueTime {

    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile boolean initialized;

    private TrueTime() {
    }

    public static TrueTime build() {
        return INSTANCE;
    }

    /** Marks the clock as ready; the real library syncs with an NTP server here. */
    public void initialize() throws IOException {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Throws IllegalStateException until initialize() has run, as the callers expect. */
    public static Date now() {
        if (!initialized) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date();
    }
}

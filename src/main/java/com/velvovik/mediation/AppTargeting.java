/*
 * Supplies app-level ad targeting data: advertising id, limit-tracking flag, store URL and app
 * name.
 */
package com.velvovik.mediation;

public interface AppTargeting {
    String getAdvertId();

    int getAdvertLimitTracking();

    String getAppStoreUrl();

    String getAppName();
}

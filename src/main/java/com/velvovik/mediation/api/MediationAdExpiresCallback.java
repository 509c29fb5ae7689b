/*
 * Single-method listener called when a mediated ad expires.
 */
package com.velvovik.mediation.api;

import androidx.annotation.NonNull;

import com.velvovik.mediation.core.MediationAd;

public interface MediationAdExpiresCallback {

    void onAdExpired(@NonNull MediationAd ad);
}

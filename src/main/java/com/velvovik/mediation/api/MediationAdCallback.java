/*
 * Listener for a mediated ad's display lifecycle: shown, failed to show (with the AdError),
 * clicked, dismissed, impression and earned reward.
 */
package com.velvovik.mediation.api;

import androidx.annotation.NonNull;

import com.velvovik.mediation.DebugUnit;
import com.velvovik.mediation.core.MediationAd;
import com.cleversolutions.ads.AdError;

public interface MediationAdCallback extends DebugUnit {

    void onAdShowed(@NonNull MediationAd ad);

    void onAdFailedToShow(@NonNull MediationAd ad, @NonNull AdError error);

    void onAdClicked(@NonNull MediationAd ad);

    void onAdDismissed(@NonNull MediationAd ad);

    void onAdImpression(@NonNull MediationAd ad);

    void onUserEarnedReward(@NonNull MediationAd ad);
}

/*
 * Loads and shows rewarded ads through PremiumHelper and records, per ad key, whether the user
 * earned a reward while this instance lives. A tri-state loading flag and a single pending
 * onLoaded action let a show request wait for a load already in flight instead of starting
 * another. The public showRewardedAd reduces the ad callbacks to one Boolean result. The
 * seven-argument overload makes the load-or-show choice and preloads the next ad once one has been
 * shown.
 */
package com.bramerel.vault.calculator.utils

import android.app.Activity
import com.zipoapps.ads.PhAdError
import com.zipoapps.ads.PhAdListener
import com.zipoapps.ads.PhFullScreenContentCallback
import com.zipoapps.ads.PhLoadAdError
import com.zipoapps.ads.PhOnUserEarnedRewardListener
import com.zipoapps.premiumhelper.PremiumHelper

class RewardedAdsHandler {
    /**
     * Null means no ad is loaded or loading; true means a load is in flight; false means an ad is
     * loaded and ready to show.
     */
    private var isLoadingRewardedAd: Boolean? = null
    /**
     * Only one pending show is kept, so a second request during a load replaces the first.
     */
    private var onLoaded: (() -> Unit)? = null
    /**
     * Set only by the earned-reward listener and never cleared, so a key stays granted for this
     * handler's life.
     */
    private val rewardsEarned: MutableMap<String, Boolean> = mutableMapOf()

    fun earned(adKey: String): Boolean {
        return rewardsEarned[adKey] == true
    }

    /**
     * Load a rewarded ad unless purchased or already loading
     */
    fun loadRewardedAd(activity: Activity, listener: PhAdListener?) {
        if (PhUtils.hasActivePurchase() || isLoadingRewardedAd == true) {
            return
        }
        isLoadingRewardedAd = true
        PremiumHelper.getInstance().loadRewardedAd(activity, object : PhAdListener() {
            override fun onAdFailedToLoad(error: PhLoadAdError) {
                listener?.onAdFailedToLoad(error)

                // Reset to null so the next show request starts a fresh load; the queued show is
                // dropped.
                isLoadingRewardedAd = null
                onLoaded = null
            }

            override fun onAdLoaded() {
                listener?.onAdLoaded()

                isLoadingRewardedAd = false
                // Runs the show queued by a request that arrived while the ad was still loading.
                onLoaded?.invoke()
                onLoaded = null
            }
        })
    }

    /** Check [RewardedAdsHandler.withReward] */
    fun withReward(activity: Activity, action: Runnable) {
        showRewardedAd(activity) { isGranted ->
            if (isGranted) {
                action.run()
            }
        }
    }

    /**
     * Show a rewarded ad unless purchased or already earned for [adKey],
     * then report whether the reward was granted.
     */
    fun showRewardedAd(
        activity: Activity,
        adKey: String = "no_distinction_ad",
        onAdFailed: (() -> Unit)? = null,
        onAdLoaded: (() -> Unit)? = null,
        onAdShown: (() -> Unit)? = null,
        onRewardResult: (Boolean) -> Unit
    ) {
        if (PhUtils.hasActivePurchase() || earned(adKey)) {
            onRewardResult(true)
        } else {
            var rewardEarned = false
            // A failed show reaches both the onAdFailed lambda and the callback below; this flag
            // keeps the false result from being reported twice.
            var resultReported = false

            showRewardedAd(activity, adKey, {
                onAdFailed?.invoke()
                resultReported = true
                onRewardResult(false)
            }, onAdLoaded, onAdShown, object : PhOnUserEarnedRewardListener {
                override fun onUserEarnedReward(amount: Int) {
                    rewardEarned = true // remember the justEarnedReward status here
                }
            }, object : PhFullScreenContentCallback() {
                override fun onAdFailedToShowFullScreenContent(e: PhAdError) {
                    if (!resultReported) onRewardResult(false)
                }

                override fun onAdDismissedFullScreenContent() {
                    // Reports true only if onUserEarnedReward fired before the dismiss.
                    onRewardResult(rewardEarned)
                }
            })
        }
    }

    /**
     * Show the ad, loading it first if needed.
     */
    fun showRewardedAd(
        activity: Activity,
        adKey: String,
        onAdFailed: (() -> Unit)?,
        onAdLoaded: (() -> Unit)?,
        onAdShown: (() -> Unit)?,
        listener: PhOnUserEarnedRewardListener?,
        callback: PhFullScreenContentCallback?
    ) {
        val loadAdListener: PhAdListener = object : PhAdListener() {
            override fun onAdFailedToLoad(error: PhLoadAdError) {
                onAdFailed?.invoke()
            }

            override fun onAdLoaded() {
                onAdLoaded?.invoke()
            }
        }
        val showAdCallback: PhFullScreenContentCallback = object : PhFullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(e: PhAdError) {
                onAdFailed?.invoke()
                // Reset so the next request loads a new ad rather than reusing the one that failed
                // to show.
                isLoadingRewardedAd = null
                callback?.onAdFailedToShowFullScreenContent(e)
            }

            override fun onAdShowedFullScreenContent() {
                onAdShown?.invoke()
                isLoadingRewardedAd = null
                // The shown ad is used up, so the next one is preloaded; with a null listener, a
                // failed preload calls no caller code.
                loadRewardedAd(activity, null)
                callback?.onAdShowedFullScreenContent()
            }

            override fun onAdDismissedFullScreenContent() {
                callback?.onAdDismissedFullScreenContent()
            }

            override fun onAdImpression() {
                callback?.onAdImpression()
            }

            override fun onAdClicked() {
                callback?.onAdClicked()
            }
        }
        val earnedListener = object : PhOnUserEarnedRewardListener {
            override fun onUserEarnedReward(amount: Int) {
                listener?.onUserEarnedReward(amount)
                rewardsEarned[adKey] = true
            }
        }

        // Checked after the listeners are built; when a purchase is active, no callback fires.
        if (PhUtils.hasActivePurchase()) return

        when (isLoadingRewardedAd) {
            null -> {
                onLoaded = { PhUtils.showRewardedAd(activity, earnedListener, showAdCallback) }
                loadRewardedAd(activity, loadAdListener)
            }
            true -> {
                // Replaces any show queued by an earlier request, so only the latest request's ad
                // is shown when the load completes.
                onLoaded = { PhUtils.showRewardedAd(activity, earnedListener, showAdCallback) }
            }
            false -> {
                PhUtils.showRewardedAd(activity, earnedListener, showAdCallback)
            }
        }
    }

    companion object
}

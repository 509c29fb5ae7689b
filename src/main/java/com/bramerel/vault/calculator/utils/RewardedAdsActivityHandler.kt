/*
 * Ties a RewardedAdsHandler to one activity's lifetime, so callers can gate an action behind a
 * rewarded ad without holding the activity themselves. The activity is kept through a soft
 * reference, which a lifecycle observer clears on destroy. After that, every show request returns
 * without calling back. A request is granted at once for an active purchase or an already earned
 * key; otherwise it needs a network connection before the handler is asked to show an ad.
 */
package com.bramerel.vault.calculator.utils

import android.app.Activity
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bramerel.vault.calculator.R
import java.lang.ref.SoftReference
import net.gsantner.opoc.util.ContextUtils

class RewardedAdsActivityHandler(activity: ComponentActivity) {
    private var softActivity: SoftReference<Activity>? = SoftReference(activity)

    private val handler = RewardedAdsHandler()

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                softActivity?.clear()
                softActivity = null
            }
        })
    }

    val activity: Activity?
        get() = softActivity?.get()

    fun earned(adKey: String): Boolean {
        return handler.earned(adKey)
    }

    /** Check [RewardedAdsHandler.withReward]; when no ad can be had, a toast tells the user. */
    @JvmOverloads
    fun withReward(adKey: String = "no_distinction_ad", action: Runnable) {
        // A failed load or show gives a toast. A failed show also yields a false result, so the
        // action is skipped.
        showRewardedAd(adKey, onAdFailed = {
            activity?.let { Toast.makeText(it, R.string.no_ads_available, Toast.LENGTH_SHORT).show() }
        }) { isGranted ->
            if (isGranted) {
                action.run()
            }
        }
    }

    /** Check [RewardedAdsHandler.showRewardedAd] */
    fun showRewardedAd(
        adKey: String = "no_distinction_ad",
        onAdFailed: (() -> Unit)? = null,
        onAdLoaded: (() -> Unit)? = null,
        onAdShown: (() -> Unit)? = null,
        onRewardResult: (Boolean) -> Unit
    ) {
        // Once the activity is destroyed or collected, no callback fires at all.
        val activity = activity ?: return
        if (PhUtils.hasActivePurchase() || earned(adKey)) {
            onRewardResult(true)
        } else if (ContextUtils(activity).isConnectedToInternet()) {
            handler.showRewardedAd(activity, adKey, onAdFailed, onAdLoaded, onAdShown, onRewardResult)
        } else {
            // When offline, only a toast is shown and onRewardResult is never called, so callers
            // waiting on it get no answer.
            Toast.makeText(
                activity,
                R.string.network_unavailable_please_check_your_internet_connection,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

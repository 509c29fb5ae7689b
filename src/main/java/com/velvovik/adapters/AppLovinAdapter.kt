/*
 * Connects the AppLovin SDK to the mediation layer. initAds checks the app id and COPPA, collects
 * ad unit ids from configurations labelled Core, then configures and starts the SDK with this
 * adapter as listener. onSdkInitialized later completes the stored init request. The shared
 * adUnitIds set picks the mode: with ids, the SDK starts on the activity with the max provider;
 * without them, it starts on the plain context with the cas provider. Each loadAd sends Core
 * requests through getCoreUnitId, and other requests use a zoneID parameter.
 */
package com.velvovik.adapters

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.velvovik.adapters.applovin.core.zt
import com.velvovik.adapters.applovin.core.zu
import com.velvovik.adapters.applovin.core.zx
import com.velvovik.adapters.applovin.zr
import com.velvovik.adapters.applovin.zs
import com.velvovik.adapters.applovin.zz
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import kotlin.reflect.KClass

open class AppLovinAdapter : MediationAdapterBase(), AppLovinSdk.SdkInitializationListener {

    /**
     * Only adds happen in this class, so ids from earlier initAds calls remain; being a set, it
     * drops ids repeated across configurations.
     */
    @JvmField
    val adUnitIds: HashSet<String> = HashSet()

    /**
     * Returns a message only when the manifest still declares applovin.sdk.key, and null
     * otherwise. Any exception, such as a null metaData bundle, is logged in debug mode and
     * treated as no error.
     */
    override fun getIntegrationError(context: Context): String? {
        //Check the AppLovin integration state
        try {
            val metaData = context.applicationContext.run {
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            }.metaData

            if (metaData.containsKey("applovin.sdk.key")) {
                return "The AppLovin SDK was integrated incorrectly.\n" +
                        "Please remove <meta-data> with 'applovin.sdk.key' name from the AndroidManifest.xml."
            }
        } catch (ex: Throwable) {
            if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "$logTag: $ex")
        }
        return null
    }

    override fun getNetworkClass(): KClass<*> = AppLovinFullscreenActivity::class

    override fun getMinSDKVersion(): String = "13.0.0"

    override fun getAdapterVersion(): String = "0.4.0-beta4"

    override fun getSDKVersion(): String = AppLovinSdk.VERSION

    override fun initAds(request: MediationInitAdRequest) {
        // Each failed check reports code 10 and returns before the SDK is touched.
        if (request.appID.isEmpty()) {
            request.onFailure(AdError(10, "AppId not configured"))
            return
        }
        if (request.appID.length != 86) {
            request.onFailure(AdError(10, "AppId is invalid"))
            return
        }
        // The privacy call may return null; only an explicit true blocks initialization.
        if (request.privacy.isAppliesCOPPA("AppLovin") == true) {
            request.onFailure(AdError(10, "Blocked under COPPA restrictions"))
            return
        }
        // Collect the ad unit ids of the Core network
        request.configurations.forEach {
            if (it.unitLabel == "Core") {
                // Only keys ending in _id or mrec are read. Null values are skipped, and other
                // values are stored through toString.
                it.parameterKeys.forEach { key ->
                    if (key.endsWith("_id") || key.endsWith("mrec")) {
                        it.getParameter(key)?.let { id ->
                            adUnitIds.add(id.toString())
                        }
                    }
                }
            }
        }

        val useCore = adUnitIds.isNotEmpty()
        val context = if (useCore) contextService.activity else contextService.context

        onUserPrivacyChanged(request.privacy)

        val sdk = AppLovinSdk.getInstance(context)
        zt.zz_3.zz(sdk)

        // Fails when the instance already holds a different key. A null key, an empty key or a
        // matching key passes.
        if (!sdk.sdkKey.isNullOrEmpty() && sdk.sdkKey != request.appID) {
            request.onFailure(AdError(10,
                    "Invalid <meta-data> with applovin.sdk.key in the AndroidManifest.xml, please remove it."))
            return
        }

        val settings = sdk.settings
        val casSettings = CAS.settings
        if (casSettings.debugMode) {
            settings.setVerboseLogging(true)
        } else {
            settings.setExtraParameter("disable_all_logs", "true")
        }

        settings.setExtraParameter("run_in_release_mode", "true")
        // The user identifier is set only when targeting options have one.
        CAS.targetingOptions.userID?.let {
            settings.setUserIdentifier(it)
        }
        settings.termsAndPrivacyPolicyFlowSettings.setEnabled(false)
        settings.isMuted = casSettings.mutedAdSounds
        settings.isCreativeDebuggerEnabled = false

        if (useCore) {
            // A failure here is logged in debug mode and does not stop initialization.
            try {
                zz.zz(sdk)
            } catch (ex: Throwable) {
                if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "$logTag: $ex")
            }
        }

        val builder = AppLovinSdkInitializationConfiguration.builder(request.appID, context)

        // Core mode copies the collected ids into a new list. Other modes send the plugin version
        // instead, which matches getAdapterVersion.
        if (useCore) {
            builder.setMediationProvider("max")
                .setAdUnitIds(adUnitIds.toMutableList())
        } else {
            builder.setMediationProvider("cas")
                .setPluginVersion("0.4.0-beta4")
        }
        // Passing this as listener means onSdkInitialized finishes the request.
        sdk.initialize(builder.build(), this)
    }

    /**
     * False when zt.zz_3.zr() returns null, not only when the SDK reports it is not initialized.
     */
    override fun isInitialized(): Boolean = zt.zz_3.zr()?.isInitialized == true

    /**
     * Only the exact meta-data value max enables the test suite.
     */
    val isTestSuiteEnabled: Boolean
        get() = getMetaData("OpenTestSuit") == "max"

    /**
     * The debugger opens only in test-suite mode. A failure in zz.zz() is logged in debug mode and
     * swallowed, so initRequest still succeeds if one is stored.
     */
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        if (isTestSuiteEnabled) {
            zt.zz_3.zr()?.showMediationDebugger()
        }

        try {
            zz.zz()
        } catch (ex: Throwable) {
            if (CAS.settings.debugMode) Log.println(Log.DEBUG, "CAS.AI", "$logTag: $ex")
        }
        initRequest?.onSuccess()
    }

    override fun onDebugModeChanged(enabled: Boolean) {
        // If zr() returns null, the change is dropped and is not replayed later.
        zt.zz_3.zr()?.settings?.setVerboseLogging(enabled)
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        val context = contextService.context

        // Each flag is applied only when the privacy object gives a non-null answer for AppLovin;
        // otherwise the earlier value stays.
        privacy.hasConsentGDPR("AppLovin")?.let {
            AppLovinPrivacySettings.setHasUserConsent(it, context)
        }
        privacy.isOutSaleCCPA("AppLovin")?.let {
            AppLovinPrivacySettings.setDoNotSell(it, context)
        }
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        zt.zz_3.zr()?.settings?.isMuted = muted
    }

    /**
     * Returns the id only when it is 16 characters long and was collected by initAds; otherwise it
     * reports failure and returns null. A null id returns null without calling onFailure. For
     * example, a 16-character id missing from adUnitIds fails with "is not initialized".
     */
    fun getCoreUnitId(request: MediationAdUnitRequest): String? {
        val unitId = request.getUnitId(useDefault = true)
        if (unitId != null) {
            when {
                unitId.length != 16 -> {
                    request.onFailure(AdError(10, "Placement ID '${unitId}' must be 16 chars long"))
                }
                !adUnitIds.contains(unitId) -> {
                    request.onFailure(AdError(10, "Placement ID '${unitId}' is not initialized"))
                }
                else -> return unitId
            }
        }
        return null
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? {
        // Core requests get the MAX interstitial format; other requests read zoneID. A null result
        // means nothing is loaded.
        if (request.unitLabel == "Core") {
            val unitId = getCoreUnitId(request)
            return if (unitId != null) zu(unitId, MaxAdFormat.INTERSTITIAL) else null
        }
        val unitId = request.getUnitId("zoneID")
        return if (unitId != null) zr(unitId) else null
    }

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? {
        // The same routing as interstitials, with the APP_OPEN format.
        if (request.unitLabel == "Core") {
            val unitId = getCoreUnitId(request)
            return if (unitId != null) zu(unitId, MaxAdFormat.APP_OPEN) else null
        }
        val unitId = request.getUnitId("zoneID")
        return if (unitId != null) com.velvovik.adapters.applovin.zr(unitId) else null
    }

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? {
        // The same routing, using the REWARDED format and a separate non-Core loader.
        if (request.unitLabel == "Core") {
            val unitId = getCoreUnitId(request)
            return if (unitId != null) zu(unitId, MaxAdFormat.REWARDED) else null
        }
        val unitId = request.getUnitId("zoneID")
        return if (unitId != null) com.velvovik.adapters.applovin.zt(unitId) else null
    }

    /**
     * Outside Core, only size ids 0 and 1 are handled here, using zoneID. Every other case ends at
     * super.loadAd.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? {
        // Size id 3 on the Core network is left to the base loader.
        if (request.unitLabel == "Core") {
            if (request.adSizeId != 3) {
                val unitId = getCoreUnitId(request)
                return if (unitId != null) com.velvovik.adapters.applovin.core.zz(unitId) else null
            }
        } else if (request.adSizeId == 0 || request.adSizeId == 1) {
            val unitId = request.getUnitId("zoneID")
            return if (unitId != null) zs(unitId) else null
        }
        return super.loadAd(request)
    }

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? {
        // Native ads are handled only for Core; other labels go to the base class.
        if (request.unitLabel == "Core") {
            val unitId = getCoreUnitId(request)
            return if (unitId != null) zx(unitId) else null
        }
        return super.loadAd(request)
    }
}

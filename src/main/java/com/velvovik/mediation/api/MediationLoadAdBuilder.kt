package com.velvovik.mediation.api

import android.content.Context
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdSize

/**
 * Interface for setting the parameters of the mediation unit.
 */
interface MediationLoadAdBuilder {

    /**
     * Set the ID of the network ad source.
     *
     * @param index The index of the ad source.
     */
    fun setSourceId(index: Int): MediationLoadAdBuilder

    /**
     * Set the muted state for video ads.
     *
     * @param muted `true` to mute video, `false` otherwise.
     */
    fun setVideoMuted(muted: Boolean): MediationLoadAdBuilder

    /**
     * Set the size of the ad.
     *
     * @param adSize An [AdSize] object defining the size of the ad.
     */
    fun setAdSize(adSize: AdSize): MediationLoadAdBuilder

    /**
     * Set the place for overlaid AdChoices.
     * @param placement The AdChoices placement.
     */
    fun setAdChoicesPlacement(placement: Int): MediationLoadAdBuilder

    /**
     * Set bid floor price to request ad.
     *
     * @param value The bid floor value.
     */
    fun setFloor(value: Double): MediationLoadAdBuilder

    /**
     * Set Markup for creating a waterfall tier.
     * @param adm A string containing the markup for the ad.
     */
    fun setAdMarkup(adm: String): MediationLoadAdBuilder

    /**
     * Sets a Unit ID for the ad request.
     *
     * @param id A string representing the unit ID.
     * @param key The key used to access the parameter, `id` by default.
     */
    fun setUnitId(id: String, key: String = "id"): MediationLoadAdBuilder

    /**
     * Sets a generic parameter for the ad request.
     *
     * @param key The key used to access the parameter.
     * @param value The value to be set for the given key.
     */
    fun setParameter(key: String, value: Any?): MediationLoadAdBuilder

    /**
     * Set listener callback for the mediation ad request.
     *
     * @param listener A listener to handle ad loading.
     */
    fun setCallback(listener: MediationAdLoadCallback?): MediationLoadAdBuilder

    /**
     * Build a mediation ad content request.
     *
     * @return The built [MediationAdUnitRequest] instance.
     */
    fun build(): MediationAdUnitRequest

    /**
     * Build a mediation ad content request and immediately attempt to load an ad.
     *
     * @param context The context of the application or activity that owns the ad.
     * @param listener A listener to handle ad loading.
     * @return The built [MediationAdUnitRequest] instance.
     */
    fun buildAndLoadAd(context: Context, listener: MediationAdLoadCallback?): MediationAdUnitRequest

    /**
     * Build a mediation ad content request and immediately attempt to load an ad.
     *
     * Notifications go to the listener passed to the `setCallback` method.
     * @param activity The context of the application or activity that owns the ad.
     * @return The built [MediationAdUnitRequest] instance.
     */
    fun buildAndLoadAd(activity: Context): MediationAdUnitRequest

    /**
     * Build a mediation ad content request and immediately collect signals for auction.
     *
     * @param listener The signal handler listener.
     */
    fun buildAndCollectSignals(listener: MediationAdSignalCallback)
}

/*
 * Prepares load requests for a MAX mediation wrapper and reports its initialization status.
 * onInitCompletion stores the status in a file-level variable before passing it to the base class.
 * Every instance shares that variable, so one instance's result changes what the others report.
 * fillRequest lets the base class fill the builder first. It then adds a request type, an agent
 * and a placement request id taken from the server parameters.
 */
package com.applovin.mediation.adapters

import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.adapters.applovin.wrapper.zz
import com.velvovik.mediation.api.MediationLoadAdBuilder

// Last reported initialization status, shared by all instances of the adapter
private var googleInitStatus: InitializationStatus = InitializationStatus.NOT_INITIALIZED

/**
 * Mediation adapter wrapper for AppLovin SDK
 */
class MediationAdapterDev(
    sdk: AppLovinSdk
) : zz(sdk, 0) {

    /**
     * DOES_NOT_APPLY is sticky. Once it is stored, the else-if branch never runs again and every
     * later call forwards DOES_NOT_APPLY. Otherwise INITIALIZED_FAILURE is stored as
     * INITIALIZED_UNKNOWN and other statuses pass through unchanged. For example, FAILURE followed
     * by SUCCESS reports UNKNOWN and then SUCCESS.
     */
    override fun onInitCompletion(status: InitializationStatus, errorMessage: String?) {
        if (status == InitializationStatus.DOES_NOT_APPLY) {
            googleInitStatus = InitializationStatus.DOES_NOT_APPLY
        } else if (googleInitStatus != InitializationStatus.DOES_NOT_APPLY) {
            // A failure is reported as INITIALIZED_UNKNOWN.
            googleInitStatus = if (status == InitializationStatus.INITIALIZED_FAILURE) {
                InitializationStatus.INITIALIZED_UNKNOWN
            } else status
        }
        super.onInitCompletion(googleInitStatus, errorMessage)
    }

    override fun fillRequest(
        builder: MediationLoadAdBuilder,
        params: MaxAdapterParameters
    ): MediationLoadAdBuilder {
        super.fillRequest(builder, params)

        val extraParameters = params.serverParameters
        var bidding = false

        // Plain adapter parameters always get a request type. Response parameters get one only
        // when they carry a valid bid response; without one, this block is skipped and bidding
        // stays false.
        if (params !is MaxAdapterResponseParameters || AppLovinSdkUtils.isValidString(params.bidResponse)) {
            // A missing bidder defaults to an empty string, so bidding is true only for dv360 in
            // any letter case.
            bidding = "dv360".equals(BundleUtils.getString("bidder", "", extraParameters), ignoreCase = true)
            builder.setParameter("query_info_type", if (bidding) "requester_type_3" else "requester_type_2")
        }

        // The flag defaults to true, so the agent is sent unless the server turns it off. The
        // agent reuses the bidding flag set above, so this block must run after that one.
        if (extraParameters.getBoolean("set_mediation_identifier", true)) {
            builder.setParameter("request_agent", if (bidding) "applovin_dv360" else "applovin")
        }

        val placementReqId = BundleUtils.getString("event_id", extraParameters)
        // An event id that is not a valid string is dropped rather than sent empty.
        if (AppLovinSdkUtils.isValidString(placementReqId)) {
            builder.setParameter("placement_req_id", placementReqId)
        }

        return builder
    }
}

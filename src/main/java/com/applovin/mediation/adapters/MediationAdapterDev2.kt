/*
 * Applies the same wrapper pattern with fixed rules. The initialization status reported to the
 * base class is always DOES_NOT_APPLY, whatever the SDK returns. Load requests get no request type
 * and no bidding logic. After the base fill, the builder gets MediationAdapterBase.mediationTag()
 * as the agent unless the server turns that off, plus the event id as the placement request id
 * when it is valid.
 */
package com.applovin.mediation.adapters

import com.applovin.impl.sdk.utils.BundleUtils
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.adapters.applovin.wrapper.zz
import com.velvovik.mediation.api.MediationLoadAdBuilder

/**
 * Mediation adapter wrapper for AppLovin SDK
 */
class MediationAdapterDev2(
    sdk: AppLovinSdk
) : zz(sdk, 30) {

    override fun onInitCompletion(status: InitializationStatus, errorMessage: String?) {
        // The real status is discarded; only the error message reaches the base class.
        super.onInitCompletion(InitializationStatus.DOES_NOT_APPLY, errorMessage)
    }

    override fun fillRequest(
        builder: MediationLoadAdBuilder,
        params: MaxAdapterParameters
    ): MediationLoadAdBuilder {
        super.fillRequest(builder, params)

        val extraParameters = params.serverParameters

        if (extraParameters.getBoolean("set_mediation_identifier", true)) {
            builder.setParameter("request_agent", MediationAdapterBase.mediationTag())
        }

        val placementReqId = BundleUtils.getString("event_id", extraParameters)
        if (AppLovinSdkUtils.isValidString(placementReqId)) {
            builder.setParameter("placement_req_id", placementReqId)
        }

        return builder
    }
}

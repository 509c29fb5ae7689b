/*
 * Registers the YsoNetwork SDK with the mediation layer. The network class is its web view
 * activity, and the SDK version comes from YsoNetwork. Initialization does no setup and reports
 * success at once.
 */
package com.velvovik.adapters

import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationInitAdRequest
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.webview.YNWebViewActivity
import kotlin.reflect.KClass

class YsoNetworkAdapter : MediationAdapterBase() {

    override fun getNetworkClass(): KClass<*> = YNWebViewActivity::class

    override fun getAdapterVersion(): String = "0.4.0-beta4"

    override fun getSDKVersion(): String = YsoNetwork.getSdkVersion()

    override fun initAds(request: MediationInitAdRequest) {
        request.onSuccess()
    }
}

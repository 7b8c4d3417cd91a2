// Stand-in for the ad service's interstitial; an ad service is not rebuilt here. A request loads
// at once once the unit id is set, and a shown ad, having nothing to show, is dismissed at once.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adRequest: AdRequest) {
        checkNotNull(adUnitId) { "The ad unit id must be set before loadAd is called." }
        isLoaded = true
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        adListener?.onAdClosed()
    }
}

// Stand-in for the ad service's banner view: an ad service is not rebuilt here, so the banner
// takes requests and shows only its own background.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(adRequest: AdRequest) {}
}

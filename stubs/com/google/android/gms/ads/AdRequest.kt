// Stand-in for the ad service's request and its builder; an ad service is not rebuilt here.
package com.google.android.gms.ads

class AdRequest {
    class Builder {
        /**
         * The device is ignored here, unlike the library, which records it.
         */
        fun addTestDevice(device: String) = this

        fun build() = AdRequest()
    }
}

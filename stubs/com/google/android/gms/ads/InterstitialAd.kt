// Stand-in for Google Mobile Ads (not served here): no ad network and no ad shown. loadAd makes
// it ready at once; show() reports the ad opened and then closed, as if dismissed straight away.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        // The real ad loads over the network and reports onAdLoaded later, not during this call.
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}

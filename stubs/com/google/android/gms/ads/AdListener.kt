// Stand-in for Google Mobile Ads (not served here): the ad events, each doing nothing by default.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLeftApplication() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

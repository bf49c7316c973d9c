// Stand-in for Google Mobile Ads (not served here): a plain empty banner view that shows no ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Loads nothing here, whereas the real AdView fetches and shows a banner.
     */
    fun loadAd(request: AdRequest) {
    }
}

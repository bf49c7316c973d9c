// Stand-in for Google Mobile Ads (not served here): a request that no ad network receives.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        /**
         * The tag is ignored here, whereas the real builder records it in the request.
         */
        fun tagForChildDirectedTreatment(tag: Boolean) = this

        fun build() = AdRequest()
    }
}

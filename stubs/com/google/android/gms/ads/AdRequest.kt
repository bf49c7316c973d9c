// Stand-in for Google Mobile Ads (not served here): a request that only records its child-directed flag.
package com.google.android.gms.ads

class AdRequest private constructor(val childDirected: Boolean) {

    class Builder {
        private var childDirected = false

        fun tagForChildDirectedTreatment(tag: Boolean): Builder {
            childDirected = tag
            return this
        }

        fun build() = AdRequest(childDirected)
    }
}

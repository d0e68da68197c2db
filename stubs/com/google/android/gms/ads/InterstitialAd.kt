// Stand-in for Google Mobile Ads' interstitial, which no registry here serves. It contacts no ad
// service: loadAd loads at once, and show() closes at once through the listener's onAdClosed().
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded: Boolean = false
        private set

    fun loadAd(adRequest: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        adListener?.onAdClosed()
    }
}

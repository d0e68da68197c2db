// Stand-in for Google Mobile Ads' banner view, which no registry here serves. It shows a plain
// band where the banner sits and contacts no ad service.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun loadAd(adRequest: AdRequest) {
    }
}

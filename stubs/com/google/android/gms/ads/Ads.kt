// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// only what MathNest calls. Ads never fill: a banner stays an empty view.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null

    fun loadAd(adRequest: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

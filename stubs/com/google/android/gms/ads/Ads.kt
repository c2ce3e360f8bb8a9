// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
// only what MathNest calls. Ads never fill: a banner stays an empty view, measured to its ad size.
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

    // As the real banner does: its ad size, in dp, whatever its layout params
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(resolveSize(((adSize?.width ?: 0) * density).toInt(), widthMeasureSpec),
            resolveSize(((adSize?.height ?: 0) * density).toInt(), heightMeasureSpec))
    }

    fun loadAd(adRequest: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

/*
 * Mounts a caller-made AdView as the only child of the activity's ad frame, and sets its unit id
 * and size before requesting an ad.
 */
package com.melbetia.mathnest.Utils

import android.app.Activity
import android.widget.FrameLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.melbetia.mathnest.R

class ADS {

    // Puts the banner into the screen's adLay, as wide as the screen, and loads it
    fun adaptiveBanner(activity: Activity, adView: AdView, adUnitId: String) {
        val adLay = activity.findViewById<FrameLayout>(R.id.adLay)
        adLay.removeAllViews()
        adLay.addView(adView)
        val metrics = activity.resources.displayMetrics
        adView.adUnitId = adUnitId
        // Pixels become dp, truncated: 1080 px at density 2.75 gives 392 dp.
        adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt())
        adView.loadAd(AdRequest.Builder().build())
    }
}

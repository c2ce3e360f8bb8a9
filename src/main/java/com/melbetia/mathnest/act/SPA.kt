/*
 * Splash screen that applies the saved night-mode choice, shows the version name, bumps a launch
 * counter and then hands off to MA. Each resume posts a delayed step: when CN.isI is true it
 * requests an interstitial ad and starts a six-second countdown, and otherwise it opens MA
 * directly. The first of ad loaded, ad failed or countdown finished calls openHome. onPause
 * cancels the timer and the pending step, and the next onResume starts the flow again.
 */
package com.melbetia.mathnest.act

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.melbetia.mathnest.BuildConfig
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.CN
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP

class SPA : AppCompatActivity() {

    /**
     * Delay in milliseconds before the posted step runs: 0 when CN.isI is true, 1000 otherwise.
     */
    private var SPLAH_TIME: Long = 0
    var mHandler: Handler? = null // Handler instance
    private var mInterstitialAd: InterstitialAd? = null
    var mCT: CountDownTimer? = null
    var mSP: SP? = null
    var appCount:Int?=0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSP=SP(this)
        // The mode is set before setContentView so that the layout inflates with the chosen theme.
        var isMode=mSP?.getBoolean(this, Constant.IS_NIGHT_MODE,false)!!

        if (isMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        setContentView(R.layout.spa)

        findViewById<TextView>(R.id.t_v).text = BuildConfig.VERSION_NAME
        // The stored count defaults to 0 and is written back plus one, so the first launch stores
        // 1.
        appCount=mSP?.getInteger(this, Constant.APP_COUNT,0)
        mSP?.setInteger(this, Constant.APP_COUNT,appCount!!.plus(1))

    }
    /**
     * The empty body makes the back button do nothing while the splash is showing.
     */
    override fun onBackPressed() {
    }
    override fun onResume() {
        super.onResume()
        // A new handler is made on every resume, because onPause clears all callbacks from the
        // previous one.
        mHandler = Handler(Looper.getMainLooper())

        if (CN.isI(this)) {
            SPLAH_TIME = 0
            findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
        } else {
            SPLAH_TIME = 1000
            findViewById<ProgressBar>(R.id.pb).visibility = View.INVISIBLE
        }

        mHandler!!.postDelayed({
            if (CN.isI(this)) {
                requestAdIfNeeded()
                // The countdown caps the wait for the ad at 6000 ms, ticking every 1000 ms. If no
                // load callback has fired first, onFinish opens MA.
                mCT = object : CountDownTimer(6000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        Log.e(":::Data_11:::", "CountDown: " + millisUntilFinished / 1000)
                    }

                    override fun onFinish() {
                        openHome()
                    }
                }
                mCT?.start()
            } else {
                openHome()
            }
        }, SPLAH_TIME)
    }


    private fun cancelTimer() {
        mCT?.cancel()
        findViewById<ProgressBar>(R.id.pb).visibility = View.INVISIBLE
    }


    fun openHome() {
        // Cancelling here stops the countdown from calling openHome again after the ad path has
        // already used it.
        cancelTimer()

        val intent = Intent(this, MA::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP // Clear activities above MA if it is already running
        startActivity(intent)
        finish() // Close the splash screen
    }

    override fun onPause() {
        super.onPause()
        cancelTimer()
        // A null token removes every pending callback and message, including the delayed splash
        // step.
        mHandler?.removeCallbacksAndMessages(null) // Remove all callbacks
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    private fun requestAdIfNeeded() {
        // A load is skipped when this instance already holds an ad.
        if (mInterstitialAd == null) {
            loadAd()
        }
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            getString(R.string.mn_splash_screen_fs_ads_id),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                    Log.e(":::Data_11:::", "onAdLoaded: ")
                    // The isFinishing check avoids a second navigation when the timer or another
                    // path has already closed this screen.
                    if (!isFinishing) openHome()
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // The timer is stopped before navigating so that onFinish cannot trigger
                    // openHome a second time.
                    cancelTimer()
                    // Check if activity is still valid before showing ad
                    if (mInterstitialAd != null && !isFinishing) {
                        Log.e(":::Data_11:::", "onAdLoaded: ")
                        openHome()
                        mInterstitialAd?.show(this@SPA)

                    }
                }
            }

        )
    }
}

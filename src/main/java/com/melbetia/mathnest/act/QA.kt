/*
 * Runs a timed-free math quiz screen: each question is built from a random base number in the
 * saved left/right range and a question type read from preferences. The answer can be picked from
 * four option buttons or typed into a field. onResume reloads the settings and calls generateQuiz,
 * which sets the answer string `ans` and fills the buttons with decoys. onClick checks taps
 * against `ans` and moves on when they match. Banner and interstitial ads are loaded on create,
 * and the interstitial is shown once when leaving.
 */
package com.melbetia.mathnest.act

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.material.button.MaterialButton
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.ADS
import com.melbetia.mathnest.Utils.CN
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP
import kotlinx.android.synthetic.main.activity_q.*
import java.text.DecimalFormat
import java.util.Collections
import java.util.Random
import kotlin.math.cbrt
import kotlin.math.sqrt

class QA : AppCompatActivity(), View.OnClickListener {

    private lateinit var mSP: SP

    private var q_type: String? = null
    private var left_val: Int? = 0
    private var right_val: Int? = 0
    private var ans: String? = null
    /**
     * Resource ids of the four option buttons, in display order; the index into this list decides
     * whether a decoy is shifted up or down.
     */
    var opt_list: ArrayList<Int> = ArrayList()
    /**
     * Holds the numbers 1 to 10 in shuffled order, shared as the source for both table multipliers
     * and decoy offsets.
     */
    var common_num_list: ArrayList<Int> = ArrayList()
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_q)
        mSP=SP(this)
        opt_list.add(R.id.btn_opt_1)
        opt_list.add(R.id.btn_opt_2)
        opt_list.add(R.id.btn_opt_3)
        opt_list.add(R.id.btn_opt_4)
        // Adds c and then increments it, so the break at c == 11 comes right after 10 was added,
        // leaving exactly 1..10 before the shuffle.
        var c = 1
        do {
            try {
                common_num_list.add(c++)
                if (c == 11) {
                    Collections.shuffle(common_num_list)
                    break
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                break
            }
        } while (true)
        imgToolBarRight2.visibility = View.VISIBLE
        imgToolBarRight2.setImageResource(R.drawable.ic_settings)
        tvToolBarTitle.text= getString(R.string.quiz)
        onClicks()
        // Load Ads
        loadAds()
    }
    private fun onClicks() {
        btn_opt_1.setOnClickListener(this)
        btn_opt_2.setOnClickListener(this)
        btn_opt_3.setOnClickListener(this)
        btn_opt_4.setOnClickListener(this)
        btn_n.setOnClickListener(this)
        imgToolBarBack.setOnClickListener(this)
        imgToolBarRight2.setOnClickListener(this)

    }
    private fun loadAds() {
        if (!isFinishing) {
            // A launch counter with default 1 that is stored back plus one: launches read 1, 2, 3,
            // and the read of 3 resets it to 0, so later cycles read 0, 1, 2, 3 and an
            // interstitial is requested on every fourth launch.
            val adsCount = mSP.getInteger(this, Constant.ADS_COUNT_QA, 1)!!
            mSP.setInteger(this, Constant.ADS_COUNT_QA, adsCount + 1)
            adView = AdView(this)
            ADS().adaptiveBanner(this, adView!!, getString(R.string.mn_detail_banner_id))
            if (adsCount == 3) {
                mSP.setInteger(this,Constant.ADS_COUNT_QA,0)
                if (CN.isI(this)) {
                    requestInterstitialAd()
                }
            }
        }

    }

    override fun onDestroy() {
        if (adView != null) {
            adView!!.destroy()
        }
        super.onDestroy()

    }

    override fun onPause() {
        if (adView != null) {
            adView!!.pause()
        }
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        if (!isFinishing) {
            if (adView != null) {
                adView!!.resume()
            }
            // The answer mode must be applied before generateQuiz below, since that method only
            // fills the option buttons when li_opt is visible.
            if (mSP.getString(this,Constant.OPTION,getString(R.string.with_option))==getString(R.string.with_option)){
                li_opt.visibility = View.VISIBLE
                rel_a.visibility = View.GONE
            }else {
                li_opt.visibility = View.GONE
                rel_a.visibility = View.VISIBLE
                ed_a.requestFocus()
            }
            // Settings are reread on each resume, so returning from the settings screen opened by
            // imgToolBarRight2 starts a question under the new settings.
            q_type = mSP.getString(this,Constant.SPINNER_ITEM,getString(R.string.m_tbls))
            left_val = mSP.getInteger(this,Constant.SELECTED_LEFT,1)
            right_val = mSP.getInteger(this,Constant.SELECTED_RIGHT,20)
            generateQuiz(left_val, right_val)
        }


    }

    private fun generateQuiz(lv: Int?, rv: Int?) {
        ed_a.text.clear()
        // Picks the base number: equal bounds give lv itself for tables or 1..lv for other types.
        // Otherwise it is drawn uniformly between the two bounds whichever is larger, e.g. lv 5,
        // rv 8 gives 5 + nextInt(4), so 5..8.
        var rendNumber: Int = if (lv == rv) {
            if (q_type == getString(R.string.m_tbls)) {
                lv!!
            } else {
                val rand = Random()
                1 + rand.nextInt(lv!! + 1 - 1)
            }
        } else {
            if (lv!! > rv!!) {
                val a = Random().nextInt(lv + 1 - rv)
                rv + a
            } else if (lv < rv) {
                val a = Random().nextInt(rv + 1 - lv)
                lv + a
            } else
                1
        }

        when {
            q_type == getString(R.string.m_tbls) -> {
                val s = nextMultiplier()
                var p = "$rendNumber * $s"
                ans = "${rendNumber * s}"
                tv_q.text = p
            }
            q_type == getString(R.string.sq_rt) -> {
                val p = "√$rendNumber"
                // Roots are kept as text with up to four decimals, e.g. √2 becomes "1.4142", and
                // the typed or tapped answer must match this exact text.
                ans = DecimalFormat(".####").format(sqrt(rendNumber.toDouble()))
                tv_q.text = p
            }
            q_type == getString(R.string.cube_rt) -> {
                val p = "∛$rendNumber"
                ans = DecimalFormat(".####").format(cbrt(rendNumber.toDouble()))
                tv_q.text = p

            }
            q_type == getString(R.string.cubes) -> {
                val p = "$rendNumber³"
                ans = "${rendNumber * rendNumber* rendNumber}"
                tv_q.text = p
            }
            q_type == getString(R.string.squares) -> {
                val p = "$rendNumber²"
                ans = "${rendNumber * rendNumber}"
                tv_q.text = p
            }
        }
        // Each new question resets all four buttons to the primary color, clearing the red and
        // green marks from the last one.
        if (li_opt.visibility==View.VISIBLE) {
            btn_opt_1.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            btn_opt_2.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            btn_opt_3.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            btn_opt_4.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            // The correct answer goes to one random button; every other button gets a decoy taken
            // from the same shuffled 1..10 sequence.
            val nextInt = Random().nextInt(opt_list.size)
            for (i in opt_list.indices) {
                if (nextInt == i) {
                    findViewById<MaterialButton>(opt_list[nextInt]).text = ans
                } else {
                    if (q_type == getString(R.string.cube_rt) || q_type == getString(R.string.sq_rt)) {
                        val ans_val = DecimalFormat(".####").parse(ans!!)!!.toDouble()
                        // Even indexes add the offset and odd ones subtract it; a non-positive
                        // result is replaced by the answer plus 11 + i, so decoys stay positive.
                        val ren = if (i % 2 == 0) ans_val + nextOffset() else ans_val - nextOffset()
                        if (ren > 0){
                            findViewById<MaterialButton>(opt_list[i]).text = DecimalFormat(".####").format(ren)
                        }else{
                            findViewById<MaterialButton>(opt_list[i]).text = DecimalFormat(".####").format(ans_val + (10 + i + 1))
                        }
                    } else {
                        // Example: ans "3", i = 3, offset 8 gives -5, which is not above 0, so the
                        // button shows 3 + 14 = 17.
                        val ren = if (i % 2 == 0) ans!!.toInt() + nextOffset() else ans!!.toInt() - nextOffset()
                        if (ren > 0)
                            findViewById<MaterialButton>(opt_list[i]).text = "$ren"
                        else
                            findViewById<MaterialButton>(opt_list[i]).text = "${ans!!.toInt() + (10 + i + 1)}"
                    }

                }
            }
        }
    }
    /**
     * Advances before reading, so the first call returns index 1, not 0, and after index 9 it
     * wraps back to 0. The index lives in the companion object, so it carries over between
     * questions and activity instances.
     */
    fun nextMultiplier(): Int {
        multiplierIndex++
        if (multiplierIndex == common_num_list.size) multiplierIndex = 0
        return common_num_list[multiplierIndex]
    }
    /**
     * Same cycling as nextMultiplier, but with its own index, so offsets and multipliers walk the
     * shuffled list independently.
     */
    fun nextOffset(): Int {
        offsetIndex++
        if (offsetIndex == common_num_list.size) offsetIndex = 0
        return common_num_list[offsetIndex]
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_n ->{
                // The typed text must equal `ans` character for character. A wrong entry does
                // nothing, and the same question stays on screen.
                if (ans == ed_a.text.toString())
                    generateQuiz(left_val, right_val)
            }
            R.id.imgToolBarBack->{
                onBackPressed()
            }
            R.id.imgToolBarRight2->{
                startActivity(Intent(this,SQA::class.java))
            }
            R.id.btn_opt_1->{
                if (ans == btn_opt_1.text.toString()) {
                    btn_opt_1.setBackgroundColor(resources.getColor(R.color.green))
                    // The 200 ms delay lets the green mark show before generateQuiz resets the
                    // colors for the next question.
                    Handler().postDelayed({ generateQuiz(left_val, right_val) }, 200)

                } else {
                    // A wrong pick is only marked red; the question stays, so the user can try the
                    // other buttons.
                    btn_opt_1.setBackgroundColor(resources.getColor(R.color.red))
                }
            }
            R.id.btn_opt_2->{
                if (ans == btn_opt_2.text.toString()) {
                    btn_opt_2.setBackgroundColor(resources.getColor(R.color.green))
                    Handler().postDelayed({ generateQuiz(left_val, right_val) }, 200)
                } else {
                    btn_opt_2.setBackgroundColor(resources.getColor(R.color.red))
                }
            }
            R.id.btn_opt_3->{
                if (ans == btn_opt_3.text.toString()) {
                    btn_opt_3.setBackgroundColor(resources.getColor(R.color.green))
                    Handler().postDelayed({ generateQuiz(left_val, right_val) }, 200)
                } else {
                    btn_opt_3.setBackgroundColor(resources.getColor(R.color.red))
                }
            }
            R.id.btn_opt_4->{
                if (ans == btn_opt_4.text.toString()) {
                    btn_opt_4.setBackgroundColor(resources.getColor(R.color.green))
                    Handler().postDelayed({ generateQuiz(left_val, right_val) }, 200)
                } else {
                    btn_opt_4.setBackgroundColor(resources.getColor(R.color.red))
                }
            }
        }
    }

    override fun onBackPressed() {
        // A loaded interstitial is shown at most once, then cleared, and the activity still
        // finishes right after.
        if (mInterstitialAd != null) {
            if (!isFinishing) {
                mInterstitialAd?.show(this)
                mInterstitialAd = null
            }
            super.onBackPressed()
        } else super.onBackPressed()
    }
    private var mInterstitialAd: InterstitialAd? = null
    private fun requestInterstitialAd() {
        // Skips a new load while one ad is already held. The callbacks fill or clear
        // mInterstitialAd, which onBackPressed reads later.
        if (mInterstitialAd == null) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(this,
                getString(R.string.mn_fs_4_click_ads_id), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    Log.e("::::Data::::", "onAdLoaded: ")
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                    Log.e("::::Data::::", "onAdFailedToLoad: ")
                }
            })
        }
    }
    companion object{
        /**
         * Both indices start at 0 and are shared across every QA instance, not reset when a new
         * quiz screen opens.
         */
        var multiplierIndex = 0
        var offsetIndex = 0
    }
}

/*
 * Hosts a practice screen: a vertical RecyclerView backed by a fresh PAD, plus, when the stored
 * practice type is "home", two dropdown selectors. The left popup picks a practice type and the
 * right popup picks either a table number from 1 to 200 or a range string, depending on that type.
 * Each choice is written to SP and rebuilds the adapter, and a left choice also rebuilds the right
 * list. Separately, an SP counter decides on each open whether to load an interstitial ad, which
 * is shown on the next back press.
 */
package com.melbetia.mathnest.act

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.melbetia.mathnest.adapter.PAD
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.CN
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP
import kotlinx.android.synthetic.main.pra.*

class PDA : AppCompatActivity(), View.OnClickListener {

    var mSp: SP? = null
    var mTypeArray: Array<String>? = null
    var mSqArray: Array<String>? = null
    // Filled with 1..200 only in home mode, and only once per activity instance.
    var mtblArray: MutableList<Int>? = ArrayList()
    var practice_type: String? = null
    var mSelected_PracticeType: String? = null
    private var popupWindow_left: PopupWindow? = null
    private var popupWindow_right: PopupWindow? = null
    // Last number chosen in the right popup; it is a table number or the lower bound of a range,
    // depending on the type.
    private var miSelectedNumber: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pra)
        tvToolBarTitle.text = getString(R.string.practice)
        init()
        /** Ads redy start  */
        loadAds()
    }

    private fun loadAds() {
        if (isFinishing) return
        // The counter cycles through stored values: the first open reads the default 1 and stores
        // 2, and the second reads 2 and stores 3. The third reads 3, so it resets to 0 and may
        // request an ad. After that, opens read 0, 1, 2 and 3, so every fourth open triggers a
        // request.
        val mCount = mSp!!.getInteger(this, Constant.ADS_COUNT_PDA, 1)!!
        mSp?.setInteger(this, Constant.ADS_COUNT_PDA, mCount + 1)
        Log.e (":::Count:::", "loadAds: $mCount")
        if (mCount == 3) {
            mSp!!.setInteger(this, Constant.ADS_COUNT_PDA, 0)
            // Only requests an ad when CN.isI returns true. The count is reset whether or not it
            // does.
            if (CN.isI(this)) {
                requestInterstitialAd()
            }
        }
    }

    fun hideKeyboardFrom() {
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the selection row's window token, which is the activity's window.
        imm.hideSoftInputFromWindow(li_pra_selection.windowToken, 0)
    }

    private fun init() {
        mSp = SP(this)
        practice_type = mSp!!.getString(this, Constant.PRACTICE_TYPE, "home")
        setAdapter()
        if (practice_type == "home") {
            li_pra_selection.visibility = View.VISIBLE
            for (i in 1..200) {
                mtblArray?.add(i)
            }
            mSqArray = resources.getStringArray(R.array.tbl_range)
            mTypeArray = resources.getStringArray(R.array.l_title_array)
            // Both popups take their width from the spinner views. Those views have no measured
            // width until layout has run, so building the popups is posted to run shortly after
            // onCreate.
            Handler().postDelayed({
                select_left()
                select_right()
            }, 20)
        }
        imgToolBarRight2.visibility = View.VISIBLE
        imgToolBarRight2.setImageResource(R.drawable.ic_refresh)
        onClicks()

    }

    private fun onClicks() {
        imgToolBarRight2.setOnClickListener(this)
        imgToolBarBack.setOnClickListener(this)
    }

    private fun setAdapter() {
        mHomeRecyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mHomeRecyclerview.hasFixedSize()
        mHomeRecyclerview.adapter = PAD(this)
    }

    // Builds a new popup every call. A left-list click stores the type, then rebuilds the right
    // popup so it lists numbers or ranges for the new type.
    fun select_left() {
        mSelected_PracticeType = getPractiseType()
        popupWindow_left = PopupWindow(this)
        val adapter = ArrayAdapter(this, R.layout.cell_content_type, mTypeArray!!)
        val listView = ListView(this)
        listView.setAdapter(adapter)
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            mSelected_PracticeType = mTypeArray?.get(i)
            range_spinner_left.text = "" + mSelected_PracticeType
            mSp!!.setString(this, Constant.HOME_PRA_TYPE, mSelected_PracticeType!!)
            select_right()
            setAdapter()
            popupWindow_left?.dismiss()
        }
        popupWindow_left?.setFocusable(true)
        popupWindow_left?.setWidth(range_spinner_left.width)
        popupWindow_left?.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow_left?.setContentView(listView)
        range_spinner_left.setOnClickListener(this)
        range_spinner_left.text = "" + mSelected_PracticeType

    }

    private fun getPractiseType(): String {
        // Defaults to the m_tbls string, so a first visit lists table numbers.
        return mSp!!.getString(this, Constant.HOME_PRA_TYPE, getString(R.string.m_tbls))!!
    }

    fun select_right() {
        mSelected_PracticeType = getPractiseType()
        popupWindow_right = PopupWindow(this)
        val listView = ListView(this)
        // Compares against the localized m_tbls text, and any other type falls back to the range
        // list. A stored type from a different locale therefore selects ranges.
        if (mSelected_PracticeType == getString(R.string.m_tbls)) {
            listView.setAdapter(ArrayAdapter(this, R.layout.cell_select_type, mtblArray!!))
        } else
            listView.setAdapter(ArrayAdapter(this, R.layout.cell_select_type, mSqArray!!))

        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            if (mSelected_PracticeType == getString(R.string.m_tbls)) {
                miSelectedNumber = mtblArray?.get(i)
                mSp!!.setInteger(this, Constant.HOME_PRA_TABLE_NUMBER, miSelectedNumber)
            } else {
                // Range entries are parsed by their text before "-". For example, "1 - 10" splits
                // into "1 " and " 10", and the trimmed "1" becomes 1. A first part that is not a
                // number throws NumberFormatException.
                val str = mSqArray?.get(i)!!.split("-")
                miSelectedNumber = str[0].trim().toInt()
                mSp!!.setInteger(this, Constant.HOME_PRA_SQUARE_NUMBER, miSelectedNumber)
                mSp!!.setString(this, Constant.HOME_PRA_SQUARE_STRING, mSqArray?.get(i)!!)
            }
            setAdapter()
            setNumberText(miSelectedNumber)
            popupWindow_right?.dismiss()
        }
        popupWindow_right?.setFocusable(true)
        popupWindow_right?.setWidth(range_spinner_right.width)
        popupWindow_right?.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow_right?.setContentView(listView)
        range_spinner_right.setOnClickListener(this)
        // Reads the table number even in range mode. In that case setNumberText ignores it and
        // shows the stored range string.
        miSelectedNumber = mSp!!.getInteger(this, Constant.HOME_PRA_TABLE_NUMBER, 1)!!
        setNumberText(miSelectedNumber)
    }

    // In range mode the argument is unused and the label shows the saved range text, or "1 - 10"
    // if none is saved.
    private fun setNumberText(mTitle: Int?) {
        if (mSelected_PracticeType == getString(R.string.m_tbls))
            range_spinner_right.text = "" + mTitle
        else
            range_spinner_right.text = mSp!!.getString(this, Constant.HOME_PRA_SQUARE_STRING, "1 - 10")!!
    }

    override fun onClick(v: View?) {
        hideKeyboardFrom()
        // Throws if the view is null; each listed id routes to the refresh, back or dropdown
        // actions.
        when (v!!.id) {
            R.id.imgToolBarRight2 -> setAdapter()
            R.id.imgToolBarBack -> onBackPressed()
            R.id.range_spinner_left -> popupWindow_left?.showAsDropDown(v)
            R.id.range_spinner_right -> popupWindow_right?.showAsDropDown(v)
        }
    }


    /** Interstitial Ads*/
    private var mInterstitialAd: InterstitialAd? = null
    // Shows a loaded ad at most once, since the reference is cleared after showing.
    // super.onBackPressed still runs, so the activity finishes behind the ad.
    override fun onBackPressed() {
        if (mInterstitialAd != null) {
            if (!isFinishing) {
                mInterstitialAd?.show(this)
                mInterstitialAd = null
            }
            super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    private fun requestInterstitialAd() {
        // Skips loading while an ad is already held. The load is asynchronous, so a back press
        // before onAdLoaded fires shows no ad.
        if (mInterstitialAd == null) {
            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(this, getString(R.string.mn_fs_4_click_ads_id), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    mInterstitialAd = null
                    Log.e("::::Data::::", "onAdFailedToLoad: ")
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    Log.e("::::Data::::", "onAdLoaded: ")
                }
            })
        }
    }

}

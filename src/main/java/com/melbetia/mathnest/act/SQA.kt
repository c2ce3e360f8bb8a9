/*
 * Settings screen where the user picks a content type, a left and right number from popup lists,
 * and two with/without choices, all stored through SP. onCreate builds the two number lists,
 * restores the radio buttons, and reads the saved type before building the three popups, because
 * the range popups choose their list from that type. Radio changes are written to SP at once,
 * while the type and both range numbers are written only in onBackPressed. Choosing a type gives
 * both range lists the matching adapter and resets both numbers. A banner AdView, when created,
 * follows the activity's pause, resume and destroy.
 */
package com.melbetia.mathnest.act

import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.ADS
import com.melbetia.mathnest.Utils.CN
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP

import java.util.ArrayList

class SQA : AppCompatActivity(), View.OnClickListener {
    private var popupWindow_type: PopupWindow? = null
    private var popupWindow_left: PopupWindow? = null
    private var popupWindow_right: PopupWindow? = null
    private var listViewRight: ListView? = null
    private var listViewLeft: ListView? = null
    var mSP: SP? = null
    /**
     * Filled in onCreate with the 200 values 1..200; index i of a list click maps straight into
     * this list while tables are selected.
     */
    var mtblArray: MutableList<Int>? = ArrayList()
    /**
     * Filled in onCreate with 20 values; used for every type other than the tables string.
     */
    var mSqArray: MutableList<Int>? = ArrayList()
    /**
     * Shared by select_type, select_left and select_right, each of which replaces it; the two
     * ListViews hold their own adapters until a type is picked, after which both hold the same
     * one.
     */
    var select_adapter: ArrayAdapter<Int>? = null
    var miSelectedLeft: Int? = 0
    var miSelectedRight: Int? = 0
    private var str_selected_value: String? = null
    var mContentArray: Array<String>? = null
    private var adView: AdView? = null
    var with_option: String? = null
    var without_option: String? = null
    var with_timer: String? = null
    var without_timer: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_s_q)
        findViewById<TextView>(R.id.tvToolBarTitle).text = getString(R.string.settings)

        mSP = SP(this@SQA)
        mContentArray = resources.getStringArray(R.array.l_title_array)

        // Tables range: 1..200; squares range: multiples of 10 up to 200
        var i = 1
        while (i <= 200) {
            mtblArray?.add(i)
            i++
        }
        var j = 1
        // The post-increment means the body sees j = 2..201: the test on j = 200 passes and the
        // body runs with 201, which is not added, so the list is 10, 20, …, 200.
        while (j++ <= 200) {
            if (j % 10 == 0) {
                mSqArray?.add(j)
            }
        }

        with_option = getString(R.string.with_option)
        without_option = getString(R.string.without_option)
        with_timer = getString(R.string.with_timer)
        without_timer = getString(R.string.without_timer)

        // The stored value is the localized string itself and defaults to with_option, so anything
        // other than an exact match checks the "without" button.
        if (mSP!!.getString(this, Constant.OPTION, with_option!!) == with_option) {
            findViewById<RadioButton>(R.id.rd_with_o).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.rd_without_o).isChecked = true
        }

        if (mSP!!.getString(this, Constant.TIMER, with_timer!!) == with_timer) {
            findViewById<MaterialRadioButton>(R.id.rd_with_t).isChecked = true
        } else {
            findViewById<MaterialRadioButton>(R.id.rd_without_t).isChecked = true
        }


        // Attached after the initial isChecked calls above, so restoring the saved state does not
        // write it back to SP; later changes are saved immediately.
        findViewById<RadioGroup>(R.id.rg_option).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rd_with_o -> mSP!!.setString(this@SQA, Constant.OPTION, with_option!!)
                R.id.rd_without_o -> mSP!!.setString(this@SQA, Constant.OPTION, without_option!!)
            }

        }
        findViewById<RadioGroup>(R.id.rg_timer).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rd_with_t -> mSP!!.setString(this@SQA, Constant.TIMER, with_timer!!)
                R.id.rd_without_t -> mSP!!.setString(this@SQA, Constant.TIMER, without_timer!!)
            }

        }

        // Must run before select_type/left/right, which read str_selected_value to pick the label
        // and the list behind both range popups.
        str_selected_value = mSP!!.getString(this@SQA, Constant.SPINNER_ITEM, getString(R.string.m_tbls))!!

        select_type()
        select_left()
        select_right()

        loadAds()
        onClicks()
    }

    private fun onClicks() {
        findViewById<TextView>(R.id.range_spinner_right).setOnClickListener(this)
        findViewById<TextView>(R.id.range_spinner_left).setOnClickListener(this)
        findViewById<ImageButton>(R.id.imgToolBarBack).setOnClickListener(this)
    }

    /**
     * Builds the type popup, sized to the screen width minus the _32dp dimension, listing the
     * entries of l_title_array.
     */
    fun select_type() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val width: Int = displayMetrics.widthPixels

        popupWindow_type = PopupWindow(this)
        val adapter = ArrayAdapter(this, R.layout.cell_content_type, mContentArray!!)
        val listView = ListView(this)
        listView.setBackgroundColor(Color.WHITE)
        listView.adapter = adapter
        listView.setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            findViewById<TextView>(R.id.quize_spinner).text = mContentArray!![i]

            // Only an exact match with m_tbls selects the 1..200 list; any other entry selects the
            // multiples of ten. Both selections reset to the first value, 1 or 10.
            if (mContentArray!![i] == getString(R.string.m_tbls)) {
                select_adapter = ArrayAdapter(this@SQA, R.layout.cell_select_type, mtblArray!!)
                miSelectedLeft = mtblArray?.get(0)!!
                miSelectedRight = mtblArray?.get(0)!!
            } else {
                select_adapter = ArrayAdapter(this@SQA, R.layout.cell_select_type, mSqArray!!)
                miSelectedLeft = mSqArray?.get(0)!!
                miSelectedRight = mSqArray?.get(0)!!
            }
            str_selected_value = mContentArray!![i]

            findViewById<TextView>(R.id.range_spinner_left).text = "" + miSelectedLeft
            findViewById<TextView>(R.id.range_spinner_right).text = "" + miSelectedRight

            // Both range lists must switch adapters together so that later item indices match the
            // list that str_selected_value now names.
            listViewRight?.adapter = select_adapter
            listViewLeft?.adapter = select_adapter
            popupWindow_type?.dismiss()
        }

        popupWindow_type?.isFocusable = true
        popupWindow_type?.width = width - resources.getDimensionPixelOffset(R.dimen._32dp)
        popupWindow_type?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow_type?.contentView = listView

        findViewById<TextView>(R.id.quize_spinner).setOnClickListener(this)
        findViewById<TextView>(R.id.quize_spinner).text = str_selected_value
    }

    /**
     * Builds the left range popup from the list that matches the saved type.
     */
    fun select_left() {
        popupWindow_left = PopupWindow(this)
        select_adapter = if (str_selected_value == getString(R.string.m_tbls)) {
            ArrayAdapter(this, R.layout.cell_select_type, mtblArray!!)
        } else {
            ArrayAdapter(this, R.layout.cell_select_type, mSqArray!!)
        }

        listViewLeft = ListView(this)
        listViewLeft?.setBackgroundColor(Color.WHITE)
        listViewLeft?.adapter = select_adapter
        listViewLeft?.setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            miSelectedLeft = if (str_selected_value == getString(R.string.m_tbls)) {
                mtblArray?.get(i)
            } else {
                mSqArray?.get(i)
            }
            findViewById<TextView>(R.id.range_spinner_left).text = "" + miSelectedLeft
            popupWindow_left?.dismiss()
        }

        popupWindow_left?.isFocusable = true
        popupWindow_left?.width = resources.getDimensionPixelOffset(R.dimen._100dp)
        popupWindow_left?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow_left?.contentView = listViewLeft

        findViewById<TextView>(R.id.range_spinner_left).setOnClickListener(this)
        // Restores the saved left value (default 1) as stored; it is not checked against the
        // current list.
        miSelectedLeft = mSP!!.getInteger(this@SQA, Constant.SELECTED_LEFT, 1)!!
        findViewById<TextView>(R.id.range_spinner_left).text = "" + miSelectedLeft
    }

    /**
     * Same as select_left for the right side, but the restored value defaults to 20.
     */
    fun select_right() {
        popupWindow_right = PopupWindow(this)
        select_adapter = if (str_selected_value == getString(R.string.m_tbls)) {
            ArrayAdapter(this, R.layout.cell_select_type, mtblArray!!)
        } else {
            ArrayAdapter(this, R.layout.cell_select_type, mSqArray!!)
        }

        listViewRight = ListView(this)
        listViewRight?.setBackgroundColor(Color.WHITE)
        listViewRight?.adapter = select_adapter
        listViewRight?.setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            miSelectedRight = if (str_selected_value == getString(R.string.m_tbls)) {
                mtblArray?.get(i)
            } else {
                mSqArray?.get(i)
            }
            findViewById<TextView>(R.id.range_spinner_right).text = "" + miSelectedRight
            popupWindow_right?.dismiss()
        }

        popupWindow_right?.isFocusable = true
        popupWindow_right?.width = resources.getDimensionPixelOffset(R.dimen._100dp)
        popupWindow_right?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow_right?.contentView = listViewRight

        findViewById<TextView>(R.id.range_spinner_right).setOnClickListener(this)
        miSelectedRight = mSP!!.getInteger(this@SQA, Constant.SELECTED_RIGHT, 20)!!
        findViewById<TextView>(R.id.range_spinner_right).text = "" + miSelectedRight
    }

    private fun loadAds() {
        if (isFinishing) return
        // No banner is created when the activity is finishing or CN.isI returns false, leaving
        // adView null so the lifecycle calls below do nothing.
        if (!CN.isI(this@SQA)) return
        adView = AdView(this@SQA)
        ADS().adaptiveBanner(this@SQA, adView!!, getString(R.string.mn_detail_banner_id))
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        // The banner is paused before the activity pauses and resumed only after it resumes.
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    /**
     * The only place where the type label and both range numbers are saved; leaving the screen any
     * other way keeps the old values. The label text is saved, so the m_tbls comparison works on
     * the next start.
     */
    override fun onBackPressed() {
        mSP!!.setString(this@SQA, Constant.SPINNER_ITEM, findViewById<TextView>(R.id.quize_spinner).text.toString())
        mSP!!.setInteger(this@SQA, Constant.SELECTED_RIGHT, miSelectedRight)
        mSP!!.setInteger(this@SQA, Constant.SELECTED_LEFT, miSelectedLeft)
        super.onBackPressed()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Each popup opens as a drop-down anchored below the view that was tapped.
            R.id.quize_spinner -> popupWindow_type?.showAsDropDown(view, 0, 0)
            R.id.range_spinner_left -> popupWindow_left?.showAsDropDown(view, 0, 0)
            R.id.range_spinner_right -> popupWindow_right?.showAsDropDown(view, 0, 0)
            // The toolbar back button goes through onBackPressed so it saves the same values as
            // the system back action.
            R.id.imgToolBarBack -> onBackPressed()
        }
    }
}

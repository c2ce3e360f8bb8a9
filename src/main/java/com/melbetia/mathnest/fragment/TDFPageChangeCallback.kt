/*
 * On each pager page selection, sets the TDF's curr_number from getTableNum, then calls
 * setToolBarTitle and stopText.
 */
package com.melbetia.mathnest.fragment

import androidx.viewpager2.widget.ViewPager2

class TDFPageChangeCallback(private val fragment: TDF) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        fragment.curr_number = fragment.getTableNum(position)
        fragment.setToolBarTitle()
        fragment.stopText()
    }
}

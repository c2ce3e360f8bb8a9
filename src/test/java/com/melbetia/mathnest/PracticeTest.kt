/*
 * Covers the practice screen PDA and the ad containers and counters seen after visits to PDA, QA
 * and SQA. openPractice goes through the home Practice tile. question() and answer() fetch the row
 * views through item() on every call, because rows are rebound as the list is laid out again. A
 * drop-down choice is made by clicking the spinner view, then picking a row in the ListView of the
 * latest popup window.
 */
package com.melbetia.mathnest

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.act.PDA
import com.melbetia.mathnest.act.QA
import com.melbetia.mathnest.act.SQA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.text.DecimalFormat

class PracticeTest : AppTest() {

    private fun openPractice(): PDA {
        val ma = home()
        ma.tapTile(1)
        // Runs 20 ms of delayed main-looper work before any row is read.
        return (next(ma) as PDA).also { idle(20) }
    }

    private fun row(pda: PDA, pos: Int) = pda.findViewById<RecyclerView>(R.id.mHomeRecyclerview).item(pos)
    private fun question(pda: PDA, pos: Int) = row(pda, pos).findViewById<TextView>(R.id.tv_tbl_left).text.toString()
    private fun answer(pda: PDA, pos: Int) = row(pda, pos).findViewById<EditText>(R.id.ed_ans)

    /**
     * The app's latest popup window belongs to the spinner just clicked, so its ListView is that
     * spinner's list.
     */
    private fun choose(pda: PDA, spinner: Int, pos: Int) {
        pda.findViewById<View>(spinner).performClick()
        (shadowOf(app).latestPopupWindow.contentView as ListView).pick(pos)
    }

    // Practice from home: the two drop-downs choose the category and the range; the refresh button clears the answers
    @Test
    fun practiceFromHome() {
        val pda = openPractice()
        assertEquals(View.VISIBLE, pda.findViewById<View>(R.id.li_pra_selection).visibility)
        assertEquals("Multiplication Tables", pda.findViewById<TextView>(R.id.range_spinner_left).text)
        assertEquals("1 × 10", question(pda, 9))
        // Row 11 of the right drop-down is table 12, so question index 2 reads "12 × 3".
        choose(pda, R.id.range_spinner_right, 11)
        assertEquals("12", pda.findViewById<TextView>(R.id.range_spinner_right).text)
        assertEquals("12 × 3", question(pda, 2))

        // Left row 1 selects squares. Right row 1 is then the range 11 - 20, giving the questions
        // 11² to 20².
        choose(pda, R.id.range_spinner_left, 1)
        choose(pda, R.id.range_spinner_right, 1)
        assertEquals("11 - 20", pda.findViewById<TextView>(R.id.range_spinner_right).text)
        assertEquals((11..20).map { "$it²" }, (0 until 10).map { question(pda, it) })
        // The right answer for row 0 (11² = 121) enables row 1 at once, with no idle needed.
        answer(pda, 0).setText("121")
        assertTrue(answer(pda, 1).isEnabled)

        // The refresh button empties every answer and locks row 1 again.
        pda.findViewById<View>(R.id.imgToolBarRight2).performClick()
        assertEquals("", answer(pda, 0).text.toString())
        assertFalse(answer(pda, 1).isEnabled)
    }

    // PAD: only the row whose turn it is takes an answer, a wrong one unlocks nothing, roots to four places
    @Test
    fun rightAnswerUnlocksNextRow() {
        // The stored home category is set to square roots before PDA starts, so the first question
        // is √1.
        sp.setString(app, Constant.HOME_PRA_TYPE, app.getString(R.string.sq_rt))
        val pda = openPractice()
        assertEquals("√1", question(pda, 0))
        assertTrue(answer(pda, 0).isEnabled)
        assertFalse(answer(pda, 1).isEnabled)
        // Formats 1.0 with at most four decimals and no forced leading digit, in the default
        // locale.
        answer(pda, 0).setText(DecimalFormat(".####").format(1.0))
        assertTrue(answer(pda, 1).isEnabled)
        // √2 is 1.41421…, which is 1.4142 to four places, so 1.4143 leaves row 2 locked.
        answer(pda, 1).setText("1.4143")
        assertFalse(answer(pda, 2).isEnabled)
        answer(pda, 1).setText("1.4142")
        assertTrue(answer(pda, 2).isEnabled)
        // After two right answers S_I_P reads 2, the index of the row whose turn it is.
        assertEquals(2, sp.getInteger(app, Constant.S_I_P))

        // on a short screen, rows scrolled away come back as the last rows, which take their own state
        val list = pda.findViewById<RecyclerView>(R.id.mHomeRecyclerview)
        // A 150 px height leaves room for only a few rows. The layout is done twice with idle so
        // that posted layout work settles.
        repeat(2) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 150)
            idle(1000)
        }
        // Scrolling 1000 px binds rows 7 to 9 into recycled views. Each must show an empty,
        // disabled field, not the state left by the earlier row.
        list.scrollBy(0, 1000)
        (7..9).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<EditText>(R.id.ed_ans) }.forEach {
            assertEquals("", it.text.toString())
            assertFalse(it.isEnabled)
        }
    }

    // Ads: banners on QA and SQA (online only); every 3rd visit of PDA and QA asks for an interstitial,
    // which never fills, and each screen still goes back
    @Test
    fun adsNeverFillAndScreensCarryOn() {
        // Three visits of PDA and QA each. After the third, both stored ad counters read 0.
        for (visit in 1..3) {
            val pda = start<PDA>()
            val qa = start<QA>()
            assertTrue(qa.findViewById<FrameLayout>(R.id.adLay).getChildAt(0) is AdView)
            // Runs a second of posted ad work in virtual time before going back.
            idle(1000)
            pda.onBackPressed()
            qa.onBackPressed()
            assertTrue(pda.isFinishing && qa.isFinishing)
        }
        assertEquals(0, sp.getInteger(app, Constant.ADS_COUNT_PDA))
        assertEquals(0, sp.getInteger(app, Constant.ADS_COUNT_QA))
        assertTrue(start<SQA>().findViewById<FrameLayout>(R.id.adLay).getChildAt(0) is AdView)
        // With no active network, a newly started SQA adds no child to adLay.
        offline()
        assertEquals(0, start<SQA>().findViewById<FrameLayout>(R.id.adLay).childCount)
    }
}

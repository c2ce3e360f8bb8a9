/*
 * Walks the Learn section, starting from the home screen. Each test taps the Learn tile and a
 * category, then reads the fragment currently in fragment_content through page() and view(). Every
 * lookup therefore follows whichever fragment the last tap or back press put there. rows() reaches
 * through the pager's nested RecyclerViews to read the current page's ten rows, and tts() wraps
 * the current TDF's t_s in a Robolectric shadow.
 */
package com.melbetia.mathnest

import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.switchmaterial.SwitchMaterial
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.act.MA
import com.melbetia.mathnest.act.PDA
import com.melbetia.mathnest.fragment.LHF
import com.melbetia.mathnest.fragment.SF
import com.melbetia.mathnest.fragment.TDF
import com.melbetia.mathnest.fragment.TF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LearnTest : AppTest() {

    /**
     * learn() sets this, and every helper below reads from it, so learn() must run first in each
     * test.
     */
    private lateinit var ma: MA

    /**
     * The fragment is looked up on each call rather than cached, because taps and back presses
     * replace it; the !! throws if the container is empty.
     */
    private fun page() = ma.supportFragmentManager.findFragmentById(R.id.fragment_content)!!
    private fun <T : View> view(id: Int) = page().requireView().findViewById<T>(id)
    private fun title() = view<TextView>(R.id.tvToolBarTitle).text.toString()

    /**
     * card defaults to cardView, while table lists pass tbl_cardView. idle() runs the work the
     * click posted to the main looper before the next lookup.
     */
    private fun tap(list: Int, pos: Int, card: Int = R.id.cardView) {
        view<RecyclerView>(list).item(pos).findViewById<View>(card).performClick()
        idle()
    }

    // Home, Learn, then the category at [pos] of LHF's list
    private fun learn(pos: Int) {
        ma = home()
        ma.tapTile(0)
        tap(R.id.mHomeRecyclerview, pos)
    }

    // The rows of the learn page on screen, left and right columns
    private fun rows(): List<String> {
        val pager = view<ViewPager2>(R.id.viewPager)
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. Laying that out for the
        // current item creates the page, whose item view is itself a RecyclerView of rows.
        val inner = pager.getChildAt(0) as RecyclerView
        inner.item(pager.currentItem)
        val rows = inner.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView as RecyclerView
        // Ten rows are read. The right column is added after " = " only when it is visible, so a
        // row with a hidden right column gives its left text alone.
        return (0 until 10).map { i ->
            val row = rows.item(i)
            val right = row.findViewById<TextView>(R.id.tv_tbl_right)
            row.findViewById<TextView>(R.id.tv_tbl_left).text.toString() + if (right.visibility == View.VISIBLE) " = " + right.text else ""
        }
    }

    /**
     * The cast throws if the current page is not a TDF, and the !! throws while its t_s is null.
     */
    private fun tts() = shadowOf((page() as TDF).t_s!!)

    // Learn, tables, 7: rows 7 × 1 … 7 × 10, swipe to 8, the first-visit hint, back one level at a time
    @Test
    fun learnTables() {
        learn(0)
        assertTrue(page() is TF)
        assertEquals("Multiplication Tables", title())
        // The list is zero-based, so position 6 is table 7.
        tap(R.id.mLearnRecyclerview, 6, R.id.tbl_cardView)
        assertTrue(page() is TDF)
        assertEquals("Multiplication Tables 7", title())
        // Spacing must match the shown text exactly, with two spaces on each side of × and =, e.g.
        // "7  ×  3  =  21".
        assertEquals((1..10).map { "7  ×  $it  =  ${7 * it}" }, rows())

        val hint = view<View>(R.id.liHint)
        assertEquals(View.VISIBLE, hint.visibility)
        // A single ACTION_DOWN at the origin is enough to hide the hint.
        hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(View.GONE, hint.visibility)

        // Page index 7 is table 8, using the same zero-based offset as the list.
        view<ViewPager2>(R.id.viewPager).currentItem = 7
        idle()
        assertEquals("Multiplication Tables 8", title())
        assertEquals("8  ×  10  =  80", rows()[9])

        // Kept before leaving, because after the back press page() no longer returns this TDF.
        val tts = tts()
        ma.onBackPressed(); idle()
        assertTrue(page() is TF)
        assertTrue(tts.isShutdown)
        ma.onBackPressed(); idle()
        assertTrue(page() is LHF)
        ma.onBackPressed(); idle()
        // Three back presses go from TDF to TF, from TF to LHF, and then empty the back stack.
        assertEquals(0, ma.supportFragmentManager.backStackEntryCount)
    }

    // Learn squares, square roots, cubes and cube roots, and TDAD's rows per category: SF's ranges, then the page 11 - 20
    @Test
    fun learnSquaresRootsCubesAndCubeRoots() {
        // Index pos - 1 lines up with categories 1 to 4 of l_title_array, in the order squares,
        // square roots, cubes, cube roots; roots show four decimals, e.g. √11 = 3.3166.
        val firstRows = listOf("11²  =  (11 × 11)  =  121", "√11 = 3.3166", "11³  =  (11 × 11 × 11)  =  1331", "∛11 = 2.224")
        val lastRows = listOf("20²  =  (20 × 20)  =  400", "√20 = 4.4721", "20³  =  (20 × 20 × 20)  =  8000", "∛20 = 2.7144")
        for (pos in 1..4) {
            learn(pos)
            assertTrue(page() is SF)
            val category = app.resources.getStringArray(R.array.l_title_array)[pos]
            assertEquals(category, title())
            // Item 1 of the range list is the second block of ten. The page opened from it writes
            // the range without spaces, as "11-20".
            assertEquals("11 - 20", view<RecyclerView>(R.id.mLearnRecyclerview).item(1).findViewById<TextView>(R.id.tv_title).text)
            tap(R.id.mLearnRecyclerview, 1)
            assertEquals("$category 11-20", title())
            val rows = rows()
            assertEquals(firstRows[pos - 1], rows[0])
            assertEquals(lastRows[pos - 1], rows[9])
            // Closes this pass's activities so the next learn() builds a new home screen.
            destroyActivities()
        }
    }

    // Read aloud: the speaker, laid out with its word, reads the page in the saved wording and shows the volume icon; a swipe stops it;
    // the menu's pronunciation dialog saves the wording per category, used again when the page reopens, and its switch sets repeat
    @Test
    fun readAloud() {
        sp.setInteger(app, Constant.FIRST_COUNT_TDA, 1)
        learn(0)
        // Position 2 opens table 3.
        tap(R.id.mLearnRecyclerview, 2, R.id.tbl_cardView)
        val speaker = view<ImageButton>(R.id.imgToolBarRight1)
        assertTrue(speaker.width > 0 && view<TextView>(R.id.tvToolBarRight1).isShown)
        speaker.performClick()
        // The expected text is one line per row, each ending in a newline, joined with no
        // separator, e.g. "3 1 za 3\n3 2 za 6\n…".
        assertEquals((1..10).joinToString("") { "3 $it za ${3 * it}\n" }, tts().lastSpokenText)
        assertEquals(R.drawable.ic_volume, shadowOf(speaker.drawable).createdFromResId)

        view<ViewPager2>(R.id.viewPager).currentItem = 3
        idle()
        assertTrue(tts().isStopped)
        assertEquals(R.drawable.ic_mute, shadowOf(speaker.drawable).createdFromResId)

        view<ImageButton>(R.id.imgToolBarRight2).performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView
        menu.findViewById<SwitchMaterial>(R.id.toggleRepeat).performClick()
        assertTrue((page() as TDF).isRepeat)
        menu.findViewById<TextView>(R.id.tvPronounciation).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(3, dialog.listView.adapter.count)
        // Picks wording 1 of the three. After OK, PRONOUNCE_TYPE_M_TBL holds 1.
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, sp.getInteger(app, Constant.PRONOUNCE_TYPE_M_TBL))
        // The pager was moved to index 3, so this reads table 4 in the newly chosen wording.
        speaker.performClick()
        assertTrue(tts().lastSpokenText!!.startsWith("4 times 1 equals 4\n"))

        // Going back and reopening table 3 builds a new TDF, which shows that the saved wording is
        // read again.
        ma.onBackPressed(); idle()
        tap(R.id.mLearnRecyclerview, 2, R.id.tbl_cardView)
        view<ImageButton>(R.id.imgToolBarRight1).performClick()
        assertTrue(tts().lastSpokenText!!.startsWith("3 times 1 equals 3\n"))
    }

    // Practice on a learn page opens PDA with ten questions on that table
    @Test
    fun practiceFromLearnPage() {
        learn(0)
        tap(R.id.mLearnRecyclerview, 6, R.id.tbl_cardView)
        view<View>(R.id.btnPractice).performClick()
        val pda = next(ma) as PDA
        assertEquals(View.GONE, pda.findViewById<View>(R.id.li_pra_selection).visibility)
        val list = pda.findViewById<RecyclerView>(R.id.mHomeRecyclerview)
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals((1..10).map { "7 × $it" }, (0 until 10).map { list.item(it).findViewById<TextView>(R.id.tv_tbl_left).text.toString() })
    }
}

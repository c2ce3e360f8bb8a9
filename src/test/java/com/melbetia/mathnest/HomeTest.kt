package com.melbetia.mathnest

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.act.MA
import com.melbetia.mathnest.act.PDA
import com.melbetia.mathnest.act.QA
import com.melbetia.mathnest.fragment.LHF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeTest : AppTest() {

    private fun tile(ma: MA, pos: Int) = ma.findViewById<RecyclerView>(R.id.mHomeRecyclerview).item(pos)

    // Home: five tiles with icons, each opening its screen
    @Test
    fun homeTilesOpenTheirScreens() {
        val ma = home()
        val titles = (0..4).map { tile(ma, it).findViewById<TextView>(R.id.tv_title).text.toString() }
        assertEquals(listOf("Learn", "Practice", "Quiz", "Rate", "Share"), titles)
        (0..4).forEach { assertTrue(tile(ma, it).findViewById<ImageView>(R.id.imgIcon).drawable != null) }

        ma.tapTile(0)
        assertTrue(ma.supportFragmentManager.findFragmentById(R.id.fragment_content) is LHF)

        ma.tapTile(1)
        assertEquals(PDA::class.java.name, shadowOf(ma).nextStartedActivity.component!!.className)
        // Tile 1 stores "home" as PRACTICE_TYPE by the time PDA is started.
        assertEquals("home", sp.getString(app, Constant.PRACTICE_TYPE, ""))
        ma.tapTile(2)
        assertEquals(QA::class.java.name, shadowOf(ma).nextStartedActivity.component!!.className)
    }

    // Home: back once shows the exit snackbar, back again within 3 s leaves
    @Test
    fun backTwiceLeaves() {
        val ma = home()
        ma.onBackPressed()
        idle()
        assertFalse(ma.isFinishing)
        val bar = ma.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(ma.getString(R.string.exit_str), bar.text.toString())
        Thread.sleep(3100) // MA reads the wall clock
        // The wait went past 3 s, so this press counts as a first press again and MA stays.
        ma.onBackPressed()
        assertFalse(ma.isFinishing)
        ma.onBackPressed()
        assertTrue(ma.isFinishing)
    }

    // Night mode: the night button flips IS_NIGHT_MODE and restarts MA in the other mode, with the icon to match
    @Test
    fun nightButtonRestartsInOtherMode() {
        val ma = home()
        val button = ma.findViewById<ImageButton>(R.id.imgToolBarRight2)
        assertEquals(R.drawable.ic_night_mode, shadowOf(button.drawable).createdFromResId)
        button.performClick()
        // getBoolean returns a nullable value, and the !! fails unless the flag was written.
        assertTrue(sp.getBoolean(app, Constant.IS_NIGHT_MODE)!!)
        assertTrue(ma.isFinishing)
        // MA finishes and starts a fresh copy, which comes up in the new default night mode.
        val night = next(ma) as MA
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(R.drawable.ic_day_mode, shadowOf(night.findViewById<ImageButton>(R.id.imgToolBarRight2).drawable).createdFromResId)
    }

    // Rate asks, then opens the store page; Share opens the share sheet; both are remembered
    @Test
    fun rateAndShareTiles() {
        val ma = home()
        ma.tapTile(3)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(ma).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.melbetia.mathnest", store.dataString)
        assertTrue(sp.getBoolean(app, Constant.IS_RATE)!!)

        ma.tapTile(4)
        val chooser = shadowOf(ma).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.melbetia.mathnest"))
        assertTrue(sp.getBoolean(app, Constant.IS_SHARE)!!)
    }

    // Every 9th launch offers to share, unless the user shared; other launches don't
    @Test
    fun ninthLaunchOffersToShareUnlessShared() {
        // A count of 9 brings the share offer on this launch.
        sp.setInteger(app, Constant.APP_COUNT, 9)
        start<MA>()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.share_ask), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Reset so the later null checks see only dialogs from the launches that follow.
        ShadowDialog.reset()
        sp.setBoolean(app, Constant.IS_SHARE, true)
        start<MA>()
        // The count is still 9, but with IS_SHARE set no dialog appears.
        assertNull(ShadowDialog.getLatestDialog())
        sp.setBoolean(app, Constant.IS_SHARE, false)
        // A count of 10 is not a ninth launch, so no dialog appears.
        sp.setInteger(app, Constant.APP_COUNT, 10)
        start<MA>()
        assertNull(ShadowDialog.getLatestDialog())
    }

    // In-app update and ads: with no Play Store the update check fails, the review request stays pending,
    // the banner stays empty, and MA carries on
    @Test
    fun homeCarriesOnWithoutPlayStoreOrAds() {
        sp.setInteger(app, Constant.APP_COUNT, 6)
        val ma = start<MA>()
        // Five seconds of fake time lets the update check fail and any delayed work run before the
        // checks.
        idle(5000)
        assertFalse(ma.isFinishing)
        // The AdView is placed even though no ad ever fills it.
        assertTrue(ma.findViewById<FrameLayout>(R.id.adLay).getChildAt(0) is AdView)
        assertTrue(ma.findViewById<RecyclerView>(R.id.mHomeRecyclerview).height > 0)
        ma.tapTile(0)
        assertTrue(ma.supportFragmentManager.findFragmentById(R.id.fragment_content) is LHF)
        // Play Core listens for install states while MA lives, and no longer once it is destroyed
        assertEquals(1, shadowOf(app).registeredReceivers.size)
        // Calling the @After hook early destroys MA here; the later call finds the list already
        // empty.
        destroyActivities()
        assertTrue(shadowOf(app).registeredReceivers.isEmpty())
    }

    // MA offline places no banner
    @Test
    fun offlineHomeHasNoBanner() {
        offline()
        val ma = home()
        // Offline, adLay gets no child at all, not even an empty AdView.
        assertEquals(0, ma.findViewById<FrameLayout>(R.id.adLay).childCount)
    }
}

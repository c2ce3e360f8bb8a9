/*
 * Checks the splash activity SPA under Robolectric: tests seed saved values through sp, start SPA,
 * advance the clock with idle, and read the next started activity from SPA's shadow. Online, MA
 * must start at once and never again; offline, only after a delay.
 */
package com.melbetia.mathnest

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.act.MA
import com.melbetia.mathnest.act.SPA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SplashTest : AppTest() {

    // Splash online: version, launch count, the interstitial's no fill, then MA exactly once
    @Test
    fun onlineSplashAsksForItsAdThenOpensHomeOnce() {
        sp.setInteger(app, Constant.APP_COUNT, 4)
        val spa = start<SPA>()
        assertEquals("1.4", spa.findViewById<TextView>(R.id.t_v).text)
        // Seeded 4 plus this launch gives 5, so each splash start adds one.
        assertEquals(5, sp.getInteger(app, Constant.APP_COUNT))
        assertEquals(MA::class.java.name, shadowOf(spa).nextStartedActivity.component!!.className)
        assertTrue(spa.isFinishing)
        // Seven seconds lets any posted callback or timer run, so a second MA start would surface
        // below.
        idle(7000)
        assertNull(shadowOf(spa).nextStartedActivity)
    }

    // Splash offline: no progress bar, MA after a second
    @Test
    fun offlineSplashOpensHomeAfterASecond() {
        offline()
        val spa = start<SPA>()
        assertEquals(View.INVISIBLE, spa.findViewById<ProgressBar>(R.id.pb).visibility)
        // Nothing at 900 ms but MA by 1100 ms places the delay between those bounds.
        idle(900)
        assertNull(shadowOf(spa).nextStartedActivity)
        idle(200)
        assertEquals(MA::class.java.name, shadowOf(spa).nextStartedActivity.component!!.className)
    }

    // Night mode: the splash applies the saved night mode
    @Test
    fun splashAppliesSavedNightMode() {
        sp.setBoolean(app, Constant.IS_NIGHT_MODE, true)
        start<SPA>()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        destroyActivities()
        // Flipping the flag to false shows the mode is set both ways, not merely left on.
        sp.setBoolean(app, Constant.IS_NIGHT_MODE, false)
        start<SPA>()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}

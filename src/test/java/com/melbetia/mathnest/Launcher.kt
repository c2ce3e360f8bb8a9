/*
 * Starts the app the way the launcher does and prints what the home screen shows. It builds
 * whatever activity the package's launch intent names, then lets seven seconds of virtual time run
 * on the paused main looper. It then builds the activity that the first one started and prints the
 * title text of each tile the home grid has laid out.
 */
package com.melbetia.mathnest

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Starts MathNest as Android's launcher does, under Robolectric, and prints what its home screen shows.
// Run it with the README's start command.
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // This is virtual looper time, not a real wait. If nothing has been started by then,
        // nextStartedActivity is null, and passing it to the Intent helper throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        val home = start(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        val grid = home.findViewById<RecyclerView>(R.id.mHomeRecyclerview)
        // childCount counts only the tile views the grid has attached at the default screen size,
        // so tiles laid out off screen are not printed.
        val tiles = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_title).text }
        println("${splash.javaClass.simpleName} opened ${home.javaClass.simpleName}, which shows: ${tiles.joinToString(" | ")}")
    }
}

package com.melbetia.mathnest

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.SP
import com.melbetia.mathnest.act.MA
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * These are getters, so each use reads the current test's application and a fresh SP over it.
 */
val app get() = RuntimeEnvironment.getApplication()
val sp get() = SP(app)

/**
 * Runs the main-looper tasks that fall due within millis of fake time; the default 0 runs those
 * already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * Clears the active network so that connectivity checks find none.
 */
fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

// Activities started by a test, destroyed after it (AppCompat's night mode would recreate them in the next one)
val started = ArrayList<ActivityController<*>>()

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun destroyActivities() {
        started.forEach { it.close() }
        // Cleared so the next test does not close these controllers a second time.
        started.clear()
    }
}

fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).also { started.add(it) }.setup().get().also { idle() }

inline fun <reified T : Activity> start(): T = start(T::class.java)

// The home screen on a launch that brings no prompt
fun home(): MA {
    // Count 1 is not a ninth launch, so the share offer stays away.
    sp.setInteger(app, Constant.APP_COUNT, 1)
    return start()
}

// Taps the home tile at [pos]: Learn, Practice, Quiz, Rate, Share
fun MA.tapTile(pos: Int) {
    findViewById<RecyclerView>(R.id.mHomeRecyclerview).item(pos).findViewById<View>(R.id.cardView).performClick()
    idle()
}

// Starts the activity that [from] started last
@Suppress("UNCHECKED_CAST")
fun next(from: Activity): Activity {
    val intent = shadowOf(from).nextStartedActivity
    // Rebuilt from the recorded intent, so its extras reach the new activity as they would on a
    // real start.
    return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}

// The item view at [pos], laid out as on screen
fun RecyclerView.item(pos: Int): View {
    scrollToPosition(pos)
    // A 1080 × 1920 pass lays out the row scrolled to, so its view holder exists before the
    // lookup.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

// Taps row [pos] of a drop-down's list
fun ListView.pick(pos: Int) = performItemClick(adapter.getView(pos, null, this), pos, pos.toLong())

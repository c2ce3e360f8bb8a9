/*
 * Home screen activity: it applies the stored day/night flag before inflating the layout, then
 * builds a two-column grid of menu tiles, checks for a flexible Play update, may show a review or
 * share prompt based on a stored launch count, and loads a banner when isI returns true. A tile
 * tap either swaps in a fragment on the back stack or starts another screen. While fragments are
 * stacked, back presses go to a registered listener; otherwise a second press within three seconds
 * exits. The toolbar toggle flips the stored night flag and restarts the activity. onDestroy
 * releases the ad, the update listener and the icon array.
 */
package com.melbetia.mathnest.act

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentSender
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.melbetia.mathnest.adapter.HAD
import com.melbetia.mathnest.R
import com.melbetia.mathnest.Utils.ADS
import com.melbetia.mathnest.Utils.CN.Companion.isI
import com.melbetia.mathnest.Utils.Constant
import com.melbetia.mathnest.Utils.HelperClass.Companion.rateDialog
import com.melbetia.mathnest.Utils.HelperClass.Companion.shareApp
import com.melbetia.mathnest.Utils.HelperClass.Companion.shareDialog
import com.melbetia.mathnest.Utils.SP
import com.melbetia.mathnest.fragment.LHF
import com.melbetia.mathnest.intrface.OnBackPressedListener
import com.melbetia.mathnest.intrface.OnItemClickListener
import kotlinx.android.synthetic.main.ma_1.*

@Suppress("DEPRECATION")
class MA : AppCompatActivity(), View.OnClickListener {
    // Created first thing in onCreate; getNightMode and the non-null asserts below depend on it
    // being set.
    private var mSP: SP? = null
    var mTitleArray: Array<String>? = null
    var mIconArray: TypedArray? = null
    // Time of the last back press made with no fragments stacked. Its start value of 0 makes the
    // first press always show the exit snackbar.
    private var mBackPressed: Long = 0
    // Length in milliseconds of the window in which a second back press exits.
    val TIME_INTERVAL = 3000
    // Request code passed to startUpdateFlowForResult and matched in onActivityResult.
    private val upDateReq = 103
    private var adView: AdView? = null
    private var appUpdateManager: AppUpdateManager? = null
    private var installStateListener: InstallStateUpdatedListener? = null
    // Set through setOnBackPressedListener and invoked only while the fragment back stack is
    // non-empty.
    var backPressedListener: OnBackPressedListener? = null
    private var isNightMode: Boolean = false
    fun setOnBackPressedListener(callback: OnBackPressedListener) {
        this.backPressedListener = callback
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSP = SP(this)

        // The mode is set before setContentView so the layout is inflated under the chosen day or
        // night setting.
        isNightMode = getNightMode()
        if (isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        setContentView(R.layout.ma_1)

        // init and inAppUpdateDialog use synthetic view references (the grid, toolbar icons,
        // mainLay), so they must run after setContentView.
        init()
        inAppUpdateDialog()
        shareRateDialog()
        loadAds()
    }

    private fun shareRateDialog() {
        // With the default of 0, a missing count is a multiple of both 6 and 9, so both prompts
        // can show. A count of 18 also triggers both, 12 only the review, and 27 only the share
        // dialog.
        val appLaunchCount = mSP!!.getInteger(this, Constant.APP_COUNT, 0)
        val isRate = mSP!!.getBoolean(this, Constant.IS_RATE, false)
        val isShareApp = mSP!!.getBoolean(this, Constant.IS_SHARE, false)

        if (appLaunchCount!! % 6 == 0) {
            if (!isRate!!) {
                inAppReviewApi();
            }
        }

        if (appLaunchCount % 9 == 0) {
            if (!isShareApp!!) {
                shareDialog(this)
            }
        }
    }


    /*  In-App Review  */
    private fun inAppReviewApi() {
        val reviewManager: ReviewManager = ReviewManagerFactory.create(this)
        val request: Task<ReviewInfo> = reviewManager.requestReviewFlow()
        // The review flow is launched only if the request succeeds. The empty completion listener
        // records nothing, so IS_RATE is not changed here.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                val flow: Task<Void> = reviewManager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ -> }
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setMenuIcon() {
        if (isNightMode) {
            imgToolBarRight2.setImageResource(R.drawable.ic_day_mode);
        } else {
            imgToolBarRight2.setImageResource(R.drawable.ic_night_mode);
        }
    }

    private fun getNightMode(): Boolean {
        // Throws if mSP is null; it is called only after onCreate has created mSP.
        return mSP?.getBoolean(this@MA, Constant.IS_NIGHT_MODE, false)!!
    }

//------------------------------------ in-App Update   --------------------------//
    private fun inAppUpdateDialog() {
        // The manager and listener are created only when the activity is not finishing. Otherwise
        // appUpdateManager stays null and the unregister in onDestroy is skipped.
        if (!this.isFinishing) {
            val appUpdateManager = AppUpdateManagerFactory.create(this)
            this.appUpdateManager = appUpdateManager

            // Registered before the update info is requested, so a flexible download that finishes
            // while this activity is alive produces the install snackbar. INSTALL calls
            // completeUpdate, starts a new MA and finishes this one.
            installStateListener = InstallStateUpdatedListener { installState ->
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    val snackbar = Snackbar.make(
                        mainLay,
                        "Update has been downloaded. \nDo you want to install?",
                        Snackbar.LENGTH_INDEFINITE
                    ).setAction("INSTALL") { //If Downloaded Install Update
                        appUpdateManager.completeUpdate()
                        startActivity(Intent(applicationContext, MA::class.java))
                        finish()
                    }
                    snackbar.setActionTextColor(Color.YELLOW)
                    snackbar.show()
                }
            }
            appUpdateManager.registerListener(installStateListener!!)

            // A flexible update that is available starts the update flow with upDateReq. An update
            // already downloaded is completed at once. Any other state starts nothing.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    // A SendIntentException is caught by the inner handler and any other exception
                    // by the outer one. Both only print the stack trace, so a failed start leaves
                    // the current version running.
                    try {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                this,
                                upDateReq
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    appUpdateManager.completeUpdate()
                } else {
                    appUpdateInfo.updateAvailability()
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for the update request are only logged. Cancelling does not retry the flow or
        // change any state.
        if (requestCode == upDateReq) {
            if (resultCode == RESULT_CANCELED) {
                Log.e(":::data:::", "RESULT_CANCELED  ")
            } else if (resultCode == RESULT_OK) {
                Log.e(":::data:::", "RESULT_OK   ")
            }
        }
    }
//------------------------------------------------------------------------------//

    private fun loadAds() {
        if (!this.isFinishing) {
            // When isI is false, adView stays null, and the safe calls in onPause, onResume and
            // onDestroy do nothing.
            if (isI(this)) {
                adView = AdView(this)
                ADS().adaptiveBanner(this,adView!!,getString(R.string.mn_detail_banner_id))
            }
        }
    }

    private fun init() {
        // The TypedArray obtained here is recycled in onDestroy. The icon and title arrays are
        // handed to HAD together.
        mIconArray = resources.obtainTypedArray(R.array.home_icon_array)
        mTitleArray = resources.getStringArray(R.array.home_title_array)

        mHomeRecyclerview.layoutManager = GridLayoutManager(this, 2)
        mHomeRecyclerview.adapter =
            HAD(this, mIconArray!!, mTitleArray!!, object : OnItemClickListener {
                @SuppressLint("UseCompatLoadingForDrawables")
                override fun onItemClick(pos: Int, view: View) {
                    // Only positions 0 to 4 are handled; any other tile position is ignored.
                    when (pos) {
                        0 -> {
                            // Replacing fragment_content and adding to the back stack makes
                            // onBackPressed route to backPressedListener instead of the exit
                            // check.
                            val fromFragment = LHF()
                            supportFragmentManager
                                .beginTransaction()
                                .replace(
                                    R.id.fragment_content, fromFragment,
                                    fromFragment.javaClass.simpleName
                                )
                                .addToBackStack(null)
                                .commit()

                        }
                        1 -> {
                            val intent = Intent(this@MA, PDA::class.java)
                            // PRACTICE_TYPE is stored as "home" before PDA starts.
                            mSP!!.setString(this@MA, Constant.PRACTICE_TYPE,"home")
                            startActivity(intent)
                        }
                        2 -> {
                            val intent = Intent(this@MA, QA::class.java)
                            startActivity(intent)
                        }
                        3 -> {
                            rateDialog(this@MA)
                        }
                        4 -> {
                            shareApp(this@MA)
                        }
                    }
                }
            })
        imgToolBarRight2.visibility = View.VISIBLE
        imgToolBarBack.visibility = View.GONE
        setMenuIcon()
        imgToolBarRight2.setOnClickListener(this)
    }

    override fun onBackPressed() {
        // With fragments stacked, the superclass handler is not called, so if no listener has been
        // registered the press does nothing.
        if (supportFragmentManager.backStackEntryCount > 0) {
            backPressedListener?.onBackPressed()
        } else {
            // Example: a press at t=10000 shows the snackbar and stores 10000. A press at 12000
            // exits because 13000 > 12000. A press at 14000 would instead show the snackbar again
            // and store 14000.
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                super.onBackPressed()
                return
            } else {
                val snackbar = Snackbar.make(
                    mainLay,
                    getString(R.string.exit_str),
                    Snackbar.LENGTH_LONG
                )
                snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.snackbar_background_color))
                snackbar.setTextColor(resources.getColor(R.color.white))
                snackbar.show()
            }
            // Reached only when the snackbar was shown, because the exit path returns first.
            mBackPressed = System.currentTimeMillis()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.imgToolBarRight2) {
            // The stored flag is re-read rather than trusting the field, and then its opposite is
            // written.
            isNightMode = getNightMode()
            if (isNightMode) {
                mSP?.setBoolean(this, Constant.IS_NIGHT_MODE, false);
            } else {
                mSP?.setBoolean(this, Constant.IS_NIGHT_MODE, true);
            }
            setMenuIcon()
            // The activity is restarted with its own launch intent so that the new instance's
            // onCreate applies the flipped flag. The zero transitions hide the restart.
            finish()
            overridePendingTransition(0, 0)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }

    //--------------------------destroy Banner After used And  check Resume   ------------------
    override fun onDestroy() {
        adView?.destroy()
        // Unregisters the install listener registered in inAppUpdateDialog. Both values are null
        // when that method skipped setup.
        installStateListener?.let { appUpdateManager?.unregisterListener(it) }
        mIconArray?.recycle()
        super.onDestroy()
    }

    override fun onPause() {
        // The banner's pause and resume follow the activity lifecycle, and both are skipped when
        // no banner was created.
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }
}

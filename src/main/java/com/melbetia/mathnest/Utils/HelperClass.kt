package com.melbetia.mathnest.Utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.melbetia.mathnest.R

class HelperClass {
    companion object {

        private fun storeLink(activity: Activity) = "https://play.google.com/store/apps/details?id=" + activity.packageName

        // Asks the user to rate; on yes opens the app's store page and stops the review prompts
        fun rateDialog(activity: Activity) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.rate)
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate) { _, _ ->
                    SP(activity).setBoolean(activity, Constant.IS_RATE, true)
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(activity))))
                }
                .setNegativeButton(R.string.later, null)
                .show()
        }

        // Opens the share sheet with the app's store link and stops the share prompts
        fun shareApp(activity: Activity) {
            SP(activity).setBoolean(activity, Constant.IS_SHARE, true)
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_msg) + " " + storeLink(activity))
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
        }

        // Offers to share the app
        fun shareDialog(activity: Activity) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.share)
                .setMessage(R.string.share_ask)
                .setPositiveButton(R.string.share) { _, _ -> shareApp(activity) }
                .setNegativeButton(R.string.later, null)
                .show()
        }
    }
}

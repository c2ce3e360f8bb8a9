/*
 * Checks connectivity through the older NetworkInfo query.
 */
package com.melbetia.mathnest.Utils

import android.content.Context
import android.net.ConnectivityManager

class CN {
    companion object {
        // Is the device online
        @Suppress("DEPRECATION")
        fun isI(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network the ?. chain yields null, so the result is false.
            return cm.activeNetworkInfo?.isConnected == true
        }
    }
}

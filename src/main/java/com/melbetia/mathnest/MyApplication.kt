/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package com.melbetia.mathnest

import android.app.Application

class MyApplication : Application(){

    override fun onCreate() {
        super.onCreate()
    }
}

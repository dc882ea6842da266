/*
 * Application subclass that installs MultiDex when the base context is attached, then in onCreate
 * starts Koin before running entryPoint, so the startup steps in entryPoint run after dependency
 * injection is up.
 */
package com.callerix.android.shopping.app

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.callerix.android.shopping.di.startAndroidKoin

class VioletApplication : Application() {

    companion object {
        // device ids excluded from crash reporting
        private val CRASH_IGNORE_DEVICES = arrayOf(
            "87d4921f9897b890",
            "3f865bd7b5c81ce4",
            "1b5a8f42a619004e",
            "3aa0bda53fe33932",
        )
    }

    override fun onCreate() {
        super.onCreate()
        startAndroidKoin()
        entryPoint()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super.attachBaseContext so the context is attached, and before onCreate.
        MultiDex.install(this)
    }
}

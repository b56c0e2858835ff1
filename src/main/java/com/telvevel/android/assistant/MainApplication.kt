/*
 * Sets up app-wide services when the process starts: Koin dependency injection, bundled emoji
 * support, ThreeTen time-zone data, the analytics manager and Sentry error reporting. Other
 * screens use this object to check connectivity and to pause or resume analytics. As a network
 * listener it shows a centered toast when the connection drops and does nothing when it returns.
 */
package com.telvevel.android.assistant

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.widget.Toast
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import com.telvevel.android.assistant.data.analytics.AnalyticsManager
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.di.appModule
import com.telvevel.android.assistant.utility.NetworkConnectionListener
import com.jakewharton.threetenabp.AndroidThreeTen
import io.sentry.Sentry
import io.sentry.android.AndroidSentryClientFactory
import org.jetbrains.anko.runOnUiThread
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class MainApplication : Application(), NetworkConnectionListener {
    /**
     * The injection is lazy, so it is resolved on first read in onCreate, after startKoin has
     * registered appModule; reading it before Koin starts would fail.
     */
    val analyticsDataService by inject<AnalyticsDataService>()
    /**
     * Assigned in onCreate, so stopAnalytics and resumeAnalytics throw if called before it runs.
     */
    private lateinit var analyticsManager: AnalyticsManager

    override fun onCreate() {
        super.onCreate()

        // Koin has to start before anything in onCreate pulls dependencies from it.
        startKoin {
            androidLogger()
            androidContext(this@MainApplication)
            modules(appModule)
        }

        EmojiCompat.init(BundledEmojiCompatConfig(this))
        AndroidThreeTen.init(this)
        analyticsManager = AnalyticsManager.getInstance(analyticsDataService)
        Sentry.init(
            "https://SENTRY_PUBLIC_KEY@sentry.io/SENTRY_PROJECT_ID",
            AndroidSentryClientFactory(this)
        )
    }

    val isInternetAvailable: Boolean
        get() {
            // An active network can be absent, in which case activeNetworkInfo is null and the
            // getter returns false.
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }

    fun stopAnalytics() {
        analyticsManager.stopAnalytics()
    }

    fun resumeAnalytics() {
        analyticsManager.resumeAnalytics()
    }

    override fun onNetworkUnavailable() {
        // Toasts must be built and shown on the main thread, so the work is posted there whatever
        // thread delivered the callback.
        runOnUiThread {
            val toast = Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    override fun onNetworkAvailable() {
    }


}

/*
 * Ties each screen to the WebSocket service, its broadcast receiver, analytics and the
 * error-reporting user. onResume binds the service, registers the receiver and stores the
 * application object that onPause needs. onStop unregisters the receiver, unbinds and stops the
 * service only if a connection set bound, and clears subscriptions.
 */
package com.telvevel.android.assistant.core

import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.telvevel.android.assistant.MainApplication
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.websockets.WebSocketReceiver
import com.telvevel.android.assistant.data.websockets.WebSocketsService
import com.telvevel.android.assistant.utility.EnvironmentUtility

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import io.sentry.event.UserBuilder

import org.koin.android.ext.android.inject

import timber.log.Timber

abstract class BaseActivity : AppCompatActivity(), ServiceConnection {

    // Dependency Injection
    val onboardingDataService by inject<OnboardingDataService>()

    // Variable
    private var bound = false
    private val intentFilter = IntentFilter()
    /**
     * Set in onResume, which Android always runs before onPause reads it.
     */
    private lateinit var mainApp: MainApplication
    /**
     * Assigned only in onServiceConnected, so reading it before the connection arrives throws.
     */
    lateinit var webSocketsService: WebSocketsService
    private val compositeDisposable = CompositeDisposable()
    val webSocketReceiver: WebSocketReceiver by inject()

    // UI Modules
    lateinit var errorDialog: MaterialDialog

    override fun onResume() {
        super.onResume()
        supportActionBar?.elevation = 0f

        val intent = WebSocketsService.create(this)
        // Binding is asynchronous; bound and webSocketsService change only when onServiceConnected
        // is called back.
        bindService(intent, this, Context.BIND_AUTO_CREATE)

        intentFilter.addAction("com.telvevel.assistant.WEBSOCKET_ACTION")
        registerReceiver(webSocketReceiver, intentFilter)

        this.mainApp = applicationContext as MainApplication
        this.mainApp.resumeAnalytics()
    }

    fun setSentryUserForContext() {
         // The profile is fetched on the io scheduler and applied on the main thread. An Exception
         // from the fetch shows the error dialog instead of setting the user, and the subscription
         // is cleared in onStop.
         compositeDisposable.add(
            onboardingDataService
                .getStudentProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onExceptionResumeNext { showErrorDialog() }
                .subscribe { student ->
                    Timber.w("Setting student to Sentry %s", student.email)
                    Sentry.getContext().user = UserBuilder()
                        .setEmail(student.email)
                        .setUsername(student.name)
                        .setId(student.id)
                        .setData(mapOf("environment" to EnvironmentUtility.environmentName))
                        .build()

                })
    }

    fun showErrorDialog() {
        // Does nothing until a subclass initialises errorDialog, and avoids showing it twice.
        if (this::errorDialog.isInitialized && !errorDialog.isShowing) {
            errorDialog.show()
        }
    }

    override fun onPause() {
        super.onPause()
        this.mainApp.stopAnalytics()
    }

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is only logged.
        try {
            unregisterReceiver(webSocketReceiver)
            Timber.d("Unregistered Websocket Receiver")
        } catch (exception: IllegalArgumentException) {
            Timber.e("There was a problem unregistering the websocket receiver")
        }

        // Unbinding without a live binding would throw, so the service is unbound and stopped only
        // after onServiceConnected set bound.
        if(bound) {
            unbindService(this)
            stopService(WebSocketsService.create(this))
        }

        compositeDisposable.clear()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        bound = false
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        service?.let {
            // Assumes the binder comes from this process's WebSocketsService; a null binder leaves
            // bound unchanged.
            val binder = it as WebSocketsService.LocalBinder
            webSocketsService = binder.service
            bound = true
        }
    }

}

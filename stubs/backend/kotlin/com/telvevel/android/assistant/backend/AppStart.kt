// The start: runs the backend stand-in (BackendStandIn.kt) and launches the app from SplashActivity
// under Robolectric, with MainApplication, as a phone would; then prints what the first screen shows.
// Run it with README's start command.
package com.telvevel.android.assistant.backend

import com.telvevel.android.assistant.SplashActivity
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun start() {
        Phone.bindWebSocketsService()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val screen = Phone.follow(splash).get()
        println("\n---- first screen (${screen.javaClass.simpleName}) ----\n${Phone.screenText(screen)}\n----")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            println("Backend stand-in at ${BackendStandIn.shared.server.url("/")}")
        }
    }
}

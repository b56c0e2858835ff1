/*
 * Checks that queued analytics are posted on a timer only while a screen is in front, that a
 * failed post leaves the queue in place, and that a socket session is posted when the socket goes
 * away. Before any test, the companion routes RxJava's computation scheduler to one TestScheduler
 * and runs io work on the trampoline. As a result, tick moves time by hand and each post finishes
 * inside the tick that made it. Both hooks are undone after the class. The AnalyticsManager
 * instance is cleared before the class, after each test and after the class, so no test reuses one
 * left by another.
 */
package com.telvevel.android.assistant.data.analytics

import com.telvevel.android.assistant.BackendTest
import com.telvevel.android.assistant.MainApplication
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.features.onboarding.OnboardingLaunchActivity
import com.telvevel.android.assistant.models.Analytic
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

/**
 * The analytics timer runs on RxJava's computation scheduler, driven here by a test clock; io work
 * runs where it is subscribed, so every post is done when the tick that made it is.
 */
class AnalyticsTest : BackendTest() {

    /**
     * Resolved from the global Koin context on every read rather than once, so it always comes
     * from the context the current test started.
     */
    private val analyticsDataService: AnalyticsDataService get() = GlobalContext.get().koin.get()

    @Before
    fun signInFirst() = signIn()

    @After
    fun nextAppGetsItsOwnManager() = forgetAnalyticsManager()

    /**
     * Fires every computation-scheduler task due within the span, then calls waitFor with a
     * condition that already holds, so nothing is waited on beyond waitFor's own first pass.
     */
    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        waitFor { true }
    }

    @Test
    fun queuedAnalyticsArePostedEvery15SecondsWhileAScreenIsInFront() {
        // setup() takes the activity through to resumed, which is the state the timer needs to
        // run.
        val screen = Robolectric.buildActivity(OnboardingLaunchActivity::class.java).setup()
        // The queue is empty here, so a full 15-second period must pass without any request.
        val requests = backend.server.requestCount
        tick(15)
        assertEquals(requests, backend.server.requestCount)

        analyticsDataService.addToAnalyticsQueue(Analytic("article", "a1", "article.seen"))
        // The clock is at 15 s when the item is queued. At 29 s nothing has been sent, and at 30 s
        // the second period fires, posting just this action and emptying the stored queue.
        tick(14)
        assertTrue(backend.analytics.isEmpty())
        tick(1)
        assertEquals(listOf("article.seen"), backend.analytics.map { it.action })
        assertTrue(preferences.getAnalyticsQueue().isEmpty())

        // While paused, two full periods pass and the backend still holds only the first post.
        screen.pause()
        analyticsDataService.addToAnalyticsQueue(Analytic("event", "e1", "event.seen"))
        tick(30)
        assertEquals(1, backend.analytics.size)

        // resumeAnalytics is called on top of the activity's resume, and the request count below
        // checks that this pair yields one post per period, not two.
        screen.resume()
        (screen.get().application as MainApplication).resumeAnalytics()
        // The reset comes after resuming and before the count is read, so only posts made in the
        // next tick are counted.
        backend.reset()
        val refused = backend.server.requestCount
        tick(15)
        // One timer made one post, which the stand-in refused without the token: the queue stays
        assertEquals(refused + 1, backend.server.requestCount)
        assertEquals(listOf("event.seen"), preferences.getAnalyticsQueue().map { it.action })
    }

    @Test
    fun aFailedPostKeepsTheQueue() {
        analyticsDataService.addToAnalyticsQueue(Analytic("poll", "p1", "poll.seen"))
        backend.reachable = false

        // No wait is needed before the assertion, since io work runs on the trampoline set in the
        // companion.
        analyticsDataService.submitAnalyticsQueue()

        assertEquals(listOf("poll.seen"), preferences.getAnalyticsQueue().map { it.action })
    }

    @Test
    fun aSocketSessionIsPostedWhenTheSocketDisconnects() {
        val service = connectSocket()
        // The session start is read from preferences after connecting and before the disconnect,
        // so it can be matched against what the backend receives.
        val start = preferences.getSessionStart()!!

        service.onDestroy()

        // Exactly one session must arrive, paired with the start and end the app stored.
        waitFor { backend.sessions.isNotEmpty() }
        assertEquals(start, backend.sessions.single().first)
        assertEquals(preferences.getSessionEnd(), backend.sessions.single().second)
    }

    companion object {
        private val clock = TestScheduler()

        /**
         * The static INSTANCE field is set to null through reflection, and isAccessible lets the
         * write through whatever the field's visibility.
         */
        private fun forgetAnalyticsManager() =
            AnalyticsManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

        @BeforeClass
        @JvmStatic
        fun driveTimeByHand() {
            // Installed before the first test, so every computation-scheduler request, interval
            // timers included, goes to the one shared clock.
            RxJavaPlugins.setComputationSchedulerHandler { clock }
            RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
            forgetAnalyticsManager()
        }

        @AfterClass
        @JvmStatic
        fun restoreTime() {
            // Null handlers give RxJava back its default schedulers for later test classes.
            RxJavaPlugins.setComputationSchedulerHandler(null)
            RxJavaPlugins.setIoSchedulerHandler(null)
            forgetAnalyticsManager()
        }
    }
}

package com.telvevel.android.assistant

import android.os.Looper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telvevel.android.assistant.backend.BackendStandIn
import com.telvevel.android.assistant.backend.Phone
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.data.websockets.WebSocketsService
import com.telvevel.android.assistant.models.EmailAuthenticationRequest
import com.telvevel.android.assistant.utility.TimeUtility
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A test of the app against the backend stand-in, which starts before the app reads its
 * addresses and is set back to its seed before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {

    /**
     * One backend serves the whole process, and resetBackend restores its seed before each test.
     */
    val backend: BackendStandIn get() = BackendStandIn.shared
    val preferences: SharedPreferencesService get() = GlobalContext.get().koin.get()
    val onboardingDataService: OnboardingDataService get() = GlobalContext.get().koin.get()

    private val unhandledErrors = mutableListOf<Throwable>()
    private var socket: WebSocketsService? = null

    @Before
    fun resetBackend() {
        backend.reset()
        // An Rx error that no subscriber handles would crash the app on a phone
        RxJavaPlugins.setErrorHandler { unhandledErrors.add(it) }
    }

    @After
    fun stopApp() {
        // Set only when connectSocket ran.
        socket?.onDestroy()
        // The analytics timer belongs to the process, which outlives this app under Robolectric
        (RuntimeEnvironment.getApplication() as MainApplication).stopAnalytics()
        // Koin's global context must be empty before the next test's application starts it again.
        stopKoin()
        RxJavaPlugins.setErrorHandler(null)
        // Fails the test on any Rx error that reached no subscriber, checked after the handler is
        // removed.
        assertEquals(listOf<Throwable>(), unhandledErrors)
    }

    /** Runs what the app's background work posts to the main thread until [condition] holds. */
    fun waitFor(condition: () -> Boolean) {
        // Ten seconds of wall time; after that, check throws "Timed out waiting".
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Runs posted main-thread tasks before each check, since the app observes its results
            // on the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out waiting" }
            // Gives background threads time to post more work.
            Thread.sleep(20)
        }
    }

    /** Binds the chat socket's service as the phone would and waits until it is subscribed. */
    fun connectSocket(): WebSocketsService {
        socket = Phone.bindWebSocketsService()
        // The socket counts as ready once the backend lists EMAIL as a subscriber.
        waitFor { backend.subscribers.contains(EMAIL) }
        return socket!!
    }

    /** Ends a pull-to-refresh gesture on [swipe]: it shows the spinner and calls its listener. */
    fun pullToRefresh(swipe: SwipeRefreshLayout) {
        // The listener has no getter, so it is read by reflection from the private field
        // mListener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        // Set first, as the gesture would set it, so the listener sees a refresh in progress.
        swipe.isRefreshing = true
        listener.onRefresh()
    }

    /** Accepts the legal pages and asks the stand-in for a passcode, as onboarding does. */
    fun requestCode() {
        // Both acceptances are stored under these exact keys before the code is requested.
        preferences.saveObject(TimeUtility.getCurrentTime(), "acceptedTermsAndConditions")
        preferences.saveObject(TimeUtility.getCurrentTime(), "accepterPrivacyPolicy")
        onboardingDataService.requestSecurityCode(EMAIL).blockingFirst()
    }

    /** Signs [EMAIL] in through the app's own data service, as onboarding leaves it. */
    fun signIn(completeOnboarding: Boolean = true) {
        requestCode()
        // The passcode comes from the backend; the !! fails the test if none was issued.
        val request = EmailAuthenticationRequest(EMAIL, backend.passcodeFor(EMAIL)!!)
        onboardingDataService.saveStudentInfo(onboardingDataService.sendCodeForAuthorization(request).blockingFirst().body())
        onboardingDataService.setOnboardingComplete(completeOnboarding)
    }

    companion object {
        const val EMAIL = "ada@northfield.example"

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Touching shared starts the backend once, before any test's app reads its addresses.
            BackendStandIn.shared
        }
    }
}

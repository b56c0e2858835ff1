/*
 * Starts the app under Robolectric against BackendTest's shared backend and checks its start-up
 * wiring. The tests cover the Koin graph, where the splash screen sends a user, calls made with no
 * network, refused calls, and the push service. Each test begins from the reset backend.
 * BackendTest then stops Koin after each test and checks that no Rx error went unhandled.
 */
package com.telvevel.android.assistant

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.telvevel.android.assistant.data.api.AnalyticsAPIClient
import com.telvevel.android.assistant.data.api.AuthenticationAPIClient
import com.telvevel.android.assistant.data.api.ConversationAPIClient
import com.telvevel.android.assistant.data.api.FeedAPIClient
import com.telvevel.android.assistant.data.api.StudentAPIClient
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.data.websockets.WebSocketConnection
import com.telvevel.android.assistant.data.websockets.WebSocketReceiver
import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListContract
import com.telvevel.android.assistant.features.conversations.conversations.ConversationContract
import com.telvevel.android.assistant.features.conversations.newconversation.NewConversationContract
import com.telvevel.android.assistant.features.mainfeed.MainFeedActivity
import com.telvevel.android.assistant.features.mainfeed.MainFeedContract
import com.telvevel.android.assistant.features.mainfeed.articles.ArticleContract
import com.telvevel.android.assistant.features.mainfeed.events.EventContract
import com.telvevel.android.assistant.features.onboarding.OnboardingLaunchActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.codeconfirmation.CodeConfirmationViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.degreesegment.DegreeSegmentViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.name.NameViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.privacypolicy.PrivacyPolicyViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.residencesegment.ResidenceSegmentViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.termsandconditions.TermsAndConditionsViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.universityemail.UniversityEmailViewModel
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.yearsegment.YearsSegmentViewModel
import com.telvevel.android.assistant.features.profile.ProfileContract
import com.telvevel.android.assistant.models.EmailAuthenticationRequest
import com.telvevel.android.assistant.services.TandemFirebaseMessagingService
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import timber.log.Timber

class AppStartTest : BackendTest() {

    @Test
    fun everyDefinitionOfTheGraphResolves() {
        // GlobalContext holds the graph the app started for this test; BackendTest.stopApp stops
        // it afterwards.
        val koin = GlobalContext.get().koin
        // koin.get throws when a definition or anything it needs is missing, so resolving each
        // type is the real check; assertNotNull only makes the result explicit.
        listOf(
            koin.get<SharedPreferencesService>(), koin.get<AnalyticsDataService>(),
            koin.get<WebSocketReceiver>(), koin.get<OnboardingDataService>(), koin.get<FeedDataService>(),
            koin.get<ConversationDataService>(), koin.get<WebSocketConnection>(),
            koin.get<AuthenticationAPIClient>(), koin.get<AnalyticsAPIClient>(), koin.get<StudentAPIClient>(),
            koin.get<FeedAPIClient>(), koin.get<ConversationAPIClient>(),
            koin.get<MainFeedContract.Presenter>(), koin.get<ArticleContract.Presenter>(),
            koin.get<EventContract.Presenter>(), koin.get<ProfileContract.Presenter>(),
            koin.get<ConversationListContract.Presenter>(), koin.get<ConversationContract.Presenter>(),
            koin.get<NewConversationContract.Presenter>(), koin.get<ViewHolderTypeFactory>(),
            koin.get<OnboardingViewModel>(), koin.get<TermsAndConditionsViewModel>(),
            koin.get<PrivacyPolicyViewModel>(), koin.get<UniversityEmailViewModel>(),
            koin.get<CodeConfirmationViewModel>(), koin.get<NameViewModel>(),
            koin.get<DegreeSegmentViewModel>(), koin.get<YearsSegmentViewModel>(),
            koin.get<ResidenceSegmentViewModel>()
        ).forEach { assertNotNull(it) }
    }

    @Test
    fun splashOpensOnboardingForANewUser() {
        // With fresh preferences no onboarding is recorded, so the splash sends the user to
        // onboarding.
        assertEquals(OnboardingLaunchActivity::class.java.name, startedBySplash())
    }

    @Test
    fun splashOpensTheFeedOnceOnboardingIsRecordedWithAToken() {
        // commit, not apply, so the values are written before the splash reads them; the token is
        // stored as a quoted JSON string.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("onboarding_complete", true).putString("auth_token", "\"token\"").commit()
        assertEquals(MainFeedActivity::class.java.name, startedBySplash())
    }

    @Test
    fun withNoNetworkACallIsCutShortAndTheNoticeShows() {
        // One real request is made first, so the request count after it is the baseline to compare
        // with.
        requestCode()
        val requests = backend.server.requestCount
        // A null active network makes the connectivity service report no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        val response = onboardingDataService.sendCodeForAuthorization(EmailAuthenticationRequest(EMAIL, "000000")).blockingFirst()

        // The call completes with code 600 instead of an error, and the unchanged count shows it
        // never reached the backend.
        assertEquals(600, response.code())
        assertEquals(requests, backend.server.requestCount)
        // The notice is a toast posted to the main thread, so waitFor idles the looper until it
        // appears.
        waitFor { ShadowToast.getTextOfLatestToast() == "No Internet Connection" }
    }

    @Test
    fun aRefusedCallFailsWithItsHttpStatus() {
        signIn()
        // The reset returns the backend to its seed after signIn stored a token, and both calls
        // below are expected to be refused with 401.
        backend.reset()
        val koin = GlobalContext.get().koin

        // test() subscribes, and awaitDone waits up to 10 seconds. single() then requires exactly
        // one error, which must be an HttpException with code 401.
        listOf<Observable<*>>(koin.get<FeedDataService>().getFeedData(), koin.get<ConversationDataService>().getConversationThreads()).forEach { call ->
            assertEquals(401, (call.test().awaitDone(10, TimeUnit.SECONDS).errors().single() as HttpException).code())
        }
    }

    @Test
    fun thePushServiceIsDeclaredAndTakesTokensAndMessages() {
        val application = RuntimeEnvironment.getApplication()
        // Asks the package manager which services in this app handle the messaging-event action;
        // single() requires exactly one.
        val declared = application.packageManager.queryIntentServices(
            Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(application.packageName), 0)
        assertEquals(TandemFirebaseMessagingService::class.java.name, declared.single().serviceInfo.name)
        val logged = mutableListOf<String>()
        // A tree that records every message, so the test can see which service callbacks ran.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged.add(message) }
        })
        try {
            // Each intent reaches the service as a start command. The first is a new-token intent
            // carrying a token; the second is a message intent with one thread_id extra.
            Robolectric.buildService(TandemFirebaseMessagingService::class.java,
                Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "t")).create().startCommand(0, 1)
            Robolectric.buildService(TandemFirebaseMessagingService::class.java,
                Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("thread_id", "t1")).create().startCommand(0, 2)
        } finally {
            // Uprooted in finally so that the recording tree never logs into later tests, even
            // when starting a service throws.
            Timber.uprootAll()
        }
        // Order matters: the token log comes first, then the message log listing the extra key in
        // brackets.
        assertEquals(listOf("Getting a Token.", "On Message Received [thread_id]"), logged)
    }

    private fun startedBySplash(): String {
        // setup runs the splash through create, start and resume. Its shadow then gives the first
        // activity the splash started, and !! fails the test if none was started.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return shadowOf(splash).nextStartedActivity.component!!.className
    }
}

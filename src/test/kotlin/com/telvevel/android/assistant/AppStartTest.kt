package com.telvevel.android.assistant

import android.content.Context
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
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppStartTest : BackendTest() {

    @Test
    fun everyDefinitionOfTheGraphResolves() {
        val koin = GlobalContext.get().koin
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
        assertEquals(OnboardingLaunchActivity::class.java.name, startedBySplash())
    }

    @Test
    fun splashOpensTheFeedOnceOnboardingIsRecordedWithAToken() {
        RuntimeEnvironment.getApplication().getSharedPreferences("local_prefs", Context.MODE_PRIVATE)
            .edit().putBoolean("onboarding_complete", true).putString("auth_token", "\"token\"").commit()
        assertEquals(MainFeedActivity::class.java.name, startedBySplash())
    }

    private fun startedBySplash(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        return shadowOf(splash).nextStartedActivity.component!!.className
    }
}

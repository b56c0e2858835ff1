package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListContract
import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListPresenter
import com.telvevel.android.assistant.features.conversations.conversations.ConversationContract
import com.telvevel.android.assistant.features.conversations.conversations.ConversationPresenter
import com.telvevel.android.assistant.features.conversations.newconversation.NewConversationContract
import com.telvevel.android.assistant.features.conversations.newconversation.NewConversationPresenter
import com.telvevel.android.assistant.features.mainfeed.MainFeedContract
import com.telvevel.android.assistant.features.mainfeed.MainFeedPresenter
import com.telvevel.android.assistant.features.mainfeed.articles.ArticleContract
import com.telvevel.android.assistant.features.mainfeed.articles.ArticlePresenter
import com.telvevel.android.assistant.features.mainfeed.events.EventContract
import com.telvevel.android.assistant.features.mainfeed.events.EventPresenter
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
import com.telvevel.android.assistant.features.profile.ProfilePresenter
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

import org.koin.core.module.Module

/**
 * Koin module body, applied as the receiver of a Module. Each factory entry builds a new presenter
 * or view model on every injection, so no state survives between screens or between two requests
 * for the same type. The one exception is ViewHolderTypeFactory, declared single, so every adapter
 * shares one instance; anything it holds is shared app-wide and must not be tied to one screen.
 * Presenters are bound to their Contract.Presenter interface, so callers must ask for the
 * interface type, not the concrete class, or resolution fails. View models are bound to their own
 * class. Each takes its dependencies from the graph, through the definition objects of this
 * package where one exists.
 */
internal val presenterModule: Module.() -> Unit = {
    factory<MainFeedContract.Presenter> { MainFeedPresenter(get(), get(), get(), get()) }
    factory<OnboardingViewModel>(definition = OnboardingViewModelFactory)
    factory<ArticleContract.Presenter>(definition = ArticlePresenterFactory)
    factory<EventContract.Presenter>(definition = EventPresenterFactory)
    factory<TermsAndConditionsViewModel>(definition = TermsAndConditionsViewModelFactory)
    factory<PrivacyPolicyViewModel>(definition = PrivacyPolicyViewModelFactory)
    factory<UniversityEmailViewModel>(definition = UniversityEmailViewModelFactory)
    factory<CodeConfirmationViewModel>(definition = CodeConfirmationViewModelFactory)
    factory<NameViewModel>(definition = NameViewModelFactory)
    factory<DegreeSegmentViewModel> { DegreeSegmentViewModel(get()) }
    factory<YearsSegmentViewModel> { YearsSegmentViewModel(get()) }
    factory<ResidenceSegmentViewModel>(definition = ResidenceSegmentViewModelFactory)
    factory<ProfileContract.Presenter>(definition = ProfilePresenterFactory)
    factory<ConversationListContract.Presenter>(definition = ConversationListPresenterFactory)
    factory<ConversationContract.Presenter>(definition = ConversationPresenterFactory)
    factory<NewConversationContract.Presenter>(definition = NewConversationPresenterFactory)
    single<ViewHolderTypeFactory>(definition = ViewHolderTypeFactoryDefinition)

}

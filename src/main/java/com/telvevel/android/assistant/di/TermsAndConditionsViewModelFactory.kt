/*
 * Builds a TermsAndConditionsViewModel backed by SharedPreferencesService, resolved by type from
 * the given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.termsandconditions.TermsAndConditionsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TermsAndConditionsViewModelFactory : Function2<Scope, DefinitionParameters, TermsAndConditionsViewModel> {
  /**
   * A missing SharedPreferencesService definition makes Koin's get throw, so construction fails
   * before the view model exists.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): TermsAndConditionsViewModel =
        TermsAndConditionsViewModel(
        scope.get<SharedPreferencesService>()
        )
}

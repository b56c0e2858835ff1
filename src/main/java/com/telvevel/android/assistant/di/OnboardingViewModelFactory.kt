/*
 * Builds an OnboardingViewModel, resolving its OnboardingDataService from the given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OnboardingViewModelFactory : Function2<Scope, DefinitionParameters, OnboardingViewModel> {
  /**
   * Definition parameters are ignored; the scope alone decides which OnboardingDataService is
   * injected.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): OnboardingViewModel =
        OnboardingViewModel(
        scope.get<OnboardingDataService>()
        )
}

/*
 * Builds a UniversityEmailViewModel, resolving OnboardingDataService from the given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.universityemail.UniversityEmailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implements Function2 so Koin can call it with a scope and parameters; only the scope is used.
 */
internal object UniversityEmailViewModelFactory : Function2<Scope, DefinitionParameters, UniversityEmailViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): UniversityEmailViewModel =
        UniversityEmailViewModel(
        scope.get<OnboardingDataService>()
        )
}

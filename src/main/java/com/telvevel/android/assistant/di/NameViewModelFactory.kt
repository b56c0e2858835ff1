/*
 * Builds a NameViewModel whose only dependency, OnboardingDataService, is resolved by type from
 * the given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.name.NameViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a stateless object, it can be reused for every resolution.
 */
internal object NameViewModelFactory : Function2<Scope, DefinitionParameters, NameViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): NameViewModel =
        NameViewModel(
        scope.get<OnboardingDataService>()
        )
}

/*
 * Builds a CodeConfirmationViewModel by looking up the OnboardingDataService registered in the
 * given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.codeconfirmation.CodeConfirmationViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implementing Function2 of scope and parameters lets this object serve directly as a Koin
 * definition.
 */
internal object CodeConfirmationViewModelFactory : Function2<Scope, DefinitionParameters, CodeConfirmationViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): CodeConfirmationViewModel =
        CodeConfirmationViewModel(
        scope.get<OnboardingDataService>()
        )
}

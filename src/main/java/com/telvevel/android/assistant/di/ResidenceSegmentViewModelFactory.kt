/*
 * Builds a ResidenceSegmentViewModel, resolving its single OnboardingDataService dependency from
 * the given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.residencesegment.ResidenceSegmentViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Matching Koin's definition signature of scope plus parameters lets this object be registered
 * directly; the parameters are not read.
 */
internal object ResidenceSegmentViewModelFactory : Function2<Scope, DefinitionParameters, ResidenceSegmentViewModel> {
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ResidenceSegmentViewModel =
        ResidenceSegmentViewModel(
        scope.get<OnboardingDataService>()
        )
}

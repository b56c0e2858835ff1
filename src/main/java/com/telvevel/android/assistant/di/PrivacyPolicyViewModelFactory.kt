/*
 * Builds a PrivacyPolicyViewModel backed by SharedPreferencesService from the given Koin scope
 * rather than an onboarding data service.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.privacypolicy.PrivacyPolicyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PrivacyPolicyViewModelFactory : Function2<Scope, DefinitionParameters, PrivacyPolicyViewModel> {
  /**
   * Nothing from the injection-time parameters reaches the view model.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): PrivacyPolicyViewModel =
        PrivacyPolicyViewModel(
        scope.get<SharedPreferencesService>()
        )
}

/*
 * Builds a ProfilePresenter from OnboardingDataService and SharedPreferencesService, each resolved
 * by type from the given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.features.profile.ProfilePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfilePresenterFactory : Function2<Scope, DefinitionParameters, ProfilePresenter> {
  /**
   * The two get calls run in argument order, matching the constructor's parameter order;
   * parameters are unused.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ProfilePresenter =
        ProfilePresenter(
        scope.get<OnboardingDataService>()
        ,scope.get<SharedPreferencesService>()
        )
}

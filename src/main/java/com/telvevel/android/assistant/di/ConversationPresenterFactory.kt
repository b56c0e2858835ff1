/*
 * Builds a ConversationPresenter from the ConversationDataService and OnboardingDataService
 * resolved in the given Koin scope, in that constructor order.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.features.conversations.conversations.ConversationPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConversationPresenterFactory : Function2<Scope, DefinitionParameters, ConversationPresenter> {
  /**
   * If either service has no definition in the scope, Koin's get throws and no presenter is built.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ConversationPresenter =
        ConversationPresenter(
        scope.get<ConversationDataService>()
        ,scope.get<OnboardingDataService>()
        )
}

/*
 * Builds a ConversationListPresenter from two services resolved by type in the given Koin scope:
 * the conversation service first, then the onboarding service.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ConversationListPresenterFactory : Function2<Scope, DefinitionParameters, ConversationListPresenter> {
  /**
   * The get calls must follow the constructor's parameter order; definition parameters are unused.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ConversationListPresenter =
        ConversationListPresenter(
        scope.get<ConversationDataService>()
        ,scope.get<OnboardingDataService>()
        )
}

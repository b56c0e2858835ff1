/*
 * Builds a NewConversationPresenter, passing it the ConversationDataService resolved from the
 * given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.features.conversations.newconversation.NewConversationPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewConversationPresenterFactory : Function2<Scope, DefinitionParameters, NewConversationPresenter> {
  /**
   * Unlike the other conversation presenters here, this one receives no OnboardingDataService;
   * parameters are ignored.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): NewConversationPresenter =
        NewConversationPresenter(
        scope.get<ConversationDataService>()
        )
}

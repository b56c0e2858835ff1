/*
 * Builds an EventPresenter by resolving FeedDataService from the given Koin scope, the same way
 * ArticlePresenterFactory does.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.features.mainfeed.events.EventPresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EventPresenterFactory : Function2<Scope, DefinitionParameters, EventPresenter> {
  /**
   * Injection-time parameters are not read here.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): EventPresenter =
        EventPresenter(
        scope.get<FeedDataService>()
        )
}

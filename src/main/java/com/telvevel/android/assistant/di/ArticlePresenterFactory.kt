/*
 * Builds an ArticlePresenter by resolving its FeedDataService from the given Koin scope.
 */
package com.telvevel.android.assistant.di

import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.features.mainfeed.articles.ArticlePresenter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ArticlePresenterFactory : Function2<Scope, DefinitionParameters, ArticlePresenter> {
  /**
   * Parameters passed at injection time are ignored; only the scope is consulted.
   */
  override fun invoke(scope: Scope, parameters: DefinitionParameters): ArticlePresenter =
        ArticlePresenter(
        scope.get<FeedDataService>()
        )
}

/*
 * Pairs the article screen's view, which receives a loaded Article or an error signal, with a
 * presenter that loads articles and posts reactions by id.
 */
package com.telvevel.android.assistant.features.mainfeed.articles

import com.telvevel.android.assistant.core.BasePresenterContract
import com.telvevel.android.assistant.models.Article

interface ArticleContract {

    interface View{

        fun setArticleData(article: Article)

        fun showErrorLoadingData()
    }

    interface Presenter: BasePresenterContract<ArticleContract.View>{

        fun getArticleData(article_id: String)

        fun setArticleReaction(reaction: String, article_id: String)

    }
}

/*
 * Loads an article from FeedDataService, reshapes its content for display, and forwards reactions
 * to the same service. Results are observed on the Android main thread and delivered through the
 * nullable view, so results that arrive while no view is registered have no effect. Each
 * subscription is passed to add from BasePresenter.
 */
package com.telvevel.android.assistant.features.mainfeed.articles

import com.telvevel.android.assistant.core.BasePresenter
import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.models.Article
import com.telvevel.android.assistant.models.ContentDetail

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers

class ArticlePresenter(private val feedDataService: FeedDataService): BasePresenter<ArticleContract.View>(), ArticleContract.Presenter {

    override fun getArticleData(article_id: String){
        val disposable = feedDataService.getArticle(article_id)
            .observeOn(AndroidSchedulers.mainThread())
            .onExceptionResumeNext(object : ObservableSource<Article> {
                override fun subscribe(observer: Observer<in Article>) {
                    view?.showErrorLoadingData()
                }
            })
            .subscribe({ article ->
                val header = ContentDetail(type = "header", content_title = article.title, content_subtitle = article.subtitle)
                val footer = ContentDetail(type = "footer", reaction = article.reaction)
                val newContent = mutableListOf<ContentDetail>()
                newContent.add(header)
                newContent.addAll(article.content)
                newContent.add(footer)
                // Replaces the list on the same Article object, which is then handed to the view.
                article.content = newContent
                view?.setArticleData(article)
            }, { e ->
                view?.showErrorLoadingData()
            })
        add(disposable)
    }

    override fun setArticleReaction(reaction: String, article_id: String) {
        val disposable = feedDataService.setArticleReaction(reaction, article_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ body ->

            },{e ->
                view?.showErrorLoadingData()
            })
        add(disposable)
    }

}

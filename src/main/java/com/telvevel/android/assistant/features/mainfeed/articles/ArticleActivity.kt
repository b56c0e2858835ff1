/*
 * Shows one article as a scrolling list, identified by the id carried in the launching intent.
 * onCreate builds a retry dialog, registers this activity with the presenter, routes the adapter's
 * click and reaction callbacks back here, queues a view analytic and asks the presenter to load;
 * the presenter answers through setArticleData or showErrorLoadingData. Button callbacks hand off
 * to other screens or to system intents, and reactions go back to the presenter with the same id.
 * Presenter registration is renewed in onRestart and dropped in onStop.
 */
package com.telvevel.android.assistant.features.mainfeed.articles

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.ContentDetailAdapter
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.data.websockets.WebSocketConnection
import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListActivity
import com.telvevel.android.assistant.features.mainfeed.webviews.ContentWebViewActivity
import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.Article
import com.telvevel.android.assistant.utility.DeepLinkParsUtility
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import com.telvevel.android.assistant.views.ReactionView

import kotlinx.android.synthetic.main.activity_article.*

import org.koin.android.ext.android.inject

class ArticleActivity : BaseActivity(), ArticleContract.View, ContentDetailAdapter.OnItemClickListener, ReactionView.OnReactionClickListener {

    /**
     * Resolved lazily by Koin on first access; this one instance serves registration and both data
     * calls.
     */
    val presenter: ArticleContract.Presenter by inject()
    val typeFactory: ViewHolderTypeFactory by inject()

    val analyticsDataService: AnalyticsDataService by inject()

    /**
     * Assigned in onCreate before the first load is requested, so setArticleData can rely on it;
     * any earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ContentDetailAdapter

    companion object {
        /**
         * The id goes under the "article" extra, which every getStringExtra("article") in this
         * activity reads back.
         */
        fun create(context: Context, id: String): Intent {
            val intent = Intent(context, ArticleActivity::class.java)
            intent.putExtra("article", id)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Entry animation; onBackPressed applies the matching slide_out on exit.
        overridePendingTransition(R.anim.slide_in, R.anim.no_change)
        setContentView(R.layout.activity_article)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // "Try Again" requests the same intent id again, so a retry repeats the original load;
        // lifecycleOwner ties the dialog to this activity's lifecycle.
        errorDialog = (
                MaterialDialog(this)
                        .title(text = "Network Error")
                        .message(text = "There was an error loading this data. Please try again")
                        .negativeButton(text = "Cancel") { it.dismiss() }
                        .positiveButton(text = "Try Again") { presenter.getArticleData(intent.getStringExtra("article")) }
                        .lifecycleOwner(this)
        )
        // Must precede getArticleData: the presenter delivers results through a nullable view
        // reference, so a result arriving with no registered view is dropped.
        presenter.registerView(this)
        adapter = ContentDetailAdapter(typeFactory, analyticsDataService)
        adapter.setOnItemClickListener(this)
        adapter.setOnReactionClickListener(this)
        recycler_article_container.adapter = adapter
        recycler_article_container.layoutManager = LinearLayoutManager(this)
        // Queued before the load starts, so the view is recorded even when loading fails.
        analyticsDataService.addToAnalyticsQueue(Analytic("article", intent.getStringExtra("article"), "article.viewed"))
        presenter.getArticleData(intent.getStringExtra("article"))
        setSentryUserForContext()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow goes through onBackPressed, so it also gets the slide_out exit animation.
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.slide_out)
    }

    /**
     * The list here already includes the header and footer the presenter wraps around the body.
     * The socket message names the screen as "article:" plus the id, e.g. "article:42".
     */
    override fun setArticleData(article: Article) {
        adapter.setItems(article.content)
        progress_article.visibility = View.GONE
        webSocketsService.sendMessage(WebSocketConnection.SEND_LOCATION, "article:${intent.getStringExtra("article")}")
    }

    override fun onButtonViewClick(url: String) {
        startActivity(ContentWebViewActivity.create(this, url))
    }

    override fun onButtonViewClickMail(mail: String) {
        val emailIntent = Intent(Intent.ACTION_VIEW)
        // The address is placed in the query's to parameter rather than in the mailto path.
        val data = Uri.parse("mailto:?to=$mail")
        emailIntent.data = data
        startActivity(emailIntent)
    }

    override fun onButtonViewClickPhone(phone: String) {
        val phoneIntent = Intent(Intent.ACTION_DIAL)
        // The string is parsed as the whole URI, so it must carry its own scheme.
        phoneIntent.data = Uri.parse(phone)
        startActivity(phoneIntent)
    }

    override fun onButtonViewClickDeepLink(link: String) {
        // Building the target intent is left entirely to DeepLinkParsUtility.
        startActivity(DeepLinkParsUtility.getDeepLinkIntent(this, link))
    }

    override fun showErrorLoadingData() {
        showErrorDialog()
    }

    override fun onSubscriptionButtonClick(subscribed: Boolean) {

    }

    override fun onReactionClick(reaction: String) {
        // The reaction is tied to the article through the id from the launching intent.
        presenter.setArticleReaction(reaction, intent.getStringExtra("article"))
    }

    override fun onConversationClick() {
        val intent = ConversationListActivity.create(this)
        startActivity(intent)
    }

    /**
     * onStop deregisters, so a restarted activity must register again; onCreate covers the first
     * start.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.registerView(this)
    }

    /**
     * Paired with registerView in onCreate and onRestart.
     */
    override fun onStop() {
        super.onStop()
        presenter.deregisterView()
    }

}

package com.telvevel.android.assistant.features.mainfeed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.SplashActivity
import com.telvevel.android.assistant.adapters.PollingButtonsAdapter
import com.telvevel.android.assistant.adapters.PrimaryFeedAdapter
import com.telvevel.android.assistant.adapters.SecondaryAdapter
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.data.websockets.WebSocketReceiver
import com.telvevel.android.assistant.data.websockets.WebSocketsService
import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListActivity
import com.telvevel.android.assistant.features.mainfeed.articles.ArticleActivity
import com.telvevel.android.assistant.features.mainfeed.events.EventActivity
import com.telvevel.android.assistant.features.mainfeed.webviews.ContentWebViewActivity
import com.telvevel.android.assistant.features.profile.ProfileActivity
import com.telvevel.android.assistant.models.Feed
import com.telvevel.android.assistant.models.FeedItem
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.MessageContent
import com.telvevel.android.assistant.models.PlayerModule
import com.telvevel.android.assistant.utility.InternalLinkMovement
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_main_feed.*
import org.koin.android.ext.android.inject

class MainFeedActivity : BaseActivity(),
  MainFeedContract.View,
  PrimaryFeedAdapter.OnPrimaryItemClickListener,
  SecondaryAdapter.OnSecondaryItemClickListener,
  WebSocketReceiver.OnMessageReceivedListener,
  InternalLinkMovement.OnLinkClickedListener,
  PollingButtonsAdapter.OnPollItemClickListener {

  val presenter by inject<MainFeedContract.Presenter>()
  val typeFactory by inject<ViewHolderTypeFactory>()
  private lateinit var feedAdapter: PrimaryFeedAdapter
  val analyticsDataService by inject<AnalyticsDataService>()
  private var playerModule: PlayerModule? = null

  companion object {
    fun create(context: Context): Intent {
      return Intent(context, MainFeedActivity::class.java)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main_feed)

    presenter.registerView(this)

    feedAdapter = PrimaryFeedAdapter(typeFactory, analyticsDataService)
    feedAdapter.setOnPrimaryItemClickListener(this)
    feedAdapter.setOnSecondaryItemClickListener(this)
    feedAdapter.setOnWebLinkClickListener(this)
    feedAdapter.setOnPollClickListener(this)
    recycler_main_container.adapter = feedAdapter
    recycler_main_container.layoutManager = LinearLayoutManager(this)

    swipe_refresh.setOnRefreshListener {
        presenter.getFeedData()
    }


    fab_conversation.setOnClickListener {
      startActivity(ConversationListActivity.create(this))
    }

    errorDialog = MaterialDialog(this)
            .title(text = "Network Error")
            .message(text = "There was an error loading this data. Please try again")
            .negativeButton(text = "Cancel") {
              this.hideProgressLoading()
              it.dismiss()
            }
            .positiveButton(text = "Try Again") {
              this.presenter.getFeedData()
            }
            .lifecycleOwner(this)

    startService(WebSocketsService.create(this))
    webSocketReceiver.setOnMessageReceivedListener(this)

    // A failed token task has no result; the device is registered on a later start.
    FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
      if (task.isSuccessful) presenter.registerFCMToken(task.result!!.token)
    }

    setSentryUserForContext()

    btn_try_again.setOnClickListener {
      presenter.getFeedData()
      lin_try_again.visibility = View.GONE
      progress_feed_loading.visibility = View.VISIBLE
    }
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.feed_menu, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    return item?.let { menuItem ->
      when (menuItem.itemId) {
        R.id.menu_feed_feedback -> startActivity(feedBackIntent())
        R.id.menu_feed_logout -> logoutPrompt()
        R.id.menu_feed_privacy -> startActivity(
          ContentWebViewActivity.create(this, "https://app.feedhost.example/students/privacy")
        )
        R.id.menu_feed_profile -> startActivity(ProfileActivity.create(this))

        R.id.menu_feed_terms -> startActivity(
          ContentWebViewActivity.create(
            this,
            "https://app.feedhost.example/students/terms"
          )
        )
        else -> {
        }
      }
      super.onOptionsItemSelected(item)
    } ?: false
  }

  private fun feedBackIntent(): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(presenter.getSupportEmailData())
    return intent
  }

  private fun logoutPrompt() {
    val dialog = MaterialDialog(this).apply {
      title(res = R.string.feed_menu_logout_title)
      message(res = R.string.feed_menu_logout_content)
      positiveButton(res = R.string.feed_menu_logout_action) {
        this@MainFeedActivity.logout()
      }
      negativeButton(res = R.string.feed_menu_logout_cancel) {
        it.dismiss()
      }
      lifecycleOwner(this@MainFeedActivity)
    }
    dialog.show()
  }

  private fun logout() {
    presenter.logout()
  }

  override fun onResume() {
    super.onResume()
    presenter.registerView(this)
    presenter.getUnreadConversationCount()
    presenter.getFeedData()
  }

  override fun setFeedData(feed: List<Feed>) {
    lin_try_again.visibility = View.GONE
    hideProgressLoading()
    feedAdapter.setItems(feed)
  }

  override fun showTryAgain() {
    hideProgressLoading()
    recycler_main_container.visibility = View.GONE
    lin_try_again.visibility = View.VISIBLE
  }

  override fun hideProgressLoading() {
    recycler_main_container.visibility = View.VISIBLE
    progress_feed_loading.visibility = View.GONE
    swipe_refresh.isRefreshing = false
  }

  override fun onPrimaryItemClick(feed: Feed) {
    when(feed.type) {
      "event" -> startActivity(EventActivity.create(this, feed.id))
      "article" -> startActivity(ArticleActivity.create(this, feed.id))
    }
  }

  override fun onSecondaryItemClick(feedItem: FeedItem) {
    when(feedItem.type) {
      "event" -> startActivity(EventActivity.create(this, feedItem.id))
      "article" -> startActivity(ArticleActivity.create(this, feedItem.id))
    }
  }

  override fun resetApp() {
    startActivity(SplashActivity.create(this))
    finish()
  }

  override fun setUnreadCount(count: Long) {
    if (count > 0) {
      txt_unread_count.visibility = View.VISIBLE
    } else {
      txt_unread_count.visibility = View.GONE
    }
    txt_unread_count.text = count.toString()
  }

  override fun showUnableToLoadState() {
    showErrorDialog()
  }

  override fun onMessageReceived(message: Message, thread_id: String) {
    txt_unread_count.visibility = View.VISIBLE
    txt_unread_count.text = (txt_unread_count.text.toString().toInt() + 1).toString()
  }

  override fun onLinkClicked(url: String): Boolean {
    startActivity(ContentWebViewActivity.create(this, url))
    return true
  }

  override fun onMessageSeen(seen: Boolean, thread_id: String) {
  }

  override fun onMessageTyping(messageContent: MessageContent, thread_id: String) {
  }

  override fun onPollItemClick(pollId: String, optionId: String) {
    presenter.voteOnOption(pollId, optionId)
  }

  override fun onStop() {
    presenter.deregisterView()
    super.onStop()
  }

}

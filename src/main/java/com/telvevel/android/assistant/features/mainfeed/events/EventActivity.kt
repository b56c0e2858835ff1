/*
 * Shows one event's details as a scrolling list, loading them through the injected presenter and
 * turning list item taps into new screens or presenter calls. onCreate builds the retry dialog,
 * registers itself with the presenter, wires up the adapter and only then asks for the data. The
 * presenter answers with setEventData or showErrorLoadingData. The event id travels in the "event"
 * intent extra that create sets, and every read of it uses !!, so the activity must be started
 * with that extra present.
 */
package com.telvevel.android.assistant.features.mainfeed.events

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
import com.telvevel.android.assistant.models.Event
import com.telvevel.android.assistant.models.PlayerModule
import com.telvevel.android.assistant.utility.DeepLinkParsUtility
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import com.telvevel.android.assistant.views.ReactionView

import kotlinx.android.synthetic.main.activity_event.*

import org.koin.android.ext.android.inject

class EventActivity : BaseActivity(), EventContract.View,
    ContentDetailAdapter.OnItemClickListener,
    ReactionView.OnReactionClickListener {

    /**
     * Koin's inject is lazy, so each dependency is resolved on first use, which for all three
     * happens inside onCreate.
     */
    val presenter by inject<EventContract.Presenter>()
    val typeFactory by inject<ViewHolderTypeFactory>()
    val analyticsDataService by inject<AnalyticsDataService>()

    /**
     * Assigned in onCreate before any data is requested, so setEventData and the click callbacks
     * can rely on it being set.
     */
    lateinit var adapter: ContentDetailAdapter
    lateinit var playerModule: PlayerModule

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.no_change)
        setContentView(R.layout.activity_event)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Try Again reruns the same load with the same event id. Binding the dialog to this
        // activity as lifecycle owner lets the library dismiss it when the activity is destroyed.
        errorDialog = (MaterialDialog(this)
            .title(text = "Network Error")
            .message(text = "There was an error loading this data. Please try again")
            .negativeButton(text = "Cancel") {
                it.dismiss()
            }
            .positiveButton(text = "Try Again") {
                presenter.getEventData(intent.getStringExtra("event")!!)
            }
            .lifecycleOwner(this))
        // Registered before getEventData is called, so the result has a view to land on.
        presenter.registerView(this)

        adapter = ContentDetailAdapter(typeFactory, analyticsDataService)
        adapter.setOnItemClickListener(this)
        adapter.setOnReactionClickListener(this)

        recycler_event_container.adapter = adapter
        recycler_event_container.layoutManager = LinearLayoutManager(this)

        // The view is queued for analytics once per onCreate, before the data load starts.
        analyticsDataService.addToAnalyticsQueue(Analytic("event", intent.getStringExtra("event")!!, "event.viewed"))
        presenter.getEventData(intent.getStringExtra("event")!!)
        setSentryUserForContext()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so that the slide-out animation replaces the default exit; 0 means no
        // animation for the screen being returned to.
        overridePendingTransition(0, R.anim.slide_out)
    }

    /**
     * event.content already holds the header row and, for optional events, the subscription row
     * that the presenter prepended. After showing it, the screen reports its location over the
     * inherited websocket service as "event:" followed by the id.
     */
    override fun setEventData(event: Event) {
        adapter.setItems(event.content)
        progress_event.visibility = View.GONE

        webSocketsService.sendMessage(WebSocketConnection.SEND_LOCATION, "event:${intent.getStringExtra("event")}")

    }

    override fun onButtonViewClick(url: String) {
        startActivity(ContentWebViewActivity.create(this, url))
    }

    override fun onButtonViewClickMail(mail: String) {
        val emailIntent = Intent(Intent.ACTION_VIEW)
        // The address is appended unencoded as the to parameter of a mailto URI.
        val data = Uri.parse("mailto:?to=$mail")
        emailIntent.data = data
        startActivity(emailIntent)
    }

    override fun onButtonViewClickPhone(phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The string is parsed unchanged, so it must already carry its own URI scheme for the
        // dialer to accept it.
        intent.data = Uri.parse(phone)
        startActivity(intent)
    }

    override fun onButtonViewClickDeepLink(link: String) {
        startActivity(DeepLinkParsUtility.getDeepLinkIntent(this, link))
    }

    /**
     * subscribed is the requested new state. The adapter is updated at once, without waiting for
     * the presenter's server call. If that call fails, the presenter shows the error dialog, but
     * the adapter keeps the new state.
     */
    override fun onSubscriptionButtonClick(subscribed: Boolean) {
        if (subscribed) {
            presenter.subscribeToEvent(intent.getStringExtra("event")!!)
        } else {
            presenter.unsubscribeFromEvent(intent.getStringExtra("event")!!)
        }
        adapter.setSubscription(intent.getStringExtra("event")!!, subscribed)
    }

    override fun onReactionClick(reaction: String) {

    }

    override fun onConversationClick() {
        startActivity(ConversationListActivity.create(this))
    }

    override fun showErrorLoadingData() {
        showErrorDialog()
    }

    /**
     * onCreate does not run again when a stopped activity returns, so the view is registered again
     * here to pair with the deregistration in onStop.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.registerView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.deregisterView()
    }

    companion object {
        /**
         * Stores the id under the "event" key that every other method in the activity reads back.
         */
        fun create(context: Context, id: String) : Intent {
            val intent = Intent(context, EventActivity::class.java)
            intent.putExtra("event", id)
            return intent
        }
    }
}

package com.telvevel.android.assistant.features.conversations.conversationlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.ConversationListAdapter
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.data.websockets.WebSocketConnection
import com.telvevel.android.assistant.data.websockets.WebSocketReceiver
import com.telvevel.android.assistant.features.conversations.conversations.ConversationActivity
import com.telvevel.android.assistant.features.conversations.newconversation.NewConversationActivity
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.MessageContent
import com.telvevel.android.assistant.models.Participant
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import kotlinx.android.synthetic.main.activity_conversation_list.*
import org.koin.android.ext.android.inject

/**
 *   Activity for displaying a list of conversation threads.
 */
class ConversationListActivity : BaseActivity(), ConversationListContract.View,
        ConversationListAdapter.OnItemClickListener, WebSocketReceiver.OnMessageReceivedListener, WebSocketReceiver.OnConversationActivityListener {

    /**
     * Injected lazily by Koin. It is bound to this activity in onCreate and released in onDestroy.
     */
    val presenter: ConversationListContract.Presenter by inject()
    val typeFactory: ViewHolderTypeFactory by inject()

    /**
     * Assigned in onCreate. The socket and item-click callbacks below all use it.
     */
    lateinit var conversationListAdapter: ConversationListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation_list)

        // Add the animations for the activity
        overridePendingTransition(R.anim.slide_in, R.anim.no_change)

        //  Show the back arrow in the action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        //  Register the view with the Presenter
        presenter.registerView(this)

        //  Register this activity to receive messages from the socket
        webSocketReceiver.setOnMessageReceivedListener(this)
        webSocketReceiver.setOnConversationActivityListener(this)

        // The type factory decides which view holder each list row uses.
        conversationListAdapter = ConversationListAdapter(typeFactory)
        conversationListAdapter.setOnItemClickListener(this)

        //  Add a dialog to display network errors
        errorDialog = MaterialDialog(this)
                .title(text = "Network Error")
                .message(text = "There was an error loading this data. Please try again")
                .negativeButton(text = "Cancel") { dialog ->
                    dialog.dismiss()
                }
                .positiveButton(text = "Try Again") {
                    // Retrying uses the same load call as pull-to-refresh and the initial load.
                    presenter.getThreadList()
                }
                .lifecycleOwner(this)

        //  Add the adapter to the recycler view
        recycler_thread_container.adapter = conversationListAdapter
        recycler_thread_container.layoutManager = LinearLayoutManager(this)

        //  Setup the pull to refresh of the activity
        swipe_refresh.setOnRefreshListener {
            presenter.getThreadList()
        }

        fab_add_conversation.setOnClickListener {
            startActivity(NewConversationActivity.create(this))
        }

        // On first launch onResume also runs right after this, so the list is requested from both
        // places.
        presenter.getThreadList()

        // Attaches the current user to error reports sent from this screen.
        setSentryUserForContext()
    }

    override fun onResume() {
        // Runs on every return to the screen, for example after closing a conversation or creating
        // a new one, so read or closed states shown in the list stay current.
        super.onResume()

        // Refresh the thread list when the user comes back
        presenter.getThreadList()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            //  Go back when the home button in the Action Bar is clicked
            android.R.id.home -> {
                // Routing through onBackPressed keeps the exit animation the same for the arrow
                // and the system back key.
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Add the animations for the activity
        overridePendingTransition(0, R.anim.slide_out)
    }

    /**
     * This is the success path for both the first load and pull-to-refresh, so it clears both
     * loading indicators.
     */
    override fun setThreadList(threads: List<ConversationThread>) {
        //  Stop the progress bars from showing
        swipe_refresh.isRefreshing = false
        progress_threads_loading.visibility = View.GONE

        //  Pass the threads to the Adapter so they can be shown
        conversationListAdapter.setItems(threads)

        //  Send the location message through the socket
        webSocketsService.sendMessage(WebSocketConnection.SEND_LOCATION, "chat")
    }

    override fun onThreadItemClick(threadId: String) {
        startActivity(ConversationActivity.create(this, threadId))
    }

    override fun onMessageReceived(message: Message, threadId: String) {
        conversationListAdapter.showNewMessage(message, threadId)
    }

    override fun onMessageSeen(seen: Boolean, threadId: String) {
        conversationListAdapter.showSeenMessage(seen, threadId)
    }

    /**
     * Required by the listener interface. Typing events are ignored here on purpose.
     */
    override fun onMessageTyping(messageContent: MessageContent, threadId: String) {
        //  Typing indicators are not shown in the conversation list
    }

    override fun onConversationClosed(closedBy: Participant, threadId: String) {
        conversationListAdapter.setConversationClosed(threadId, closedBy)
    }

    override fun onConversationOpened(threadId: String) {
        conversationListAdapter.setConversationOpened(threadId)
    }

    override fun showErrorLoadingData() {
        // The failed load ends both loading indicators, as a successful one does.
        swipe_refresh.isRefreshing = false
        progress_threads_loading.visibility = View.GONE
        showErrorDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super so the presenter no longer holds this activity once it is destroyed.
        presenter.deregisterView()
    }

    companion object {
        /**
         * Create an intent to start the Activity
         * @param context - A context to use to create the intent
         */
        fun create(context: Context) = Intent(context, ConversationListActivity::class.java)
    }
}

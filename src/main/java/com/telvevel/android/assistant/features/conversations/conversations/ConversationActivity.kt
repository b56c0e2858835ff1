/*
 * Shows one conversation thread, picked by the thread id stored in the launching Intent, and lets
 * the user send messages to it. The presenter loads the thread and hands it back through
 * setConversation, which fills the adapter newest-first. Live events (new messages, typing,
 * closing and reopening) arrive through the websocket receiver listeners and are dropped unless
 * their thread id matches this screen's. Outgoing messages, typing flags and seen receipts all go
 * through webSocketsService. The presenter is registered in onCreate and onRestart and
 * deregistered in onStop, so it reaches the view only while the activity is started.
 */
package com.telvevel.android.assistant.features.conversations.conversations

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.ConversationAdapter
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.data.websockets.WebSocketConnection
import com.telvevel.android.assistant.data.websockets.WebSocketReceiver
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.MessageContent
import com.telvevel.android.assistant.models.Participant
import com.telvevel.android.assistant.utility.extensions.onTextChanged
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import kotlinx.android.synthetic.main.activity_conversation.*
import org.koin.android.ext.android.inject

class ConversationActivity : BaseActivity(), ConversationContract.View, WebSocketReceiver.OnMessageReceivedListener,
    WebSocketReceiver.OnConversationActivityListener {

    val presenter: ConversationContract.Presenter by inject()

    val typeFactory: ViewHolderTypeFactory by inject()

    private lateinit var conversationAdapter: ConversationAdapter

    val sharedPreferencesService: SharedPreferencesService by inject()

    /**
     * Read from shared preferences at the end of onCreate and used only to hide typing events sent
     * by the user's own account.
     */
    private var userId: String? = null

    //region Override Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        overridePendingTransition(
            R.anim.slide_in,
            R.anim.no_change
        )

        presenter.registerView(this)
        // The thread id extra may be absent, since create accepts a null id, and is passed on as
        // is.
        presenter.initializeConversation(intent.getStringExtra(THREAD_ID))
        conversationAdapter = ConversationAdapter(typeFactory)
        // Newest message sits at position 0, shown at the bottom
        val linearLayoutManager = LinearLayoutManager(this).apply {
            reverseLayout = true
            stackFromEnd = true
        }
        recycler_conversation_container.layoutManager = linearLayoutManager
        recycler_conversation_container.adapter = conversationAdapter
        // The retry button repeats the same initializeConversation call as onCreate, and
        // lifecycleOwner ties the dialog to this activity's lifecycle.
        errorDialog = (
            MaterialDialog(this)
            .title(text = "Network Error")
            .message(text = "There was an error loading this data. Please try again")
            .negativeButton(text = "Cancel") {
                it.dismiss()
            }
            .positiveButton(text = "Try Again") {
                presenter.initializeConversation(intent.getStringExtra(THREAD_ID))
            }
            .lifecycleOwner(this))

        // Empty input is ignored. Otherwise the text is sent, the field is cleared, the keyboard
        // is hidden, and the thread is marked seen, in that order.
        img_btn_send.setOnClickListener {
            if (edit_message_entry.text.isNotEmpty()){
                webSocketsService.sendMessage(
                    WebSocketConnection.SEND_MESSAGE,
                    intent.getStringExtra(THREAD_ID),
                    edit_message_entry.text.toString()
                )
                edit_message_entry.text.clear()
                hideKeyboard(this, img_btn_send)
                webSocketsService.sendMessage(
                    WebSocketConnection.SEND_SEEN,
                    intent.getStringExtra(THREAD_ID)
                )
            }
        }

        // The button starts disabled and dimmed until the text-change handler below sees non-empty
        // text.
        img_btn_send.isEnabled = false
        img_btn_send.alpha = .5f

        webSocketReceiver.setOnMessageReceivedListener(this)
        webSocketReceiver.setOnConversationActivityListener(this)

        setSentryUserForContext()

        userId = sharedPreferencesService.getAppUserId()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Every edit reports whether the field has text. Typing "h" sends true and enables the
        // button at full alpha; deleting back to "" sends false and dims it to 0.5.
        edit_message_entry.onTextChanged { text ->
            webSocketsService.sendMessage(
                WebSocketConnection.SEND_TYPING,
                intent.getStringExtra(THREAD_ID),
                text.isNotEmpty())
            img_btn_send.isEnabled = text.isNotEmpty()
            img_btn_send.alpha = if (img_btn_send.isEnabled) 1f else .5f
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the slide_out exit animation after the back navigation, matching the slide_in used
        // on entry.
        overridePendingTransition(0, R.anim.slide_out)
    }
    //endregion

    //region Contract Methods
    override fun setConversation(conversation: ConversationThread) {
        // Tells the server the user is in chat and has seen this thread before showing its
        // messages.
        supportActionBar?.setTitle(conversation.getName())
        webSocketsService.sendMessage(WebSocketConnection.SEND_LOCATION, "chat")
        webSocketsService.sendMessage(WebSocketConnection.SEND_SEEN, intent.getStringExtra(THREAD_ID))
        // Reversed so the newest message is at index 0, which matches the reversed layout.
        // Messages [m1, m2, m3] become [m3, m2, m1], with m3 drawn at the bottom.
        conversationAdapter.setItems(conversation.messages.reversed())
        // Only a closed value that reports isClosed hides the input. Otherwise the layout's
        // initial visibility is left as it is.
        conversation.closed?.takeIf { it.isClosed() }?.let { toggleConversationState(false, it.closed_by.name) }
        recycler_conversation_container.scrollToPosition(0)
    }
    //endregion

    //region Callbacks
    // Events of the student's other threads arrive here too; only this thread's are shown.
    override fun onMessageReceived(message: Message, thread_id: String) {
        if (thread_id != intent.getStringExtra(THREAD_ID)) return
        // A message for the open thread is marked seen right away, before it is added to the list.
        webSocketsService.sendMessage(
            WebSocketConnection.SEND_SEEN,
            intent.getStringExtra(THREAD_ID)
        )
        conversationAdapter.setNewMessage(message)
    }

    override fun onMessageTyping(messageContent: MessageContent, thread_id: String) {
        // Typing events from other threads and from this user are skipped. The placeholder Message
        // carries only the typist's name, for the typing view.
        if (thread_id == intent.getStringExtra(THREAD_ID) && !userId.equals(messageContent.user_id)) {
            messageContent.message = Message(
                creator = Participant(name = messageContent.user_name)
            )
            conversationAdapter.setTypingView(messageContent)
        }
    }

    /**
     * Seen events are accepted but have no effect on this screen.
     */
    override fun onMessageSeen(seen: Boolean, thread_id: String) {

    }

    override fun onConversationClosed(closed_by: Participant, thread_id: String) {
        if (thread_id == intent.getStringExtra(THREAD_ID)) toggleConversationState(isOpen = false, closed_by = closed_by.name)
    }

    override fun onConversationOpened(thread_id: String) {
        if (thread_id == intent.getStringExtra(THREAD_ID)) toggleConversationState(isOpen = true)
    }
    //endregion Callbacks

    //region Private Methods
    private fun toggleConversationState(isOpen: Boolean, closed_by: String = "") {
        // The input row and the closed label are always shown opposite to each other. The label
        // text is set in both cases, with an empty name when no closer is given.
        lin_message_container.visibility =  if (isOpen) View.VISIBLE else View.GONE
        txt_closed.visibility = if (!isOpen) View.VISIBLE else View.GONE
        txt_closed.text = getString(R.string.conversation_closed,closed_by)
    }

    /**
     * Hides the soft keyboard attached to the window of the given view, with no extra flags.
     */
    fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
    //endregion

    //region Navigation
    companion object {
        private const val THREAD_ID = "thread_id"

        /**
         * The id is stored under THREAD_ID. Every later thread check reads it back from this
         * Intent.
         */
        fun create(context: Context, threadId: String?): Intent {
            return Intent(context, ConversationActivity::class.java)
                .putExtra(THREAD_ID, threadId)
        }
    }
    //endregion

    //region Error
    override fun showErrorLoadingData() {
        showErrorDialog()
    }
    //endregion Error

    //region Memory
    override fun onRestart() {
        super.onRestart()
        // Registers the view again when the activity returns from being stopped, which reverses
        // the deregistration in onStop.
        presenter.registerView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.deregisterView()
    }

    //endregion
}

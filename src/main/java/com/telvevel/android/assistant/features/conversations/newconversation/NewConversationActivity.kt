/*
 * Screen for writing the first message of a new conversation. While it is open, four hint strings
 * cycle through the message field, and the send button shows only when the field has text. A tap
 * sends the text through the presenter and shows a progress dialog. The presenter's result
 * dismisses that dialog, then either opens the new conversation and closes this screen or shows an
 * error dialog. The view stays registered with the presenter until onDestroy.
 */
package com.telvevel.android.assistant.features.conversations.newconversation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.data.websockets.WebSocketReceiver
import com.telvevel.android.assistant.features.conversations.conversations.ConversationActivity
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.MessageContent
import com.telvevel.android.assistant.utility.extensions.onTextChanged
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import kotlinx.android.synthetic.main.activity_new_conversation.*
import org.koin.android.ext.android.inject
import java.util.concurrent.TimeUnit

class NewConversationActivity : BaseActivity(), NewConversationContract.View, WebSocketReceiver.OnMessageReceivedListener {

    companion object {
        fun create(context: Context): Intent {
            return Intent(context, NewConversationActivity::class.java)
        }
    }

    /**
     * Created on each send tap and unset until the first one, which the click guard checks with
     * isInitialized.
     */
    private lateinit var progressDialog : MaterialDialog
    private lateinit var hints: Disposable

    val presenter: NewConversationContract.Presenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in, R.anim.no_change)
        setContentView(R.layout.activity_new_conversation)
        webSocketReceiver.setOnMessageReceivedListener(this)

        presenter.registerView(this)

        val newMessageHints = listOf(getString(R.string.conversation_new_hint_2), getString(R.string.conversation_new_hint_3), getString(R.string.conversation_new_hint_4), getString(R.string.conversation_new_hint_1))

        val obHints = Observable.fromIterable(newMessageHints)
        val obTimer = Observable.interval(3, TimeUnit.SECONDS)
        // Each hint is paired with one tick of a 3-second interval, so the four hints appear at 3,
        // 6, 9 and 12 seconds. Repeat then resubscribes and restarts the timer, so the cycle runs
        // again every 12 seconds. observeOn moves the updates to the main thread, since the
        // interval ticks elsewhere.
        hints = obHints.zipWith(obTimer, BiFunction<String, Long, String> { hint, _ -> hint })
                .observeOn(AndroidSchedulers.mainThread())
                .repeat()
                .subscribe{
                    edit_message_entry.hint = it
                }

        edit_message_entry.imeOptions = EditorInfo.IME_ACTION_DONE

        //hooks
        edit_message_entry.onTextChanged { onMessageEntry(it) }

        fab_send_message.setOnClickListener {
            // A second tap while the first conversation is being created starts no other one.
            if (this::progressDialog.isInitialized && progressDialog.isShowing) return@setOnClickListener

            presenter.startNewMessage(edit_message_entry.text)
            showProgressDialog()
        }

        setSentryUserForContext()
    }

    private fun showProgressDialog() {
        progressDialog = MaterialDialog(this).show {
            title(text = "Creating Conversation")
            customView(R.layout.progress)
        }
    }

    private fun onMessageEntry(text: String){

        // Any non-empty text, even whitespace, shows the button, and clearing the field hides it
        // again.
        if(text.isNotEmpty()){
            fab_send_message.visibility = View.VISIBLE
        }else{
            fab_send_message.visibility = View.GONE
        }

    }

    override fun onOptionsItemSelected(item: MenuItem)= when(item.itemId){
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else-> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, R.anim.slide_out)
    }

    /**
     * A null thread still opens the conversation screen, with a null id, and finish removes this
     * screen so back does not return to it.
     */
    override fun startConversationActivity(thread: ConversationThread?) {
        progressDialog.dismiss()
        startActivity(ConversationActivity.create(this, thread?.id))
        finish()
    }

    /**
     * The screen stays open after the error so the user can tap send again.
     */
    override fun showErrorLoadingData() {
        progressDialog.dismiss()
        MaterialDialog(this).show {
            title(text = "Network Error")
            message(text = "There was an error starting this conversation. Please try again")
            positiveButton(text = "OK")
        }
    }

    /**
     * The view is detached only when the screen is destroyed, so a conversation created while it
     * is in the background still opens.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the repeating hint cycle, which would otherwise keep ticking after the screen is
        // gone.
        hints.dispose()
        presenter.deregisterView()
    }

    /**
     * The listener interface requires these socket callbacks, but this screen ignores them.
     */
    override fun onMessageTyping(messageContent: MessageContent ,thread_id: String) {

    }

    override fun onMessageSeen(seen: Boolean, thread_id: String) {

    }

    override fun onMessageReceived(message: Message, thread_id: String) {

    }

}

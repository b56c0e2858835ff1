/*
 * Drives the conversation screens against the test backend: the thread list, a single thread, a
 * new conversation, and the seen stamp on a message row. Each test signs in and connects the
 * socket first, then opens a screen with open, which keeps its controller and activity for the
 * helpers. The helpers read views from the current screen. texts collects the text of a recycler's
 * rows, row picks the first attached child whose text contains a string, and started waits for the
 * next intent the screen launched and removes it. Backend changes reach the screens through the
 * socket, so each check polls with waitFor until the screen shows them.
 */
package com.telvevel.android.assistant.features.conversations

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.telvevel.android.assistant.BackendTest
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.ConversationAdapter
import com.telvevel.android.assistant.backend.Phone
import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.websockets.WebSocketConnection
import com.telvevel.android.assistant.data.websockets.WebSocketsService
import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListActivity
import com.telvevel.android.assistant.features.conversations.conversations.ConversationActivity
import com.telvevel.android.assistant.features.conversations.newconversation.NewConversationActivity
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.Participant
import com.telvevel.android.assistant.utility.TimeUtility
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystem

class ConversationsTest : BackendTest() {

    /**
     * Kept so a test can send frames through the same connection, as the seen flag does.
     */
    private lateinit var service: WebSocketsService
    private lateinit var screen: Activity

    @Before
    fun signInAndConnect() {
        signIn()
        service = connectSocket()
    }

    /**
     * Kept so a test can drive the opened screen's lifecycle, as the background case does.
     */
    private lateinit var controller: ActivityController<Activity>

    private fun open(intent: Intent) {
        // Both fields are replaced on each call, so the helpers always follow the most recently
        // opened screen.
        controller = Phone.launch(intent)
        screen = controller.get()
    }

    private fun context() = RuntimeEnvironment.getApplication()

    private fun recycler(id: Int) = screen.findViewById<RecyclerView>(id)!!

    private fun texts(id: Int) = Phone.texts(recycler(id))

    /**
     * Only children currently attached to the RecyclerView are searched. first throws
     * NoSuchElementException when no row contains the text.
     */
    private fun row(id: Int, text: String): View = (0 until recycler(id).childCount).map { recycler(id).getChildAt(it) }
        .first { Phone.texts(it).contains(text) }

    private fun started(): Intent {
        // The wait peeks so it consumes nothing. nextStartedActivity then removes the intent, so
        // consecutive calls return consecutive launches.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity
    }

    @Test
    fun theSocketConnectsWithTheTokenAndTurnsEveryFrameIntoTheAppsBroadcast() {
        backend.closeThread("t1")

        // The last matching broadcast is taken, since several frames may already have been
        // broadcast by then.
        waitFor { shadowOf(context()).broadcastIntents.any { it.action == Constants.WEBSOCKET_ACTION } }
        val frame = shadowOf(context()).broadcastIntents.last { it.action == Constants.WEBSOCKET_ACTION }
        assertTrue(frame.getStringExtra(WebSocketsService.MESSAGE)!!.contains("\"type\":\"closed\""))
        // Setting the package limits the broadcast to this app.
        assertEquals(context().packageName, frame.`package`)
    }

    @Test
    fun theListShowsEachThreadAndFollowsItLive() {
        // blockingGet waits until the backend holds the new thread, so the list loads a
        // student-started row beside the staff one.
        GlobalContext.get().koin.get<ConversationDataService>().startNewConversation("Where is the library?").blockingGet()
        open(ConversationListActivity.create(context()))
        val list = R.id.recycler_thread_container
        waitFor { texts(list).contains("Northfield University") }

        val staffRow = row(list, "Sam Rivers")
        // The expected time is built with the same TimeUtility call the row uses, so it follows
        // whatever zone that formatter applies.
        assertEquals(listOf("SR", "Sam Rivers", "Hi! Ask me anything about your first weeks.",
            TimeUtility.getTimeFromUTC("2026-09-18T09:00:00Z")), Phone.texts(staffRow))
        // The unread dot shows on the staff thread and is hidden on the student's own new thread.
        assertEquals(View.VISIBLE, staffRow.findViewById<View>(R.id.lin_unread_circle).visibility)
        assertEquals(View.INVISIBLE, row(list, "Where is the library?").findViewById<View>(R.id.lin_unread_circle).visibility)

        // Each step waits on the row. A staff reply updates the preview, SEND_SEEN sent through
        // the test's own socket clears the dot, and closing and then reopening adds and removes
        // the Closed label.
        backend.staffReply("t1", "The fair starts at ten.")
        waitFor { texts(list).contains("The fair starts at ten.") }
        service.sendMessage(WebSocketConnection.SEND_SEEN, "t1")
        waitFor { row(list, "Sam Rivers").findViewById<View>(R.id.lin_unread_circle).visibility == View.INVISIBLE }
        backend.closeThread("t1")
        waitFor { Phone.texts(row(list, "Sam Rivers")).contains("Closed") }
        backend.reopenThread("t1")
        waitFor { !Phone.texts(row(list, "Sam Rivers")).contains("Closed") }

        // After every other thread is removed on the backend and the list is refreshed, text from
        // a removed thread disappears, so a refresh replaces the list rather than adding to it.
        backend.threads.removeAll { it.id != "t1" }
        pullToRefresh(screen.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!)
        waitFor { !texts(list).contains("Northfield University") }
    }

    @Test
    fun aThreadWithSeveralStaffShowsTheirNamesAndABadge() {
        // A second participant of type user makes the row list both names, comma-separated, with a
        // +1 badge.
        backend.thread("t1").participants += Participant(id = "staff-2", name = "Kim Lee", type = "user")
        open(ConversationListActivity.create(context()))
        waitFor { texts(R.id.recycler_thread_container).contains("Sam Rivers, Kim Lee") }

        assertEquals("+1", row(R.id.recycler_thread_container, "Sam Rivers, Kim Lee").findViewById<TextView>(R.id.txt_badge).text)
    }

    @Test
    fun theListsButtonsOpenANewConversationAndARowItsThread() {
        open(ConversationListActivity.create(context()))
        waitFor { texts(R.id.recycler_thread_container).contains("Sam Rivers") }

        // Each tap is checked through the intent it started: the add button opens the
        // new-conversation screen, and the row passes its thread id.
        screen.findViewById<View>(R.id.fab_add_conversation)!!.performClick()
        assertEquals(NewConversationActivity::class.java.name, started().component!!.className)
        row(R.id.recycler_thread_container, "Sam Rivers").performClick()
        assertEquals("t1", started().getStringExtra("thread_id"))
    }

    @Test
    fun aFailedThreadListShowsTheErrorDialogWhoseButtonsSayWhatTheyDo() {
        backend.reachable = false
        open(ConversationListActivity.create(context()))
        val title = screen.title

        // The as? cast combined with == true keeps polling while the latest dialog is missing, of
        // another type, or not yet showing.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals("Try Again", dialog.getActionButton(WhichButton.POSITIVE).text.toString())
        assertEquals("Cancel", dialog.getActionButton(WhichButton.NEGATIVE).text.toString())
        // Cancel only dismisses the dialog: the screen's title is unchanged.
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        assertEquals(title, screen.title)
    }

    @Test
    fun theConversationSendsTypesAndFollowsTheStaffLive() {
        open(ConversationActivity.create(context(), "t1"))
        val messages = R.id.recycler_conversation_container
        waitFor { texts(messages).contains("Hi! Ask me anything about your first weeks.") }
        assertEquals("Sam Rivers", (screen as ConversationActivity).supportActionBar!!.title)
        val send = screen.findViewById<View>(R.id.img_btn_send)!!
        // Send starts disabled while the entry is empty.
        assertFalse(send.isEnabled)

        screen.findViewById<EditText>(R.id.edit_message_entry)!!.setText("Is the fair free?")
        // Text in the entry reports typing to the backend before anything is sent.
        waitFor { backend.typing["t1"] == true }
        send.performClick()
        // first() is the top row, so the sent message must be newest. Afterwards the backend marks
        // the thread read and typing false.
        waitFor { texts(messages).first() == "Is the fair free?" }
        waitFor { !backend.thread("t1").unread && backend.typing["t1"] == false }

        backend.staffTyping("t1", true)
        // A staff typing flag puts a typing row at the top, and clearing the flag puts the latest
        // message back there.
        waitFor { texts(messages).first() == "Sam Rivers is typing..." }
        backend.staffTyping("t1", false)
        waitFor { texts(messages).first() == "Is the fair free?" }
        // Quotes and a backslash check that the body reaches the screen unchanged through the
        // socket's JSON frames.
        backend.staffReply("t1", "Yes, it is \"free\" \\o/")
        waitFor { texts(messages).first() == "Yes, it is \"free\" \\o/" }
    }

    @Test
    fun theStaffsMessagesAndClosingOfAnotherThreadStayOutOfThisOne() {
        val other = GlobalContext.get().koin.get<ConversationDataService>().startNewConversation("Where is the library?").blockingGet()
        open(ConversationActivity.create(context(), "t1"))
        val messages = R.id.recycler_conversation_container
        waitFor { texts(messages).contains("Hi! Ask me anything about your first weeks.") }

        // The other thread's reply and close are sent before this thread's reply. Waiting for the
        // later reply gives the earlier frames time to arrive, and only then is their absence
        // checked.
        backend.staffReply(other.id, "On the second floor.")
        backend.closeThread(other.id)
        backend.staffReply("t1", "See you at the fair.")
        waitFor { texts(messages).first() == "See you at the fair." }
        assertFalse(texts(messages).contains("On the second floor."))
        // The message entry stays visible, so closing the other thread did not close this one.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lin_message_container)!!.visibility)
    }

    @Test
    fun repeatedTypingFlagsKeepTheMessagesAndTypingFalseRemovesOnlyTheTypingRow() {
        open(ConversationActivity.create(context(), "t1"))
        val messages = R.id.recycler_conversation_container
        waitFor { texts(messages).contains("Hi! Ask me anything about your first weeks.") }

        // Three typing flags in a row, then a reply: the reply shows and the older message is
        // kept.
        repeat(3) { backend.staffTyping("t1", true) }
        backend.staffReply("t1", "Yes, it is free.")
        waitFor { texts(messages).first() == "Yes, it is free." }
        // Clearing the flag removes the typing row while both messages stay.
        backend.staffTyping("t1", false)
        waitFor { !texts(messages).contains("Sam Rivers is typing...") }
        assertTrue(texts(messages).containsAll(listOf("Yes, it is free.", "Hi! Ask me anything about your first weeks.")))
    }

    @Test
    fun aSeenStampShowsTheLocalTimeTodayTheDateOtherwiseAndNothingOnAReusedUnseenRow() {
        val zone = TimeZone.getDefault()
        // The default zone is swapped for this test and restored in finally, so later tests keep
        // the JVM's zone even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            // Today as the platform's clock has it
            val today = Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()).atZone(ZoneId.of("Asia/Kolkata")).toLocalDate()
            // The dates away from today are based on the UTC date, so their expected text depends
            // only on the date part.
            val utcToday = LocalDate.now(ZoneOffset.UTC)
            // The holder is built from the Koin factory on a freshly inflated layout, with no list
            // or screen around it.
            val row = GlobalContext.get().koin.get<ViewHolderTypeFactory>().createConversation(
                LayoutInflater.from(context()).inflate(R.layout.item_student_message, null), R.layout.item_student_message)
            val seen = row.itemView.findViewById<TextView>(R.id.txt_seen_by)

            row.bind(Message(body = "Thanks", seen = "${today}T12:15:00Z"), ConversationAdapter.STANDARD)
            // 12:15 UTC is 17:45 in Kolkata, which is five and a half hours ahead, and today's
            // date there is the one stamped, so the row shows 5:45 PM.
            assertEquals("5:45 PM", seen.text.toString())
            row.bind(Message(body = "Thanks"), ConversationAdapter.STANDARD)
            // Rebinding the same holder with an unseen message clears the earlier stamp to an
            // empty string.
            assertEquals("", seen.text.toString())
            row.bind(Message(body = "Thanks", seen = "${utcToday.minusYears(1)}T12:15:00Z"), ConversationAdapter.STANDARD)
            // A date a year back shows month, day and year.
            assertEquals(utcToday.minusYears(1).format(DateTimeFormatter.ofPattern("MMM dd, yyyy")), seen.text.toString())
            // Later this month, or ten days ago at a month's end
            val later = if (utcToday.dayOfMonth <= utcToday.lengthOfMonth() - 2) utcToday.plusDays(2) else utcToday.minusDays(10)
            row.bind(Message(body = "Thanks", seen = "${later}T12:15:00Z"), ConversationAdapter.STANDARD)
            // Such a date shows month and day without the year.
            assertEquals(later.format(DateTimeFormatter.ofPattern("MMM dd")), seen.text.toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aClosedThreadHidesTheEntryAndSaysWhoClosedItUntilItIsReopened() {
        backend.closeThread("t1")
        open(ConversationActivity.create(context(), "t1"))
        waitFor { screen.findViewById<View>(R.id.txt_closed)!!.visibility == View.VISIBLE }
        assertEquals("This conversation was closed by Sam Rivers.", screen.findViewById<TextView>(R.id.txt_closed)!!.text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.lin_message_container)!!.visibility)

        backend.reopenThread("t1")
        waitFor { screen.findViewById<View>(R.id.lin_message_container)!!.visibility == View.VISIBLE }
        backend.closeThread("t1")
        waitFor { screen.findViewById<View>(R.id.txt_closed)!!.visibility == View.VISIBLE }
    }

    @Test
    fun aNewConversationRotatesItsHintsPostsTheFirstMessageAndOpensTheThread() {
        val clock = TestScheduler()
        // Only this test drives the computation scheduler by hand, and finally restores it, so the
        // hints change only when the clock moves.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            open(NewConversationActivity.create(context()))
            val entry = screen.findViewById<EditText>(R.id.edit_message_entry)!!
            // Each 3 seconds moves the hint on to the next string.
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            waitFor { entry.hint == context().getString(R.string.conversation_new_hint_2) }
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            waitFor { entry.hint == context().getString(R.string.conversation_new_hint_3) }
            // A closed screen's hints stop
            Phone.launch(NewConversationActivity.create(context())).apply {
                // The second screen is destroyed before its clock moves, and its hint must stay
                // what it was at destroy.
                pause().stop().destroy()
                val hint = get().findViewById<EditText>(R.id.edit_message_entry)!!.hint
                clock.advanceTimeBy(3, TimeUnit.SECONDS)
                waitFor { true }
                assertEquals(hint, get().findViewById<EditText>(R.id.edit_message_entry)!!.hint)
            }
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        val fab = screen.findViewById<View>(R.id.fab_send_message)!!
        // The send button stays hidden until the entry has text.
        assertEquals(View.GONE, fab.visibility)

        screen.findViewById<EditText>(R.id.edit_message_entry)!!.setText("Can I change my course?")
        waitFor { fab.visibility == View.VISIBLE }
        fab.performClick()

        // The new thread's id is taken from the started intent, and the backend must hold exactly
        // one message in it: the first one typed.
        val thread = started()
        assertEquals(ConversationActivity::class.java.name, thread.component!!.className)
        assertEquals("Can I change my course?", backend.thread(thread.getStringExtra("thread_id")!!).messages.single().body)
    }

    @Test
    fun aNewConversationStillOpensAfterTheScreenWentToTheBackgroundAndAFailedOneSaysSo() {
        open(NewConversationActivity.create(context()))
        screen.findViewById<EditText>(R.id.edit_message_entry)!!.setText("Can I change my course?")
        screen.findViewById<View>(R.id.fab_send_message)!!.performClick()
        // The screen is paused and stopped straight after the tap, before any launch is waited
        // for, and the thread still opens.
        controller.pause().stop()
        assertEquals(ConversationActivity::class.java.name, started().component!!.className)

        backend.reachable = false
        open(NewConversationActivity.create(context()))
        screen.findViewById<EditText>(R.id.edit_message_entry)!!.setText("Is there parking?")
        screen.findViewById<View>(R.id.fab_send_message)!!.performClick()
        waitFor { Phone.texts((ShadowDialog.getLatestDialog() as MaterialDialog).view)
            .contains("There was an error starting this conversation. Please try again") }
        // With the backend down, the error text shows and exactly one shown dialog is still
        // showing, so the failure is reported once.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }
}

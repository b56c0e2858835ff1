/*
 * Opens article and event screens by id against the test backend and checks what their recyclers
 * show, where their buttons lead, what they queue for analytics, and what they report back. Each
 * test signs in and connects the socket first, and open keeps only the launched activity. The row
 * helpers search only the children attached to a recycler. started waits for the next launched
 * intent and removes it, so a test can check one tap after another in order.
 */
package com.telvevel.android.assistant.features.mainfeed

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.telvevel.android.assistant.BackendTest
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.backend.Phone
import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.features.conversations.conversationlist.ConversationListActivity
import com.telvevel.android.assistant.features.mainfeed.articles.ArticleActivity
import com.telvevel.android.assistant.features.mainfeed.events.EventActivity
import com.telvevel.android.assistant.features.mainfeed.webviews.ContentWebViewActivity
import com.telvevel.android.assistant.models.ContentDetail
import com.telvevel.android.assistant.utility.TimeUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ArticleAndEventTest : BackendTest() {

    private lateinit var screen: Activity

    @Before
    fun signInAndConnect() {
        signIn()
        connectSocket()
    }

    private fun open(intent: Intent) {
        screen = Phone.launch(intent).get()
    }

    private fun recycler(id: Int) = screen.findViewById<RecyclerView>(id)!!

    private fun rows(id: Int) = (0 until recycler(id).childCount).map { recycler(id).getChildAt(it) }

    /**
     * Rows without a btn_content give null, which ?. skips. first throws NoSuchElementException
     * when no button has the title.
     */
    private fun button(id: Int, title: String) = rows(id).map { it.findViewById<Button>(R.id.btn_content) }
        .first { it?.text == title }

    private fun started(): Intent {
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity
    }

    private fun queued() = preferences.getAnalyticsQueue().map { it.action }

    @Test
    fun articleShowsItsBlocksPostsAReactionAndTellsWhereTheStudentIs() {
        // The stored reaction is set to neutral before the screen opens, and that button's text
        // size is checked below.
        backend.articles.getValue("a1").reaction = "neutral"
        open(ArticleActivity.create(RuntimeEnvironment.getApplication(), "a1"))
        val container = R.id.recycler_article_container
        waitFor { Phone.texts(recycler(container)).contains("Ask a question") }

        assertTrue(Phone.texts(recycler(container)).containsAll(listOf("Welcome Week", "Everything you need for your first week",
            "Welcome to Northfield! Here is what is on this week.", "The main quad", "Open the timetable")))
        // textSize is in pixels, and dividing by scaledDensity turns it back into sp, so the
        // neutral button is at 20sp.
        assertEquals(20f, screen.findViewById<Button>(R.id.btn_neutral)!!.textSize / screen.resources.displayMetrics.scaledDensity)
        // The view is already in the stored queue once the content has shown, while the location
        // is polled until the backend has it as article:a1.
        assertTrue(queued().contains("article.viewed"))
        waitFor { backend.location == "article:a1" }

        // Tapping positive replaces the stored neutral reaction on the backend.
        screen.findViewById<Button>(R.id.btn_positive)!!.performClick()
        waitFor { backend.articles.getValue("a1").reaction == "positive" }
    }

    @Test
    fun articleButtonsOpenAPageAMailAPhoneCallAnInAppLinkAndTheChat() {
        open(ArticleActivity.create(RuntimeEnvironment.getApplication(), "a1"))
        val container = R.id.recycler_article_container
        waitFor { Phone.texts(recycler(container)).contains("Ask a question") }

        // The intents are removed in tap order. A web link opens the in-app web view with the URL
        // extra, a mail button gives a mailto address, and a phone button gives a dial intent with
        // a tel number.
        button(container, "Open the timetable").performClick()
        started().let {
            assertEquals(ContentWebViewActivity::class.java.name, it.component!!.className)
            assertEquals("https://timetable.northfield.example", it.getStringExtra(Constants.URL))
        }
        button(container, "Email the welcome team").performClick()
        assertEquals("mailto:?to=welcome@northfield.example", started().dataString)
        button(container, "Call security").performClick()
        started().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+15550100", it.dataString)
        }
        // An in-app link passes the event id, and the chat button opens the conversation list.
        // Each press is queued as button.pressed.
        button(container, "See the freshers fair").performClick()
        assertEquals("e1", started().getStringExtra("event"))
        screen.findViewById<Button>(R.id.btn_conversation)!!.performClick()
        assertEquals(ConversationListActivity::class.java.name, started().component!!.className)
        assertTrue(queued().contains("button.pressed"))
    }

    @Test
    fun theVideoBlockShowsThePlayerWithItsCaptionAndHidesAnEmptyCaption() {
        // A video block with an empty caption is appended to a2 on the backend before either
        // screen loads.
        backend.articles.getValue("a2").content += ContentDetail(type = "video", youtube_id = "silent-video", caption = "")
        open(ArticleActivity.create(RuntimeEnvironment.getApplication(), "a1"))
        waitFor { Phone.texts(recycler(R.id.recycler_article_container)).contains("A tour of the campus") }
        val video = rows(R.id.recycler_article_container).first { it.findViewById<View>(R.id.video) != null }
        // a1's video row holds a YouTubePlayerView, and its caption text was waited for above.
        assertTrue(video.findViewById<View>(R.id.video) is YouTubePlayerView)

        // Opening a2 replaces screen, so the helpers now read a2's rows.
        open(ArticleActivity.create(RuntimeEnvironment.getApplication(), "a2"))
        waitFor { rows(R.id.recycler_article_container).any { it.findViewById<View>(R.id.video) != null } }
        val silent = rows(R.id.recycler_article_container).first { it.findViewById<View>(R.id.video) != null }
        // An empty caption hides its caption view entirely rather than leaving a blank line.
        assertEquals(View.GONE, silent.findViewById<TextView>(R.id.txt_video_caption).visibility)
    }

    @Test
    fun eventShowsItsPeriodAndPlaceAndTogglesTheSubscription() {
        open(EventActivity.create(RuntimeEnvironment.getApplication(), "e1"))
        val container = R.id.recycler_event_container
        waitFor { Phone.texts(recycler(container)).contains("Add to my events") }

        assertTrue(Phone.texts(recycler(container)).containsAll(listOf("Freshers Fair", "Sports Hall",
            TimeUtility.extractTimePeriod("2026-09-20T10:00:00Z", "2026-09-20T16:00:00Z"), "Meet the clubs and societies.")))
        assertTrue(queued().contains("event.viewed"))
        waitFor { backend.location == "event:e1" }

        // Each row is found by its single text. Every tap waits for both the backend flag and the
        // new label, so the next tap acts on the rebound row.
        rows(container).first { Phone.texts(it) == listOf("Add to my events") }.findViewById<Button>(R.id.btn_subscribe).performClick()
        waitFor { backend.events.getValue("e1").subscribed && Phone.texts(recycler(container)).contains("Remove from my events") }
        rows(container).first { Phone.texts(it) == listOf("Remove from my events") }.findViewById<Button>(R.id.btn_subscribe).performClick()
        waitFor { !backend.events.getValue("e1").subscribed && Phone.texts(recycler(container)).contains("Add to my events") }
    }

    @Test
    fun aRequiredEventHasNoSubscriptionRow() {
        open(EventActivity.create(RuntimeEnvironment.getApplication(), "e2"))
        waitFor { Phone.texts(recycler(R.id.recycler_event_container)).contains("Faculty Induction") }

        // Once loaded, e2 has no attached row holding a subscribe button.
        assertFalse(rows(R.id.recycler_event_container).any { it.findViewById<View>(R.id.btn_subscribe) != null })
    }

    @Test
    fun aFailedEventLoadShowsTheErrorDialogAndTryAgainLoadsIt() {
        backend.reachable = false
        open(EventActivity.create(RuntimeEnvironment.getApplication(), "e1"))
        // The as? cast combined with == true keeps polling while the latest dialog is missing, of
        // another type, or not yet showing.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }

        // The backend comes back before Try Again is pressed, so the retried load succeeds and the
        // event shows.
        backend.reachable = true
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { Phone.texts(recycler(R.id.recycler_event_container)).contains("Freshers Fair") }
    }
}

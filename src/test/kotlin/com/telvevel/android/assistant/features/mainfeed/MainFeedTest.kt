/*
 * Opens the main feed activity after sign-in and checks the feed's items, taps, refresh, error
 * paths, voting, menu, logout, unread badge and push registration against the test backend. Every
 * test starts from a feed that has already shown both a top-level item and an item inside a
 * collection, so rows can be searched at once. Rows are found among the attached children of the
 * main recycler, and started consumes one launched intent per call, so checks of several taps run
 * in tap order. Some tests reach into the activity directly through its typeFactory, presenter and
 * analyticsDataService.
 */
package com.telvevel.android.assistant.features.mainfeed

import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.text.Spannable
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.telvevel.android.assistant.BackendTest
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.SplashActivity
import com.telvevel.android.assistant.backend.Phone
import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.features.mainfeed.articles.ArticleActivity
import com.telvevel.android.assistant.features.mainfeed.events.EventActivity
import com.telvevel.android.assistant.features.mainfeed.webviews.ContentWebViewActivity
import com.telvevel.android.assistant.features.profile.ProfileActivity
import com.telvevel.android.assistant.models.Cover
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class MainFeedTest : BackendTest() {

    /**
     * The controller is kept for lifecycle steps such as pause, stop and restart, and feed is its
     * activity.
     */
    private lateinit var screen: ActivityController<MainFeedActivity>
    private lateinit var feed: MainFeedActivity

    @Before
    fun openFeed() {
        signIn()
        screen = Robolectric.buildActivity(MainFeedActivity::class.java).setup()
        feed = screen.get()
        // Waiting for both texts means the feed and the collection's nested list have both been
        // bound.
        waitFor { texts().contains("This week") && texts().contains("Freshers Fair") }
    }

    private fun recycler() = feed.findViewById<RecyclerView>(R.id.recycler_main_container)!!

    private fun texts() = Phone.texts(recycler())

    private fun row(text: String): View = (0 until recycler().childCount).map { recycler().getChildAt(it) }
        .first { Phone.texts(it).contains(text) }

    private fun started(): Intent {
        waitFor { shadowOf(feed).peekNextStartedActivity() != null }
        return shadowOf(feed).nextStartedActivity
    }

    private fun errorDialogShows() {
        // The as? cast combined with == true keeps waiting while the latest dialog is missing, of
        // another type, or not yet showing.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
    }

    @Test
    fun feedShowsEveryKindOfItemAndQueuesWhatWasSeen() {
        assertTrue(texts().containsAll(listOf("Notice", "Enrolment is open", "Welcome Week", "How was your first week?",
            "Great", "This week", "Library Hours")))
        // Compared as a set, so repeats and order do not matter, only that each kind queued its
        // seen action.
        assertEquals(setOf("notice.seen", "article.seen", "poll.seen", "event.seen"),
            preferences.getAnalyticsQueue().map { it.action }.toSet())
    }

    @Test
    fun aReusedCardOfAnItemWithNoCoverDropsTheCoverImageScrimAndWhiteTextShownBefore() {
        val factory = feed.typeFactory
        fun card(layout: Int) = LayoutInflater.from(feed).inflate(layout, null)
        // A Gson round trip builds a separate object of the same class, so setting its cover
        // leaves the backend's item untouched.
        fun <T : Any> coveredCopy(item: T): T = Gson().fromJson(Gson().toJson(item), item.javaClass)
        val article = backend.feed.first { it.id == "a1" }
        // Destructuring takes the first two items of collection c1, a sub-article and an event.
        val (subArticle, event) = backend.feed.first { it.id == "c1" }.items
        // Each holder is bound first to a copy with an image or video cover, then to the plain
        // item on the same views. After the second bind, the scrim and background must be GONE and
        // the type label not white.
        listOf(
            factory.createFeed(card(R.layout.item_article_view), R.layout.item_article_view).let {
                it.bind(coveredCopy(article).apply { cover = Cover("image", "", "", "") }, feed.analyticsDataService)
                it.bind(article, feed.analyticsDataService)
                it.itemView
            },
            factory.createFeedItem(card(R.layout.item_subarticle_view), R.layout.item_subarticle_view).let {
                it.bind(coveredCopy(subArticle).apply { cover = Cover("video", "", "v1", "") })
                it.bind(subArticle)
                it.itemView
            },
            factory.createFeedItem(card(R.layout.item_event_view), R.layout.item_event_view).let {
                it.bind(coveredCopy(event).apply { cover = Cover("image", "", "", "") }, feed.analyticsDataService)
                it.bind(event, feed.analyticsDataService)
                it.itemView
            }
        ).forEach { view ->
            assertEquals(View.GONE, view.findViewById<View>(R.id.frame_scrim).visibility)
            assertEquals(View.GONE, view.findViewById<View>(R.id.img_background).visibility)
            assertNotEquals(Color.WHITE, view.findViewById<TextView>(R.id.txt_type).currentTextColor)
        }
    }

    @Test
    fun tapsOpenTheArticleTheCollectionsEventAndTheNoticesLink() {
        row("Welcome Week").performClick()
        started().let {
            assertEquals(ArticleActivity::class.java.name, it.component!!.className)
            assertEquals("a1", it.getStringExtra("article"))
        }
        val collection = row("This week").findViewById<RecyclerView>(R.id.recycler_content)!!
        (0 until collection.childCount).map { collection.getChildAt(it) }.first { Phone.texts(it).contains("Freshers Fair") }.performClick()
        started().let {
            assertEquals(EventActivity::class.java.name, it.component!!.className)
            assertEquals("e1", it.getStringExtra("event"))
        }

        // The notice's link is tapped by handing an ACTION_UP to the text's movement method, at
        // the character just after the link's start.
        val notice = row("Enrolment is open").findViewById<TextView>(R.id.txt_content)
        val text = notice.text as Spannable
        val link = text.getSpans(0, text.length, URLSpan::class.java).single()
        val offset = text.getSpanStart(link) + 1
        val line = notice.layout.getLineForOffset(offset)
        // x is that character's horizontal position plus the left padding. y is one pixel below
        // its line's top plus the top padding, so the point lands inside the link.
        val x = notice.totalPaddingLeft + notice.layout.getPrimaryHorizontal(offset)
        val y = notice.totalPaddingTop + notice.layout.getLineTop(line) + 1f
        val now = SystemClock.uptimeMillis()
        notice.movementMethod.onTouchEvent(notice, text, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        // The link opens the in-app web view with its URL as the extra.
        started().let {
            assertEquals(ContentWebViewActivity::class.java.name, it.component!!.className)
            assertEquals("https://enrol.northfield.example", it.getStringExtra(Constants.URL))
        }
    }

    @Test
    fun pullToRefreshLoadsTheFeedAgain() {
        // Notices are removed on the backend. Once the spinner stops, the notice is gone and the
        // article remains.
        backend.feed.removeAll { it.type == "notice" }
        val swipe = feed.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
        pullToRefresh(swipe)

        waitFor { !swipe.isRefreshing }
        assertTrue(texts().contains("Welcome Week") && !texts().contains("Enrolment is open"))
    }

    @Test
    fun anUnreachableFeedShowsTryAgainAndTheErrorDialogThenLoadsOnceItCan() {
        backend.reachable = false
        // The presenter is called directly so that a load runs while the backend is down.
        feed.presenter.getFeedData()
        errorDialogShows()
        // Both the error dialog and the inline try-again panel show. The panel's button reloads
        // the feed and hides the panel.
        assertEquals(View.VISIBLE, feed.findViewById<View>(R.id.lin_try_again)!!.visibility)

        backend.reachable = true
        feed.findViewById<View>(R.id.btn_try_again)!!.performClick()
        waitFor { feed.findViewById<View>(R.id.lin_try_again)!!.visibility == View.GONE && texts().contains("Welcome Week") }
    }

    @Test
    fun votingPostsTheVoteAndMarksTheOptionAtOnce() {
        val option = row("How was your first week?").findViewById<RecyclerView>(R.id.recycler_buttons)!!.getChildAt(0)
        option.performClick()
        // The check mark is read before any backend wait, so the option is marked locally first.
        waitFor { true }
        assertEquals(View.VISIBLE, option.findViewById<View>(R.id.img_checkmark).visibility)

        // Later, exactly one option of p1 is selected on the backend, and it is o1.
        waitFor { backend.feed.first { it.id == "p1" }.options!!.singleOrNull { it.selected }?.id == "o1" }
    }

    @Test
    fun aFailedVoteShowsTheErrorDialog() {
        backend.reachable = false
        // The second option is tapped with the backend down, so the vote fails.
        row("How was your first week?").findViewById<RecyclerView>(R.id.recycler_buttons)!!.getChildAt(1).performClick()
        errorDialogShows()
    }

    @Test
    fun menuOpensFeedbackMailLegalPagesAndProfile() {
        // Each menu item's intent is checked in order: the mail view intent with its subject, the
        // privacy web view, the terms URL and the profile screen.
        shadowOf(feed).clickMenuItem(R.id.menu_feed_feedback)
        started().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("mailto:support@campushelper.example?subject=Feedback%20on%20Assistant%20for%20Android", it.dataString)
        }
        shadowOf(feed).clickMenuItem(R.id.menu_feed_privacy)
        assertEquals(ContentWebViewActivity::class.java.name, started().component!!.className)
        shadowOf(feed).clickMenuItem(R.id.menu_feed_terms)
        assertTrue(started().getStringExtra(Constants.URL)!!.endsWith("/students/terms"))
        shadowOf(feed).clickMenuItem(R.id.menu_feed_profile)
        assertEquals(ProfileActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun afterAReturnTheFeedIsCurrentAndLogoutRemovesTheDeviceClearsPreferencesAndGoesBackToTheSplash() {
        // Stopping and restarting the activity reloads the feed, so a notice removed while it was
        // stopped disappears.
        screen.pause().stop()
        backend.feed.removeAll { it.type == "notice" }
        screen.restart().resume()
        waitFor { texts().contains("Welcome Week") && !texts().contains("Enrolment is open") }

        // The device registration is awaited first, so logout has a device to remove.
        waitFor { backend.devices[EMAIL].orEmpty().isNotEmpty() }
        shadowOf(feed).clickMenuItem(R.id.menu_feed_logout)
        // Logout asks for confirmation in a dialog. Confirming removes every device for EMAIL,
        // clears the stored auth token and opens the splash.
        errorDialogShows()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

        assertEquals(SplashActivity::class.java.name, started().component!!.className)
        assertTrue(backend.devices[EMAIL]!!.isEmpty())
        assertEquals(null, preferences.getObject("auth_token", String::class.java))
    }

    @Test
    fun theUnreadBadgeCountsUnreadThreadsAndEachSocketMessage() {
        // The badge starts at 1. After the socket connects, one staff reply raises it to 2, so the
        // socket message is counted on top of the unread threads.
        waitFor { feed.findViewById<TextView>(R.id.txt_unread_count)!!.text == "1" }
        connectSocket()

        backend.staffReply("t1", "Are you coming to the fair?")

        waitFor { feed.findViewById<TextView>(R.id.txt_unread_count)!!.text == "2" }
    }

    @Test
    fun thePushTokenIsRegisteredWithTheBackend() {
        // The token is read from FirebaseInstanceId, and the test waits until the backend lists it
        // among EMAIL's devices.
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        waitFor { backend.devices[EMAIL].orEmpty().contains(token) }
    }
}

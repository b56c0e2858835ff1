/*
 * Checks the profile screen and the Sentry user against a backend with a student who is already
 * signed in. The @Before step requests a code, puts a name and degree on the backend's student and
 * then signs in, so every test starts from that stored student. openProfile waits for the header
 * email and the cached degree list; dialog waits for a MaterialDialog that is showing.
 * chooseDegree drives the degree list through that dialog.
 */
package com.telvevel.android.assistant.features.profile

import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.list.getRecyclerView
import com.telvevel.android.assistant.BackendTest
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.backend.Phone
import com.telvevel.android.assistant.features.mainfeed.MainFeedActivity
import com.telvevel.android.assistant.models.Degree
import com.telvevel.android.assistant.models.Student
import io.sentry.Sentry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class ProfileTest : BackendTest() {

    private lateinit var profile: ProfileActivity

    @Before
    fun signInAsAda() {
        requestCode()
        backend.studentFor(EMAIL)!!.apply { name = "Ada Lovelace"; degree = Degree("d1", "Computer Science") }
        signIn()
    }

    private fun openProfile() {
        profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // The degree list must be cached before a test opens the degree dialog, or the dialog
        // could have no rows to pick.
        waitFor { text(R.id.txt_header_email) == EMAIL && preferences.getObject("degree_list", List::class.java) != null }
    }

    private fun text(id: Int) = profile.findViewById<TextView>(id)!!.text.toString()

    private fun dialog(): MaterialDialog {
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    /**
     * first throws NoSuchElementException if no laid-out row has exactly this one text.
     */
    private fun chooseDegree(name: String) {
        profile.findViewById<View>(R.id.lin_degree)!!.performClick()
        val list = dialog().getRecyclerView()
        (0 until list.childCount).map { list.getChildAt(it) }.first { Phone.texts(it) == listOf(name) }.performClick()
    }

    @Test
    fun profileShowsTheStudentAndSavesAnEditedNameAndDegree() {
        openProfile()
        // The initials come from the two words of the name, so Ada Lovelace gives AL.
        assertEquals(listOf("AL", "Ada Lovelace", EMAIL, "Northfield University", "Computer Science"),
            listOf(text(R.id.txt_header_initials), text(R.id.txt_header_name), text(R.id.txt_header_email),
                text(R.id.txt_header_university), text(R.id.txt_degree)))

        profile.findViewById<View>(R.id.lin_name)!!.performClick()
        assertEquals("Ada Lovelace", dialog().getInputField().text.toString())
        // The entered value has spaces around it, and it must be shown and saved trimmed, with
        // initials GH.
        dialog().getInputField().setText("  Grace Hopper ")
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { text(R.id.txt_name) == "Grace Hopper" }
        assertEquals("GH", text(R.id.txt_header_initials))
        assertEquals("Grace Hopper", backend.studentFor(EMAIL)!!.name)

        chooseDegree("History")
        waitFor { text(R.id.txt_degree) == "History" }
        assertEquals("d2", backend.studentFor(EMAIL)!!.degree.id)
        assertEquals("History", preferences.getObject("student_profile", Student::class.java)!!.degree.name)
    }

    @Test
    fun aFailedSaveKeepsTheShownValue() {
        openProfile()
        backend.reachable = false
        val requests = backend.server.requestCount
        chooseDegree("Nursing")
        // With the backend unreachable, the server still records the request before dropping the
        // connection, so the count rises. The sleep and the extra wait give the failure time to
        // reach the screen before the shown value is checked.
        waitFor { backend.server.requestCount > requests }
        Thread.sleep(100)
        waitFor { true }

        assertEquals("Computer Science", text(R.id.txt_degree))
        assertEquals("d1", backend.studentFor(EMAIL)!!.degree.id)
    }

    @Test
    fun theSignedInStudentIsSentrysUser() {
        Robolectric.buildActivity(MainFeedActivity::class.java).setup()

        waitFor { Sentry.getContext().user?.email == EMAIL }
        val user = Sentry.getContext().user
        assertEquals(listOf("Ada Lovelace", backend.studentFor(EMAIL)!!.id, mapOf("environment" to "production")),
            listOf(user.username, user.id, user.data))
    }

    @Test
    fun withTheBackendUnreachableTheErrorDialogShowsInsteadOfASentryUser() {
        // Clearing first keeps a user set by an earlier test from affecting the email check below.
        Sentry.getContext().clearUser()
        backend.reachable = false
        Robolectric.buildActivity(MainFeedActivity::class.java).setup()

        // The wait passes only once an error dialog is showing.
        dialog()
        assertNotEquals(EMAIL, Sentry.getContext().user?.email)
    }
}

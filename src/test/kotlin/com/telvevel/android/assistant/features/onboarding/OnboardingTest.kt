/*
 * Drives the onboarding pager under Robolectric against a backend and checks, after each action,
 * which step fragment is shown, what was stored in preferences, what the backend's student record
 * holds and which dialog appeared. Each test first prepares stored and backend state, through the
 * base class and direct preference writes. It then opens the pager at the step under test with
 * openPagerAt, or from the launch screen. The helpers change one view and then wait, so the
 * assertions right after them see the result. The pager field is shared by all helpers and always
 * means the pager opened last.
 */
package com.telvevel.android.assistant.features.onboarding

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.telvevel.android.assistant.BackendTest
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.SplashActivity
import com.telvevel.android.assistant.backend.Phone
import com.telvevel.android.assistant.features.mainfeed.MainFeedActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingPagerActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.codeconfirmation.CodeConfirmationFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.degreesegment.DegreeSegmentFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.degreesegment.YearSegmentFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.name.NameFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.privacypolicy.PrivacyPolicyFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.residencesegment.ResidenceSegmentFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.termsandconditions.TermsAndConditionsFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.universityemail.UniversityEmailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class OnboardingTest : BackendTest() {

    /**
     * Reassigned by openPagerAt and by the first test's launch flow; in
     * aFailedCodeRequestOrNameSaveCanBeSentAgain a second pager replaces the first, and view and
     * current follow it.
     */
    private lateinit var pager: OnboardingPagerActivity

    /**
     * With a null fragment only the pager's own first step is used, and the wait passes at once.
     * With a fragment, the wait uses an identity check on the container's fragment, so an older
     * fragment of the same class does not end it early.
     */
    private fun openPagerAt(fragment: Fragment?) {
        pager = Robolectric.buildActivity(OnboardingPagerActivity::class.java).setup().get()
        fragment?.let { pager.setFragment(it) }
        waitFor { fragment == null || current() === fragment }
    }

    /**
     * Gives null until a fragment is committed to the container; the is-checks in waits are then
     * false, so waiting goes on.
     */
    private fun current() = pager.supportFragmentManager.findFragmentById(R.id.frame_onboarding_container)

    /**
     * Searches the pager's whole view tree, so the id must belong to the step now shown; a missing
     * view becomes a NullPointerException at the call rather than a null.
     */
    private fun <T : View> view(id: Int): T = pager.findViewById<T>(id)!!

    /**
     * Replaces the field's whole text. The following wait has an already-true condition, like the
     * one in tapSegment, so callers can assert on button state right after without a wait of their
     * own.
     */
    private fun type(id: Int, text: String) {
        view<EditText>(id).setText(text)
        waitFor { true }
    }

    /**
     * The safe cast in the wait keeps a missing or non-Material latest dialog from throwing while
     * polling; the plain cast on return relies on that wait having just seen one.
     */
    private fun errorDialogTexts(): List<String> {
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        return Phone.texts((ShadowDialog.getLatestDialog() as MaterialDialog).view)
    }

    /**
     * Waits for more laid-out children than the index, so position 2 needs at least 3 rows;
     * getChildAt counts laid-out rows, not adapter items.
     */
    private fun tapSegment(position: Int) {
        val list = view<RecyclerView>(R.id.recycler_segment_list)
        waitFor { list.childCount > position }
        list.getChildAt(position).performClick()
        waitFor { true }
    }

    @Test
    fun termsThenPrivacyStoreTheirAcceptanceTimesAndMoveOn() {
        val launch = Robolectric.buildActivity(OnboardingLaunchActivity::class.java).setup().get()
        launch.findViewById<Button>(R.id.btn_launch_onboarding).performClick()
        // Phone.follow takes the activity the launch button started, which must be the pager for
        // this cast to succeed.
        pager = Phone.follow(launch).get() as OnboardingPagerActivity
        waitFor { current() is TermsAndConditionsFragment }

        view<Button>(R.id.btn_accept).performClick()
        waitFor { current() is PrivacyPolicyFragment }
        // Only checks that an acceptance time exists under this key, not its format.
        assertNotNull(preferences.getObject("acceptedTermsAndConditions", String::class.java))

        view<Button>(R.id.btn_accept).performClick()
        waitFor { current() is UniversityEmailFragment }
        assertNotNull(preferences.getObject("accepterPrivacyPolicy", String::class.java))
    }

    @Test
    fun universityEmailAsksForACodeWithBothAcceptanceTimes() {
        // Both acceptance times are stored before the pager opens; the code request is expected to
        // carry them into the student record that the backend creates on the first code request.
        preferences.saveObject("2026-09-01T10:00:00.000Z", "acceptedTermsAndConditions")
        preferences.saveObject("2026-09-01T10:01:00.000Z", "accepterPrivacyPolicy")
        openPagerAt(UniversityEmailFragment.create())
        type(R.id.edit_email, "ada@northfield")
        // An address the screen rejects keeps send disabled, so no request can go out.
        assertFalse(view<Button>(R.id.btn_send_code).isEnabled)

        type(R.id.edit_email, EMAIL)
        view<Button>(R.id.btn_send_code).performClick()

        waitFor { current() is CodeConfirmationFragment }
        val student = backend.studentFor(EMAIL)!!
        assertEquals("2026-09-01T10:00:00.000Z", student.terms_accepted_at)
        assertEquals("2026-09-01T10:01:00.000Z", student.privacy_accpeted_at)
        assertNotNull(backend.passcodeFor(EMAIL))
    }

    @Test
    fun anAddressOutsideTheUniversityShowsTheFirstErrorInADialogThatClearsTheField() {
        requestCode()
        openPagerAt(UniversityEmailFragment.create())
        type(R.id.edit_email, "ada@elsewhere.example")
        view<Button>(R.id.btn_send_code).performClick()

        // The backend answers an address outside its email domain with a 404 whose only error is
        // built as "<email> is not an address of <university name>.".
        assertTrue(errorDialogTexts().contains("ada@elsewhere.example is not an address of Northfield University."))
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { true }

        assertEquals("", view<EditText>(R.id.edit_email).text.toString())
        assertFalse(view<Button>(R.id.btn_send_code).isEnabled)
        assertFalse(dialog.isShowing)
        // Exactly one dialog in the whole test means the error was shown once and confirming it
        // opened nothing further.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(current() is UniversityEmailFragment)
    }

    @Test
    fun theStepShownStaysWhenTheScreenIsRecreated() {
        requestCode()
        val screen = Robolectric.buildActivity(OnboardingPagerActivity::class.java).setup()
        screen.get().setFragment(CodeConfirmationFragment.create())
        waitFor { screen.get().supportFragmentManager.findFragmentById(R.id.frame_onboarding_container) is CodeConfirmationFragment }

        // Recreation rebuilds the activity, so the step must come back from the fragment manager's
        // saved state rather than from setFragment.
        screen.recreate()
        waitFor { true }

        assertTrue(screen.get().supportFragmentManager.findFragmentById(R.id.frame_onboarding_container) is CodeConfirmationFragment)
    }

    @Test
    fun theEmailedCodeSignsInAndStoresTokenAndStudent() {
        requestCode()
        openPagerAt(CodeConfirmationFragment.create())
        // A blank code keeps confirm disabled.
        type(R.id.edit_code, " ")
        assertFalse(view<Button>(R.id.btn_confirm_account).isEnabled)

        type(R.id.edit_code, backend.passcodeFor(EMAIL)!!)
        view<Button>(R.id.btn_confirm_account).performClick()

        waitFor { current() is NameFragment }
        // A correct code yields a token from the backend, which the app stores under auth_token,
        // and the student whose email is then read back.
        assertNotNull(preferences.getObject("auth_token", String::class.java))
        assertEquals(EMAIL, onboardingDataService.getStudentData().email)
    }

    @Test
    fun aWrongCodeShowsItsError() {
        requestCode()
        openPagerAt(CodeConfirmationFragment.create())
        // This code can never match, because the backend draws passcodes from 100000..999999; it
        // answers 404 with the message checked below.
        type(R.id.edit_code, "000000")
        view<Button>(R.id.btn_confirm_account).performClick()

        assertTrue(errorDialogTexts().contains("That code is not right. Please check your email and try again."))
        assertTrue(current() is CodeConfirmationFragment)
    }

    @Test
    fun openEmailListsTheMailAppsOfTheDevice() {
        // Installs one mail app and makes it resolve for a mailto SENDTO intent, so the chooser
        // should list exactly its label.
        val mailApp = ApplicationInfo().apply { packageName = "com.example.mail"; nonLocalizedLabel = "Example Mail" }
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.installPackage(PackageInfo().apply { packageName = mailApp.packageName; applicationInfo = mailApp })
        packageManager.addResolveInfoForIntent(
            Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "user@example.com", null)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = mailApp.packageName; applicationInfo = mailApp } })
        requestCode()
        openPagerAt(CodeConfirmationFragment.create())

        view<Button>(R.id.btn_open_email).performClick()

        assertEquals(listOf("Example Mail"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items.map { it.toString() })
    }

    @Test
    fun nameIsPrefilledFromTheStoredStudentAndSavedTrimmed() {
        requestCode()
        // Setting the name on the backend before sign-in lets the signed-in student carry it,
        // which the name field must show.
        backend.studentFor(EMAIL)!!.name = "Ada"
        signIn(completeOnboarding = false)
        openPagerAt(NameFragment.create())
        waitFor { view<EditText>(R.id.edit_name).text.toString() == "Ada" }
        assertTrue(view<TextView>(R.id.txt_name_details).text.contains("Northfield University"))

        // Surrounding spaces must be trimmed before saving.
        type(R.id.edit_name, "  Ada Lovelace  ")
        view<Button>(R.id.btn_save_name).performClick()

        waitFor { current() is DegreeSegmentFragment }
        assertEquals("Ada Lovelace", backend.studentFor(EMAIL)!!.name)
    }

    @Test
    fun aFailedCodeRequestOrNameSaveCanBeSentAgain() {
        signIn(completeOnboarding = false)
        // With the backend unreachable, each request fails, so each button must be enabled again
        // and the same step must stay.
        backend.reachable = false
        openPagerAt(UniversityEmailFragment.create())
        type(R.id.edit_email, EMAIL)
        view<Button>(R.id.btn_send_code).performClick()
        waitFor { view<Button>(R.id.btn_send_code).isEnabled }
        assertTrue(current() is UniversityEmailFragment)

        openPagerAt(NameFragment.create())
        type(R.id.edit_name, "Ada")
        view<Button>(R.id.btn_save_name).performClick()
        waitFor { view<Button>(R.id.btn_save_name).isEnabled }
        assertTrue(current() is NameFragment)
    }

    @Test
    fun degreeYearAndResidenceAreSavedAndOnboardingEndsInTheMainFeed() {
        signIn(completeOnboarding = false)
        openPagerAt(DegreeSegmentFragment.create())
        // Taps on one row toggle it: the first selects it and enables save, the second clears it
        // and disables save, and the third selects it again.
        tapSegment(0)
        assertTrue(view<Button>(R.id.btn_save).isEnabled)
        tapSegment(0)
        assertFalse(view<Button>(R.id.btn_save).isEnabled)
        tapSegment(0)
        view<Button>(R.id.btn_save).performClick()
        waitFor { current() is YearSegmentFragment }
        // Rows 0, 1 and 2 of the three lists are expected to hold the seeded ids d1, y2 and r3.
        assertEquals("d1", backend.studentFor(EMAIL)!!.degree.id)

        tapSegment(1)
        view<Button>(R.id.btn_save).performClick()
        waitFor { current() is ResidenceSegmentFragment }
        assertEquals("y2", backend.studentFor(EMAIL)!!.year.id)

        tapSegment(2)
        view<Button>(R.id.btn_save).performClick()
        waitFor { shadowOf(pager).peekNextStartedActivity() != null }
        assertEquals(MainFeedActivity::class.java.name, shadowOf(pager).nextStartedActivity.component!!.className)
        assertEquals("r3", backend.studentFor(EMAIL)!!.residence.id)

        // A fresh splash screen also goes to the main feed, so finishing onboarding is remembered,
        // not only acted on once.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainFeedActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun savingWithNoSegmentChosenMovesOnWithoutAPost() {
        signIn(completeOnboarding = false)
        openPagerAt(DegreeSegmentFragment.create())
        // Two taps leave no segment chosen.
        tapSegment(0)
        tapSegment(0)
        val requests = backend.server.requestCount

        view<Button>(R.id.btn_save).performClick()

        waitFor { current() is YearSegmentFragment }
        assertEquals("", backend.studentFor(EMAIL)!!.degree.id)
        // Exactly one request reaches the server after save; the degree id staying empty shows it
        // set no degree.
        assertEquals(requests, backend.server.requestCount - 1)
    }

    @Test
    fun aFailedYearListGoesBackToTheSplashScreen() {
        signIn(completeOnboarding = false)
        // Resetting the backend clears its tokens, so the signed-in token maps to no email, and
        // every authorized call gets 401 "Please sign in again."; the failed year list must then
        // send the pager to the splash screen.
        backend.reset()
        openPagerAt(YearSegmentFragment.create())

        waitFor { shadowOf(pager).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, shadowOf(pager).nextStartedActivity.component!!.className)
    }
}

/*
 * Shows a student profile and lets each field be edited through a dialog. onCreate registers the
 * activity with the presenter before asking it for the profile, and the Student reaches the screen
 * through setStudentProfile. The name row opens a text input filled with the shown name, and the
 * other rows open a list of choices the presenter supplies for that field key. Either way the
 * chosen value goes to saveValue, which passes it to the presenter and writes the returned string
 * into the matching views. The screen slides up on entry and down on exit.
 */
package com.telvevel.android.assistant.features.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.models.Student
import com.telvevel.android.assistant.utility.NameUtility

import org.koin.android.ext.android.inject

import timber.log.Timber

class ProfileActivity : BaseActivity(), ProfileContract.View {

    /**
     * Resolved lazily from Koin on first use.
     */
    val presenter: ProfileContract.Presenter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_up, R.anim.no_change)
        setContentView(R.layout.activity_profile)

        findViewById<LinearLayout>(R.id.lin_name).setOnClickListener { showStringEditModal("name") }
        findViewById<LinearLayout>(R.id.lin_degree).setOnClickListener { showListEditModal("degree") }
        findViewById<LinearLayout>(R.id.lin_year).setOnClickListener { showListEditModal("year") }
        findViewById<LinearLayout>(R.id.lin_residence).setOnClickListener { showListEditModal("residence") }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.baseline_close_24)

        // Registered before the profile request so a view is in place when the result comes back.
        presenter.registerView(this)

        presenter.getStudentProfile()
    }

    /**
     * The field key picks the choices and also serves as the dialog title, so "degree" shows as
     * "Degree".
     */
    private fun showListEditModal(fieldKey: String) {
        val profileListItems = presenter.getProfileListItems(fieldKey)

        MaterialDialog(this).show {
            title(text = fieldKey.capitalize())
            // Only the tapped item's text is used; dialog and index are ignored.
            listItems(items = profileListItems) { dialog, index, text ->
                saveValue(fieldKey, text)
            }
        }
    }

    private fun showStringEditModal(fieldKey: String) {
        MaterialDialog(this).show {
            // The input starts with the text currently shown for the field, and the typed value is
            // trimmed before saving.
            input(prefill = getInputText(fieldKey).text) { _, text ->
                saveValue(fieldKey, text.toString().trim())
            }
            positiveButton(text = "save")
            negativeButton(
                text = "cancel",
                click = {
                    it.dismiss()
                }
            )
        }
    }

    /**
     * Any key other than name, degree or year falls back to the residence view.
     */
    private fun getInputText(fieldKey: String): TextView {
        return when (fieldKey) {
            "name" -> findViewById<TextView>(R.id.txt_name)
            "degree" -> findViewById<TextView>(R.id.txt_degree)
            "year" -> findViewById<TextView>(R.id.txt_year)
            else -> findViewById<TextView>(R.id.txt_residence)
        }
    }

    private fun saveValue(fieldKey: String, input: CharSequence) {
        // Kept by the presenter, which drops it when the screen is destroyed
        presenter.add(presenter.saveValue(fieldKey, input)
            .subscribe({
                // The views get the string emitted by the save call, not the raw input.
                when (fieldKey) {
                    "name" -> {
                        // The initials come from the typed input, while the header and the row
                        // show the emitted value.
                        findViewById<TextView>(R.id.txt_header_initials).text =
                            NameUtility.extractInitials(input.toString())
                        findViewById<TextView>(R.id.txt_header_name).text = it
                        findViewById<TextView>(R.id.txt_name).text = it

                    }

                    "degree" -> findViewById<TextView>(R.id.txt_degree).text = it

                    "year" -> findViewById<TextView>(R.id.txt_year).text = it

                    "residence" -> findViewById<TextView>(R.id.txt_residence).text = it
                }
            }, { error ->
                // A failed save leaves the shown value as it was.
                Timber.e(error, "There was an error saving the data")
            }))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar close icon goes through onBackPressed, so it gets the same slide-down
            // exit.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.deregisterView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Pairs with slide_up in onCreate; the screen being returned to gets no enter animation.
        overridePendingTransition(0, R.anim.slide_down)
    }

    override fun setStudentProfile(studentProfile: Student) {
        findViewById<TextView>(R.id.txt_header_initials).text =
            NameUtility.extractInitials(studentProfile.name)
        findViewById<TextView>(R.id.txt_header_name).text = studentProfile.name
        findViewById<TextView>(R.id.txt_header_email).text = studentProfile.email
        findViewById<TextView>(R.id.txt_header_university).text = studentProfile.university.name
        findViewById<TextView>(R.id.txt_name).text = studentProfile.name
        findViewById<TextView>(R.id.txt_degree).text = studentProfile.degree.name
        findViewById<TextView>(R.id.txt_year).text = studentProfile.year.name
        findViewById<TextView>(R.id.txt_residence).text = studentProfile.residence.name
    }

    companion object {
        fun create(context: Context): Intent = Intent(context, ProfileActivity::class.java)
    }
}

/*
 * Lets the user enter a university email and request a verification code, with all state flowing
 * through the view model's Onboarding live data. Each edit of the field calls verifyEmail and each
 * button press calls sendCode. The observer then does one of three things: it enables the button
 * from hasValidEmail, moves the host activity to code confirmation once a code is requested
 * without errors, or shows the first error in a dialog. The host must be an
 * OnboardingPagerActivity.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.universityemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.bindView
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingPagerActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.codeconfirmation.CodeConfirmationFragment
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.utility.extensions.onTextChanged
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Allows the user to begin verification of their university email address
 */
class UniversityEmailFragment : Fragment() {

    private val viewModel: UniversityEmailViewModel by viewModel()

    private val sendCodeButton: Button by bindView(R.id.btn_send_code)
    internal val emailField: EditText by bindView(R.id.edit_email)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_university_email, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if any other activity hosts this fragment.
        val activity = requireActivity() as OnboardingPagerActivity
        activity.setToolbarTitle(R.string.onboarding_email_title)

        sendCodeButton.setOnClickListener {
            // sendCode first posts hasValidEmail as false, so the button stays disabled until the
            // request finishes.
            viewModel.sendCode(emailField.text.toString())
        }

        emailField.onTextChanged { email ->
            viewModel.verifyEmail(email)
        }

        viewModel.getLiveData().observe(this, Observer<Onboarding> { onboarding ->
            sendCodeButton.isEnabled = onboarding.hasValidEmail

            // Errors are checked before the requested code. A 201 response clears the errors and
            // sets hasRequestedCode, while a 404 sets the errors without setting hasRequestedCode.
            if (!onboarding.hasEmailErrors && onboarding.hasRequestedCode) {
                advanceToNextFragment()

            } else if (onboarding.hasEmailErrors) {
                showErrors(onboarding.emailErrors)
            }
        })
    }

    /**
     * If everything has gone fine, we can advance to the email confirmation fragment
     */
    private fun advanceToNextFragment() {
        val activity = requireActivity() as OnboardingPagerActivity
        activity.setFragment(CodeConfirmationFragment.create())
    }

    /**
     * Displays a nice dialog with any relevant API errors
     */
    private fun showErrors(errors: List<String>) {
        val dialog = MaterialDialog(requireContext())
        // Only the first error becomes the title, so the list must not be empty.
        dialog.title(text = errors[0])
        dialog.lifecycleOwner(this)

        dialog.message(R.string.onboarding_email_invalid_title)

        dialog.positiveButton(R.string.onboarding_email_invalid_dismiss) {
            // Clearing the field fires onTextChanged, so verifyEmail resets hasEmailErrors for the
            // new, empty entry.
            emailField.text.clear()
            dialog.cancel()
        }

        dialog.show()
    }

    companion object {
        fun create(): Fragment = UniversityEmailFragment()
    }
}

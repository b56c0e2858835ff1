/*
 * Handles the onboarding step where the user enters a confirmation code. Each edit is passed to
 * the view model for checking, and the confirm button submits the code. One observer of the view
 * model's Onboarding state enables the confirm button, moves on to the name step once the code is
 * verified without errors, or shows the first error in a dialog that clears the field. A separate
 * button lists email clients so the user can open one to find the code.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.codeconfirmation

import android.app.AlertDialog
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
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.name.NameFragment
import com.telvevel.android.assistant.models.EmailIntentOptions
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.utility.EmailUtility
import com.telvevel.android.assistant.utility.extensions.onTextChanged
import org.koin.androidx.viewmodel.ext.android.viewModel

class CodeConfirmationFragment : Fragment() {

  companion object {
    fun create(): Fragment = CodeConfirmationFragment()
  }

  private val viewModel by viewModel<CodeConfirmationViewModel>()

  private val openEmailButton: Button by bindView(R.id.btn_open_email)
  private val confirmAccountButton: Button by bindView(R.id.btn_confirm_account)

  internal val codeField: EditText by bindView(R.id.edit_code)

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.fragment_code_confirmation, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    (requireActivity() as OnboardingPagerActivity).setToolbarTitle(R.string.onboarding_code_title)
    // Set up button and text field listeners
    openEmailButton.setOnClickListener { buildEmailAlert(EmailUtility.retrieveEmailClientList(context!!)) }
    // Submits the raw field text. The result comes back through the observer below, not as a
    // return value.
    confirmAccountButton.setOnClickListener { viewModel.confirmAccount(codeField.text.toString()) }
    codeField.onTextChanged { code -> viewModel.verifyCode(code) }

    viewModel.getLiveData().observe(this, Observer<Onboarding> { onboarding ->
      // Disable button if form is invalid
      confirmAccountButton.isEnabled = onboarding.hasValidCode

      // Moves on only when there are no errors. If there are errors, the dialog is shown even when
      // the code is marked verified. If there are neither errors nor verification, only the button
      // state changes.
      if (!onboarding.hasCodeErrors && onboarding.codeIsVerified) {
        advanceToNextFragment()
      } else if (onboarding.hasCodeErrors)
        showErrors(onboarding.codeErrors)
    })
  }

  private fun buildEmailAlert(emailClientList: EmailIntentOptions) {
    val builder = AlertDialog.Builder(activity)
      .setTitle(R.string.onboarding_code_open_email_choose_title)
      .setCancelable(true)
      .setNeutralButton(R.string.onboarding_code_open_email_choose_cancel) { dialog, _ ->
        dialog.cancel()
      }
    // Client names and package names are paired by index, so the chosen position picks the
    // matching package to launch.
    builder.setItems(emailClientList.emailClientNames.toTypedArray()) { _, position ->
      startActivity(requireActivity().packageManager.getLaunchIntentForPackage(emailClientList.emailClientPackageNames[position]))
    }.show()
  }

  private fun advanceToNextFragment() {
    (requireActivity() as OnboardingPagerActivity).setFragment(NameFragment.create())
  }

  private fun showErrors(errors: List<String>) {
    MaterialDialog(requireContext()).show {
      // Only the first error becomes the dialog title, so the list must hold at least one entry
      // whenever hasCodeErrors is true.
      title(text = errors[0])
      lifecycleOwner(this@CodeConfirmationFragment)
      message(res = R.string.onboarding_code_invalid_title)
      positiveButton {
        title(res = R.string.onboarding_code_invalid_dismiss)
        // Dismissing the dialog clears the entered code so the user can type it again.
        codeField.text.clear()
        it.cancel()
      }
    }
  }
}

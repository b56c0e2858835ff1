/*
 * Collects the student's name during onboarding. When the view is created, the view model is asked
 * for locally stored student data. Each text change is passed to updateName, and the button hands
 * the current text to saveName. The observed Onboarding state drives the screen: it may prefill
 * the field, fills the details line with the university name and enables the button from
 * hasValidName. Once hasSubmittedName is set, the host OnboardingPagerActivity is switched to
 * DegreeSegmentFragment.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.name

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.bindView
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingPagerActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.degreesegment.DegreeSegmentFragment
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.utility.extensions.onTextChanged
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NameFragment : Fragment()
{
    // 0 Setup views
    private val viewModel: NameViewModel by lazy { getViewModel<NameViewModel>() }
    private val nameField: EditText by bindView(R.id.edit_name)
    private val saveNameButton: Button by bindView(R.id.btn_save_name)
    private val nameDetails: TextView by bindView(R.id.txt_name_details)

    // 2 Override override override
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(
            R.layout.fragment_name, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // The result is not read here; any stored name reaches the field later through the
        // observed state.
        viewModel.getLocalStudentData()

        (requireActivity() as OnboardingPagerActivity).setToolbarTitle(R.string.onboarding_name_title)

        // Each edit goes to the view model, while the save button's enabled state comes only from
        // hasValidName in the observed state.
        nameField.onTextChanged { name -> viewModel.updateName(name) }
        // Reads the field at tap time instead of reusing the last value sent to updateName.
        saveNameButton.setOnClickListener { viewModel.saveName(nameField.text.toString()) }

        viewModel.getLiveData().observe(
            this,
            Observer { onboarding: Onboarding ->

                if (!onboarding.studentNamePrefill.isBlank())
                {
                    // A blank prefill is skipped, so a state without a stored name leaves the
                    // user's typed text in place.
                    nameField.setText(onboarding.studentNamePrefill)
                }

                // The resource string is used as a format pattern with universityName as its
                // single argument.
                val detailsText = String.format(
                    (getString(R.string.onboarding_name_details)),
                    onboarding.universityName
                )
                nameDetails.text = detailsText

                saveNameButton.isEnabled = onboarding.hasValidName

                if (onboarding.hasSubmittedName)
                {
                    // Navigation follows the state rather than the click, so it happens only after
                    // the view model reports that the name was submitted.
                    advanceToNextFragment()
                }
            }
        )
    }

    // 4 Methods
    private fun advanceToNextFragment()
    {
        (requireActivity() as OnboardingPagerActivity).setFragment(DegreeSegmentFragment.create())
    }

    // 5 Companion
    companion object
    {
        fun create(): Fragment = NameFragment()
    }
}

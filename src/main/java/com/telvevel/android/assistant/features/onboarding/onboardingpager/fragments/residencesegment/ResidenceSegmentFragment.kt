/*
 * Shows the residence step of onboarding: a list of residence segments, a disclaimer and a save
 * button. The view model is asked for data once the view exists. Every emission of its Onboarding
 * state refills the list and enables saving only while a residence is selected. It also finishes
 * onboarding once a choice is saved or the user moves on without one. Row taps reach the view
 * model through invoke, and the save button calls saveCurrentSelectedItem.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.residencesegment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.OnboardingSegmentAdapter
import com.telvevel.android.assistant.core.bindView
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingPagerActivity
import com.telvevel.android.assistant.models.Segment

import org.koin.androidx.viewmodel.ext.android.viewModel

class ResidenceSegmentFragment : Fragment(), OnboardingSegmentAdapter.OnItemClickListener {

    private val viewModel: ResidenceSegmentViewModel by viewModel()
    private val segmentList: RecyclerView by bindView(R.id.recycler_segment_list)
    private val segmentDisclaimer: TextView by bindView(R.id.txt_segment_disclaimer)
    private val saveButton: Button by bindView(R.id.btn_save)
    /**
     * Assigned in onViewCreated, before it is attached to the list and before the observer that
     * calls setItems is registered.
     */
    private lateinit var residenceAdapter: OnboardingSegmentAdapter

    companion object {
        fun create(): Fragment {
            return ResidenceSegmentFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_segment, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        residenceAdapter = OnboardingSegmentAdapter(this)
        // Called before the observer is attached, but the result is not lost, because LiveData
        // hands an observer its latest value when it becomes active.
        viewModel.getResidenceData()

        (requireActivity() as OnboardingPagerActivity).setToolbarTitle(R.string.onboarding_segment_title_residence)
        segmentList.layoutManager = LinearLayoutManager(requireContext())
        segmentList.adapter = residenceAdapter
        segmentDisclaimer.text = getString(R.string.onboarding_segment_disclaimer_residence)
        saveButton.text = getString(R.string.onboarding_segment_next_button_residence)
        saveButton.setOnClickListener {
            viewModel.saveCurrentSelectedItem()
        }
        viewModel.getLiveData().observe(this, Observer {
            residenceAdapter.setItems(it.residenceList)
            saveButton.isEnabled = it.hasSelectedResidence

            // Both flags are set by saveCurrentSelectedItem: the first after the save succeeds,
            // the second when no residence was selected.
            if(it.hasSavedResidence || it.advanceWithNoResidenceSelected)
                completeOnboarding()
        })
    }

    /**
     * A row tap records the selection in the view model, whose next emission redraws the list.
     */
    override fun invoke(item: Segment) {
        viewModel.currentSelectedItem(item)
    }

    private fun completeOnboarding() {
        (requireActivity() as OnboardingPagerActivity).completeOnboarding()
    }
}

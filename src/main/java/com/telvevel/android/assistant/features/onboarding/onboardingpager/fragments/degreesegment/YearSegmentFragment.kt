/*
 * Shows the onboarding step where the user picks a year from a list. The view model loads year
 * data, and the fragment observes its Onboarding state to redraw a RecyclerView through
 * OnboardingSegmentAdapter, while row taps go back to the view model. The save button asks the
 * view model to store the selection. Once a state reports a saved year, or allows moving on with
 * no year, the host shows ResidenceSegmentFragment; a network-error state relaunches
 * SplashActivity instead. The host must be OnboardingPagerActivity, since requireActivity() is
 * cast to it.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.degreesegment

import android.content.Intent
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
import com.telvevel.android.assistant.SplashActivity
import com.telvevel.android.assistant.adapters.OnboardingSegmentAdapter
import com.telvevel.android.assistant.core.bindView
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingPagerActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.residencesegment.ResidenceSegmentFragment
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.yearsegment.YearsSegmentViewModel
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.models.Segment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements the adapter's click listener, so invoke receives each tapped Segment.
 */
class YearSegmentFragment : Fragment(), OnboardingSegmentAdapter.OnItemClickListener
{
    // 0 Setup views
    private val viewModel: YearsSegmentViewModel by lazy { getViewModel<YearsSegmentViewModel>() }
    private val segmentList: RecyclerView by bindView(R.id.recycler_segment_list)
    private val segmentDisclaimer: TextView by bindView(R.id.txt_segment_disclaimer)
    private val saveButton: Button by bindView(R.id.btn_save)

    // 1 Setup objects
    private lateinit var yearAdapter: OnboardingSegmentAdapter

    // 2 Override override override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View?
    {
        // The three bound views are looked up in this layout, so their ids must exist in
        // R.layout.fragment_segment.
        return inflater.inflate(R.layout.fragment_segment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is created before the observer is registered because the observer calls
        // setItems on it, and reading the lateinit field earlier would throw.
        yearAdapter = OnboardingSegmentAdapter(this)
        (requireActivity() as OnboardingPagerActivity).setToolbarTitle(R.string.onboarding_segment_title_year)

        // Its return value is unused; the list reaches the screen only through the observed state.
        viewModel.getYearData()

        segmentList.layoutManager = LinearLayoutManager(requireContext())
        segmentList.adapter = yearAdapter

        segmentDisclaimer.text = getString(R.string.onboarding_segment_disclaimer_year)

        saveButton.text = getString(R.string.onboarding_segment_next_button_year)
        // The click only saves; moving to the next step waits for a state with hasSavedYear.
        saveButton.setOnClickListener { viewModel.saveCurrentSelectedItem() }

        viewModel.getLiveData().observe(
            this,
            Observer { onboarding: Onboarding ->
                saveButton.isEnabled = onboarding.hasSelectedYear
                // Each emission replaces the adapter's items with the whole yearsList.
                yearAdapter.setItems(onboarding.yearsList)

                // Either flag advances, so a state with advanceWithNoYearSelected moves on even
                // while hasSelectedYear is false.
                if (onboarding.hasSavedYear || onboarding.advanceWithNoYearSelected)
                    advanceToNextFragment()

                // On a network error, restart from the splash screen in a fresh task
                if (onboarding.hasNetworkError)
                {
                    val intent = SplashActivity.create(requireContext())
                    // CLEAR_TASK with NEW_TASK drops the current task, including the onboarding
                    // activity, so Back cannot return to this step.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    (requireActivity() as OnboardingPagerActivity).startActivity(intent)
                }
            }
        )
    }

    // 3 onClick
    override fun invoke(item: Segment)
    {
        // The view model toggles the segment, which the adapter shares; its next emission redraws
        // the list.
        viewModel.currentSelectedItem(item)
    }

    // 4 Methods
    private fun advanceToNextFragment()
    {
        (requireActivity() as OnboardingPagerActivity).setFragment(
            ResidenceSegmentFragment.create()
        )
    }

    // 5 Companion
    companion object
    {
        // Takes no arguments, so the fragment needs no Bundle to be rebuilt.
        fun create(): Fragment = YearSegmentFragment()
    }
}

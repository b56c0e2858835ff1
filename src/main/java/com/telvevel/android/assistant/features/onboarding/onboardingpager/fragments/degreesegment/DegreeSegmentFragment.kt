/*
 * Shows the degree list of the onboarding pager and passes row taps and save taps to
 * DegreeSegmentViewModel. All screen changes come from one observer of the view model's Onboarding
 * value. That observer sets the button, refills the adapter, swaps in YearSegmentFragment, or
 * restarts at the splash screen. The host must be OnboardingPagerActivity, since the title and the
 * page switch both cast to it.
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
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.models.Segment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Degree step of onboarding; it advances to the year step once the view model reports a saved
 * degree or allows moving on without one.
 */
class DegreeSegmentFragment : Fragment(), OnboardingSegmentAdapter.OnItemClickListener
{
    // Lazy, so the Koin lookup happens on first use in onViewCreated, when the fragment is
    // attached.
    private val viewModel: DegreeSegmentViewModel by lazy { getViewModel<DegreeSegmentViewModel>() }
    private val segmentList: RecyclerView by bindView(R.id.recycler_segment_list)
    private val segmentDisclaimer: TextView by bindView(R.id.txt_segment_disclaimer)
    private val saveButton: Button by bindView(R.id.btn_save)

    // Set in onViewCreated before the list and the observer use it.
    private lateinit var degreeAdapter: OnboardingSegmentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_segment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        degreeAdapter = OnboardingSegmentAdapter(this)
        (requireActivity() as OnboardingPagerActivity).setToolbarTitle(R.string.onboarding_segment_title_degree)

        // The result is posted through the LiveData, which hands its latest value to the observer
        // added below.
        viewModel.getDegreeData()

        segmentList.layoutManager = LinearLayoutManager(requireContext())
        segmentList.adapter = degreeAdapter

        segmentDisclaimer.text = getString(R.string.onboarding_segment_disclaimer_degree)

        saveButton.text = getString(R.string.onboarding_segment_next_button_degree)
        // The view model chooses between saving and skipping; the fragment only reacts to the
        // flags it posts.
        saveButton.setOnClickListener { viewModel.saveCurrentSelectedItem() }

        viewModel.getLiveData().observe(
            this,
            Observer { onboarding: Onboarding ->
                saveButton.isEnabled = onboarding.hasSelectedDegree
                degreeAdapter.setItems(onboarding.degreeList)

                // hasSavedDegree follows a successful save; advanceWithNoDegreeSelected follows a
                // save tap with nothing selected.
                if (onboarding.hasSavedDegree || onboarding.advanceWithNoDegreeSelected)
                    advanceToNextFragment()

                // On a network error, restart from the splash screen in a fresh task
                if (onboarding.hasNetworkError)
                {
                    val intent = SplashActivity.create(requireContext())
                    // CLEAR_TASK only works together with NEW_TASK; combined, they drop the
                    // onboarding activities and make the splash screen the root of the task.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }
        )
    }

    override fun invoke(item: Segment)
    {
        // The view model flips this segment and clears the rest; the new list returns through the
        // observer.
        viewModel.currentSelectedItem(item)
    }

    private fun advanceToNextFragment()
    {
        (requireActivity() as OnboardingPagerActivity).setFragment(YearSegmentFragment.create())
    }

    companion object
    {
        fun create(): Fragment = DegreeSegmentFragment()
    }
}

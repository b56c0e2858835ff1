/*
 * Hosts the onboarding steps as fragments that are swapped into a single container, starting at
 * terms and conditions. Each step fragment calls back into this activity to set the toolbar title,
 * show the next step or end the flow. Ending the flow records completion through the view model
 * before the main feed opens.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.features.mainfeed.MainFeedActivity
import com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.termsandconditions.TermsAndConditionsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingPagerActivity : BaseActivity() {

  private val viewModel by viewModel<OnboardingViewModel>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_onboarding_pager)
    supportActionBar?.title = title
    // Only a new flow starts at terms and conditions; after a configuration change the fragment
    // manager restores the step the user was on.
    if (savedInstanceState == null) setFragment(TermsAndConditionsFragment.create())
  }

  fun setToolbarTitle(resource: Int) {
    supportActionBar?.title = getString(resource)
  }

  /**
   * Replaces whatever step is in the container. The transaction is not added to the back stack, so
   * Back leaves the activity rather than returning to an earlier step.
   */
  fun setFragment(fragment: Fragment) {
    supportFragmentManager
      .beginTransaction()
      .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
      .replace(
        R.id.frame_onboarding_container,
        fragment
      )
      .commit()
  }

  fun completeOnboarding() {
    viewModel.setOnboardingComplete()
    startActivity(MainFeedActivity.create(this))
    finish()
  }

  companion object {
    fun create(context: Context) = Intent(context, OnboardingPagerActivity::class.java)
  }
}

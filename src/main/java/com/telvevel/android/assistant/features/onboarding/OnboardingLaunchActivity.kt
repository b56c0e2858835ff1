/*
 * Shows the onboarding entry screen. Its one button replaces this screen with the onboarding
 * pager, and callers get the launch intent from the companion factory.
 */
package com.telvevel.android.assistant.features.onboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseActivity
import com.telvevel.android.assistant.core.bindView
import com.telvevel.android.assistant.features.onboarding.onboardingpager.OnboardingPagerActivity

class OnboardingLaunchActivity : BaseActivity() {

  private val onboardingLaunchButton: Button by bindView(R.id.btn_launch_onboarding)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_onbaording_launch)
    onboardingLaunchButton.setOnClickListener {
      startActivity(OnboardingPagerActivity.create(this))
      // Passing zero for both animation resources turns off the transition, so the pager appears
      // at once.
      overridePendingTransition(0, 0)
      // Finishing removes this screen from the back stack, so pressing Back in the pager does not
      // return here.
      finish()
    }
  }

  companion object {
    fun create(context: Context) = Intent(context, OnboardingLaunchActivity::class.java)
  }
}

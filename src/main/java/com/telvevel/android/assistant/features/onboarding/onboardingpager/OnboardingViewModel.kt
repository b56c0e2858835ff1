/*
 * Lets the onboarding screens mark onboarding as finished by writing true to the completion flag
 * in the injected data service.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager

import androidx.lifecycle.ViewModel
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService

class OnboardingViewModel(
  private val onboardingDataService: OnboardingDataService
) : ViewModel() {

  fun setOnboardingComplete() {
    onboardingDataService.setOnboardingComplete(true)
  }
}

/*
 * Records acceptance of the terms and publishes it as Onboarding state for the fragment to
 * observe. The init block seeds liveData so that copy in termsAcceptedClicked has a value to build
 * on.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.termsandconditions

import androidx.lifecycle.LiveData

import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.utility.TimeUtility

class TermsAndConditionsViewModel(val sharedPreferencesService: SharedPreferencesService) :
    BaseViewModel<Onboarding>() {

    init {
        liveData.value = Onboarding()
    }

    override fun getLiveData(): LiveData<Onboarding> = liveData

    fun termsAcceptedClicked() {
        // The acceptance time is saved before the state change that triggers navigation away.
        sharedPreferencesService.saveObject(TimeUtility.getCurrentTime(), "acceptedTermsAndConditions")
        liveData.value = liveData.value?.copy(hasAcceptedTermsAndConditions = true)
    }
}

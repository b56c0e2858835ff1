/*
 * Holds the Onboarding state for the privacy policy page. The init block seeds a default value so
 * that the copy calls have something to copy. Accepting sets the flag for the fragment's observer
 * and stores the current time in preferences.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.privacypolicy

import androidx.lifecycle.LiveData

import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.utility.TimeUtility

class PrivacyPolicyViewModel(private val sharedPreferencesService: SharedPreferencesService) : BaseViewModel<Onboarding>() {

    init {
        liveData.value = Onboarding()
    }

    override fun getLiveData(): LiveData<Onboarding> {
        return liveData
    }

    fun privacyPolicyAcceptedClicked() {
        // postValue delivers the change later on the main thread, so the timestamp below is saved
        // before observers see the flag.
        liveData.postValue(liveData.value?.copy(hasAcceptedPrivacyPolicy = true))

        // Stores when the privacy policy was accepted
        sharedPreferencesService.saveObject(TimeUtility.getCurrentTime(), "accepterPrivacyPolicy")
    }

}

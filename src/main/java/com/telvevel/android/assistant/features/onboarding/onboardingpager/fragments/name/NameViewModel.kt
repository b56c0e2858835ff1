package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.name

import androidx.lifecycle.LiveData

import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.models.Onboarding

import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

class NameViewModel(private val onboardingDataService: OnboardingDataService) : BaseViewModel<Onboarding>() {
    init {
        liveData.value = Onboarding()
    }

    override fun getLiveData(): LiveData<Onboarding> {
        return liveData
    }

    fun getLocalStudentData() {
        val studentData = onboardingDataService.getStudentData()

        // A stored name is only copied in when present, so an empty profile leaves the default
        // value in place.
        if (studentData.hasName()) {
            liveData.value = liveData.value?.copy(studentNamePrefill = studentData.name)
        }

        liveData.value = liveData.value?.copy(universityName = studentData.university.name)
    }

    fun saveName(name: String) {
        // The flag is cleared before the save starts, so a second submit can't begin while this
        // one is pending.
        liveData.postValue(liveData.value?.copy(hasValidName = false))

        // Only the trimmed name is saved; updateName keeps the raw text.
        val disposable = onboardingDataService.saveStudentProfile(name.trim())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                liveData.postValue(liveData.value?.copy(hasSubmittedName = true))
            }, {
                // On failure hasSubmittedName stays false, so the observer never advances, and the
                // name is valid again, so it can be saved once more.
                Timber.e(it, "There was an error sending the data.")
                liveData.postValue(liveData.value?.copy(hasValidName = true))
            })


        add(disposable)
    }

    fun updateName(name: String) {
        // Any non-empty string counts as valid, so whitespace alone passes this check.
        // Typing replaces the prefill, so the field is filled from the stored student only once.
        liveData.postValue(liveData.value?.copy(studentName = name, studentNamePrefill = "", hasValidName = name.isNotEmpty()))
    }

}

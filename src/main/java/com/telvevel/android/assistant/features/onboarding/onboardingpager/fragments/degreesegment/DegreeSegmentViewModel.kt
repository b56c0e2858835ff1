/*
 * Keeps the degree step in the inherited LiveData. Loading fills degreeList, taps flip the
 * selected flags of the held Segment objects, and saving either calls the data service or sets the
 * skip flag. Every change posts a copy of the current value, and subscriptions go through add.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.degreesegment

import androidx.lifecycle.LiveData

import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.models.Segment

import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

/**
 * Holds the degree-selection step state in one Onboarding value, as the year and residence steps
 * do.
 */
class DegreeSegmentViewModel(
    private val onboardingDataService: OnboardingDataService
) : BaseViewModel<Onboarding>() {

    init {
        // Set with value, not postValue, so it is there at once. Each later copy call needs it,
        // since on a null value the call posts null.
        liveData.value = Onboarding()
    }

    override fun getLiveData(): LiveData<Onboarding> = liveData

    fun getDegreeData() {
        add(onboardingDataService.getDegreeSegmentList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ degreeList ->
                liveData.postValue(liveData.value?.copy(degreeList = degreeList, hasSelectedDegree = degreeList.any { it.selected }))
            }, { error ->
                Timber.e(error, "There was an error getting the data")
                // The fragment answers this flag by restarting at the splash screen.
                liveData.postValue(liveData.value?.copy(hasNetworkError = true))
            }))
    }

    /**
     * Single-choice and toggling: the tapped segment flips and every other one is cleared.
     */
    fun currentSelectedItem(item: Segment) {
        val degreeList = liveData.value?.degreeList ?: emptyList()
        // Changes the Segment objects in place. With A selected, tapping B gives A false and B
        // true, and tapping B again leaves none selected.
        degreeList.forEach { it.selected = it.id == item.id && !it.selected }
        liveData.postValue(liveData.value?.copy(degreeList = degreeList, hasSelectedDegree = degreeList.any { it.selected }))
    }

    /**
     * Saves the selected degree, or lets the user move on when none is selected.
     */
    fun saveCurrentSelectedItem() {
        // With no selection the id is empty and the step is skipped; if the loaded list had
        // several segments selected, the last one wins.
        val id = liveData.value?.degreeList?.findLast { it.selected }?.id.orEmpty()
        if (id.isBlank()) {
            liveData.postValue(liveData.value?.copy(advanceWithNoDegreeSelected = true))
        } else {
            add(onboardingDataService.saveStudentDegree(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A failed save is only logged; no flag changes, so the step stays where it
                    // is.
                    liveData.postValue(liveData.value?.copy(hasSavedDegree = true))
                }, { error ->
                    Timber.e(error, "There was an error sending the data")
                }))
        }
    }
}

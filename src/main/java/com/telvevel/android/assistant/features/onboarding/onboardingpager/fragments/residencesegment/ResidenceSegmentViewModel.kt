/*
 * Keeps the residence step's Onboarding state in LiveData and changes it only by posting copies of
 * the current value. Loading replaces the segment list, and a tap toggles one segment so that at
 * most one is selected. Saving either sends the selected id to the data service or flags that the
 * user moved on without a choice. hasSelectedResidence is recomputed from the list on every list
 * change, so the screen only reads flags. Each Rx subscription is handed to add.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.residencesegment

import androidx.lifecycle.LiveData

import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.models.Segment
import com.telvevel.android.assistant.models.Student

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import timber.log.Timber

class ResidenceSegmentViewModel(private val onboardingDataService: OnboardingDataService) : BaseViewModel<Onboarding>() {

    override fun getLiveData(): LiveData<Onboarding> = liveData


    init {
        // Seeds a non-null state, because every update builds on liveData.value?.copy and a null
        // value here would make those updates post null.
        liveData.value = Onboarding()
    }

    fun getResidenceData() {
        add(onboardingDataService.getResidenceSegmentList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( Consumer<List<Segment>> { residenceList ->
                liveData.postValue(liveData.value?.copy(residenceList = residenceList, hasSelectedResidence = findSelectedResidence(residenceList)))
            }, Consumer<Throwable> { error ->
                Timber.e(error ,"There was an error sending the data")
            }))
    }

    fun currentSelectedItem(item: Segment) {
        // updateList toggles the segments in place, so it runs once
        val residenceList = updateList(item, liveData.value?.residenceList ?: emptyList())
        liveData.postValue(liveData.value?.copy(residenceList = residenceList, hasSelectedResidence = findSelectedResidence(residenceList)))
    }

    fun saveCurrentSelectedItem() {
        // findLast takes the last selected segment, and after a tap at most one is selected. With
        // nothing selected, the id is empty.
        val studentResidenceId : String = liveData.value?.residenceList?.findLast { it.selected }?.id ?: ""

        //If no residence option is selected but the user still advances
        if(studentResidenceId.isBlank()) {
            liveData.postValue(liveData.value?.copy(advanceWithNoResidenceSelected = true))
        }
        else {
            add(onboardingDataService.saveStudentResidence(studentResidenceId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Student> {
                    // Only a successful save sets the flag. On error the state stays unchanged and
                    // the error is only logged.
                    liveData.postValue(liveData.value?.copy(hasSavedResidence = true))
                }, Consumer<Throwable> { error ->
                    Timber.e(error, "There was an error sending the data")
                }))
        }
    }

    private fun findSelectedResidence(items: List<Segment>): Boolean {
        return items.any { it.selected }
    }

    // Toggles the tapped segment and deselects all others, updating the segments in place
    private fun updateList(item: Segment, currentItems: List<Segment>): List<Segment> {
        val newSegmentList = mutableListOf<Segment>()

        currentItems.forEach {
            // Tapping A in [A off, B on] gives [A on, B off], while tapping B instead turns both
            // off.
            val isSelected = it.id == item.id && !it.selected
            it.selected = isSelected
            newSegmentList.add(it)
        }

        return newSegmentList
    }
}

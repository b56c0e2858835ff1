/*
 * Holds the year step's onboarding state as one Onboarding value in the base class's liveData, and
 * replaces it with a changed copy on every update. getYearData loads the year segments,
 * currentSelectedItem changes which one is chosen, and saveCurrentSelectedItem either saves the
 * chosen id or flags that the user moves on without one. Each outcome reaches the screen as a flag
 * on the copy: hasSelectedYear, hasSavedYear, hasNetworkError or advanceWithNoYearSelected.
 */
package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.yearsegment

import androidx.lifecycle.LiveData

import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.models.Segment

import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

class YearsSegmentViewModel(
    private val onboardingDataService: OnboardingDataService
) : BaseViewModel<Onboarding>() {

    /**
     * Starts with an empty Onboarding so the copy calls below have a value to copy; if the value
     * were null, they would post null.
     */
    init {
        liveData.value = Onboarding()
    }


    /**
     * Replaces the list with the loaded segments and sets hasSelectedYear from the selection flags
     * the segments arrive with.
     */
    fun getYearData() {
        val disposable = onboardingDataService.getYearSegmentList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                liveData.postValue(
                    liveData.value?.copy(
                        yearsList = it,
                        hasSelectedYear = findSelectedYear(it)
                    )
                )
            },
                {
                    Timber.e(it, "There was an error sending the data")
                    // Keeps the existing list and only sets hasNetworkError, so the screen can still show
                    // the old items.
                    liveData.postValue(
                        liveData.value?.copy(
                            hasNetworkError = true
                        )
                    )
                }
            )
        add(disposable)
    }

    fun currentSelectedItem(item: Segment) {
        val yearsList = liveData.value?.yearsList ?: emptyList()
        // updateList toggles selection in place, so it must run only once
        val list = updateList(item, yearsList)
        liveData.postValue(
            liveData.value?.copy(
                yearsList = list,
                hasSelectedYear = findSelectedYear(list)
            )
        )
    }

    fun saveCurrentSelectedItem(){
        // findLast takes the last selected entry. Once updateList has run, at most one entry is
        // selected, so it is that one.
        val selectedYear = getLiveData().value?.yearsList?.findLast {
            it.selected
        }
        val id = selectedYear?.id.orEmpty()
        // A blank or missing id means nothing is selected, so the flag to move on without a year is posted
        // instead of a save call.
        if (id.isNotBlank()) {
            val disposable = onboardingDataService
                .saveStudentYear(id)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    liveData.postValue(
                        liveData.value?.copy(
                            hasSavedYear = true
                        )
                    )
                }, {
                    Timber.e(it, "There was an error sending the data")
                    liveData.postValue(liveData.value?.copy(hasNetworkError = true))
                })
            add(disposable)
        } else {
            liveData.postValue(
                liveData.value?.copy(
                    advanceWithNoYearSelected = true
                )
            )
        }
    }

    /**
     * Returns true as soon as any segment is selected; an empty list gives false.
     */
    private fun findSelectedYear(items: List<Segment>): Boolean {
        for (item in items)
            if (item.selected)
                return true
        return false
    }

    /**
     * A segment ends up selected only if it is the tapped one and was not selected before, so
     * every other entry is cleared. Example: with A selected, tapping B gives A off and B on;
     * tapping B again leaves both off.
     */
    private fun updateList(item: Segment, currentItems: List<Segment>): List<Segment> {
        val list = mutableListOf<Segment>()
        currentItems.forEach {
            it.selected = (it.id == item.id && it.selected == false)
            list.add(it)
        }
        return list
    }

    override fun getLiveData(): LiveData<Onboarding> {
        return liveData
    }


}

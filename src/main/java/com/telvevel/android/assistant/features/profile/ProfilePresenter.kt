/*
 * Connects the profile screen to OnboardingDataService. Saving a field forwards its text to the
 * service and delivers the result on the main thread. Listing a field returns a fresh mutable copy
 * of the service's choices. Loading the profile starts four subscriptions, each handed to the base
 * class's add. The profile goes to the attached view and is then saved locally, while the degree,
 * year and residence lists are written to SharedPreferencesService.
 */
package com.telvevel.android.assistant.features.profile

import com.telvevel.android.assistant.core.BasePresenter
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

class ProfilePresenter(
        private val onboardingDataService: OnboardingDataService,
        private val sharedPreferencesService: SharedPreferencesService)
    : BasePresenter<ProfileContract.View>(), ProfileContract.Presenter {

    override fun saveValue(fieldKey: String, text: CharSequence): Observable<String> {
        return onboardingDataService.updateStudentInfo(fieldKey, text.toString())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getProfileListItems(fieldKey: String): MutableList<String> {
        // toMutableList builds a new list, so callers can edit the result without changing what
        // the service returned.
        return onboardingDataService.getProfileDataList(fieldKey).toMutableList()
    }

    override fun getStudentProfile() {
        // Failures here and below are only logged, so the view is never told that loading failed.
        add(onboardingDataService.getStudentProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // view is nullable, so with no view attached the profile is still saved
                    // locally but not shown.
                    view?.setStudentProfile(it)
                    onboardingDataService.saveStudentProfileLocally(it)
                }, { exception ->
                    Timber.e(exception, "There was an error sending the data")
                }))

        // The three list subscriptions have no observeOn, so each save runs on whatever thread the
        // service's stream emits on.
        add(onboardingDataService.getDegreeSegmentList()
                .subscribe({
                    sharedPreferencesService.saveDegreeList(it)
                }, { exception ->
                    Timber.e(exception, "Error fetching degree list data: %s", exception.localizedMessage)
                }))

        add(onboardingDataService.getYearSegmentList()
                .subscribe({
                    sharedPreferencesService.saveYearList(it)
                }, { exception ->
                    Timber.e(exception, "Error fetching year list data %s", exception.localizedMessage)
                }))

        add(onboardingDataService.getResidenceSegmentList()
                .subscribe({
                    sharedPreferencesService.saveResidenceList(it)
                }, { exception ->
                    Timber.e(exception, "Error fetching residence list data %s", exception.localizedMessage)
                }))

        Timber.d("Getting degrees, years, and residences")
        onboardingDataService.getDegreeSegmentList()
        onboardingDataService.getYearSegmentList()
        onboardingDataService.getResidenceSegmentList()
    }
}

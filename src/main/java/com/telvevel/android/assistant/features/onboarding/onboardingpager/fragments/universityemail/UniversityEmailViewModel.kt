package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.universityemail

import androidx.lifecycle.LiveData
import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.models.EmailCodeResponse
import com.telvevel.android.assistant.models.Onboarding
import com.telvevel.android.assistant.utility.ValidationUtility
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class UniversityEmailViewModel(
        val onboardingDataService: OnboardingDataService
) : BaseViewModel<Onboarding>() {

    init {
        // Seeding a default state lets every later copy() run; a null value would make those
        // updates post null.
        liveData.value = Onboarding()
    }

    override fun getLiveData(): LiveData<Onboarding> = liveData

    /**
     * Checks if the user has provided a valid email, emitting the result into the live data; a new
     * entry also clears the errors of the last one
     *
     * @param email The user submitted email address
     */
    fun verifyEmail(email: String) {
        liveData.postValue(liveData.value?.copy(hasValidEmail = ValidationUtility.verifyEmail(email), hasEmailErrors = false))
    }

    /**
     * Sends the request to get the email code
     *
     * @param email The email the user has provided
     */
    fun sendCode(email: String) {
        // Marking the email invalid disables the send button until the response arrives, blocking
        // duplicate requests.
        liveData.postValue(liveData.value?.copy(hasValidEmail = false))

        val disposable = onboardingDataService.requestSecurityCode(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    when (response.code()) {
                        // Only 201 counts as success; status codes other than 201 and 404 make the
                        // email sendable again.
                        201 -> liveData.postValue(liveData.value?.copy(hasEmailErrors = false, hasRequestedCode = true))
                        404 -> {
                            try {
                                val gson = Gson()
                                // A missing or unparseable error body makes fromJson return null
                                // or throw a Gson exception, neither of which this catch handles:
                                // both reach the error handler below.
                                val errors = gson.fromJson(
                                        response.errorBody()?.string(),
                                        EmailCodeResponse::class.java
                                ).errors

                                liveData.postValue(
                                        liveData.value?.copy(
                                                hasValidEmail = true,
                                                hasEmailErrors = true,
                                                emailErrors = errors
                                        )
                                )
                            } catch (exception: NoSuchFieldException) {
                                Timber.e(exception, "Error: %s", exception.localizedMessage)
                            }
                        }
                        else -> liveData.postValue(liveData.value?.copy(hasValidEmail = true))
                    }
                }, { error ->
                    // A failed request, or an error body that can't be read, makes the email
                    // sendable again.
                    Timber.e(error, "There was an error sending the data")
                    liveData.postValue(liveData.value?.copy(hasValidEmail = true))
                })

        // Registering the subscription lets the base view model dispose it, so a late response is
        // not delivered after the view model is cleared.
        add(disposable)
    }

}

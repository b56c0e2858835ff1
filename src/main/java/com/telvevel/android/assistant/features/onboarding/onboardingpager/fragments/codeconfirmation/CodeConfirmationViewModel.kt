package com.telvevel.android.assistant.features.onboarding.onboardingpager.fragments.codeconfirmation

import androidx.lifecycle.LiveData
import com.telvevel.android.assistant.core.BaseViewModel
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.models.AuthenticatedStudent
import com.telvevel.android.assistant.models.EmailAuthenticationRequest
import com.telvevel.android.assistant.models.Onboarding
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class CodeConfirmationViewModel(
        val onboardingDataService: OnboardingDataService
) : BaseViewModel<Onboarding>() {

    init {
        // Starts from a default Onboarding, because every update copies the current value; with no
        // value, each post would be null.
        liveData.value = Onboarding()
    }

    override fun getLiveData(): LiveData<Onboarding> = liveData

    /**
     * Any typed code may be sent; a new entry also clears the errors of the last one.
     *
     * @param code The code as typed so far
     */
    fun verifyCode(code: String) {
        // Blank text, including spaces only, disables confirming.
        liveData.postValue(liveData.value?.copy(hasValidCode = code.isNotBlank(), hasCodeErrors = false))
    }

    /**
     * Sends the code with the email it was requested for. On 201 the token and student are
     * stored; on 404 the server's errors are posted.
     *
     * @param code The code the user has typed
     */
    fun confirmAccount(code: String) {
        // Disables the confirm button until the answer arrives, blocking duplicate requests.
        liveData.postValue(liveData.value?.copy(hasValidCode = false))

        // Uses the email stored when the code was requested.
        val request = EmailAuthenticationRequest(onboardingDataService.getStudentEmail(), code)
        val disposable = onboardingDataService.sendCodeForAuthorization(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    when (response.code()) {
                        // Only 201 and 404 are handled; any other status posts nothing.
                        201 -> {
                            onboardingDataService.saveStudentInfo(response.body())
                            liveData.postValue(liveData.value?.copy(hasCodeErrors = false, codeIsVerified = true))
                        }
                        404 -> {
                            // The 404 body is parsed as an AuthenticatedStudent only to read its
                            // errors.
                            val errors = Gson().fromJson(
                                    response.errorBody()?.string(),
                                    AuthenticatedStudent::class.java
                            ).errors

                            // hasValidCode goes back to true, so the code can be sent again after
                            // an error.
                            liveData.postValue(
                                    liveData.value?.copy(
                                            hasValidCode = true,
                                            hasCodeErrors = true,
                                            codeErrors = errors
                                    )
                            )
                        }
                    }
                }, { error ->
                    Timber.e(error, "There was an error sending the data")
                })

        add(disposable)
    }
}

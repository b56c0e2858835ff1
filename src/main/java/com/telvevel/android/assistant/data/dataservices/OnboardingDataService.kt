package com.telvevel.android.assistant.data.dataservices

import com.telvevel.android.assistant.data.api.AuthenticationAPIClient
import com.telvevel.android.assistant.data.api.StudentAPIClient
import com.telvevel.android.assistant.models.AuthenticatedStudent
import com.telvevel.android.assistant.models.EmailAuthenticationRequest
import com.telvevel.android.assistant.models.EmailCodeRequest
import com.telvevel.android.assistant.models.EmailCodeResponse
import com.telvevel.android.assistant.models.Segment
import com.telvevel.android.assistant.models.Student

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * OnboardingDataService is responsible for authenticating the user, sending up, editing, and
 * retrieving the user's account information, and retrieving the different profile options
 * for the user.
 */
class OnboardingDataService(
    private val sharedPreferencesService: SharedPreferencesService,
    private val authenticationAPIClient: AuthenticationAPIClient,
    private val studentAPIClient: StudentAPIClient
) {

    /**
     * Request the security code from the backend service for the user account login/authentication.
     * @param email - The student's email address
     * @return an observable containing an instance of [EmailCodeResponse].
     */
    fun requestSecurityCode(email: String):Observable<Response<EmailCodeResponse>> {
        // The email is stored before the request, so getStudentEmail works even if the request
        // fails.
        sharedPreferencesService.saveObject(email,"student_email")
        // Throws if the terms or privacy acceptance flags were never saved.
        return  authenticationAPIClient.requestSecurityCode(getEmailCodeRequest(email))
    }


    /**
     * Creates an instance of [EmailCodeRequest]
     * @return - The [EmailCodeRequest]
     */
    private fun getEmailCodeRequest (email: String): EmailCodeRequest {
        // The double bang throws if the terms flag was never stored, so this flag must be saved
        // before a code is requested.
        val tcAccepted = this.sharedPreferencesService.getObject("acceptedTermsAndConditions", String::class.java)!!
        // The same applies to this key; it must match the key used when the acceptance was saved.
        val ppAccepted = this.sharedPreferencesService.getObject("accepterPrivacyPolicy", String::class.java)!!
        return EmailCodeRequest(email, tcAccepted, ppAccepted)
    }

    /**
     * Sends the user provided security code to the backend to validate and authorize.
     * @param emailAuthenticationRequest - The security code provided from the user.
     * @return - An [AuthenticatedStudent] containing the authenticated student information.
     */
    fun sendCodeForAuthorization (emailAuthenticationRequest: EmailAuthenticationRequest): Observable<Response<AuthenticatedStudent>> {
        return authenticationAPIClient.sendCodeForAuthorization(emailAuthenticationRequest)
    }

    /**
     * Gets the current [Student] profile.
     * @return an observable containing the student's profile.
     */
    fun getStudentProfile():Observable<Student> {
        return studentAPIClient.getStudentProfile()
    }

    /**
     * Saves the student name in the backend.
     * @param name - The student name
     * @return an [Observable<Unit>]
     */
    fun saveStudentProfile(name: String):Observable<Unit> {
        return studentAPIClient.saveStudentProfile(name)
    }

    /**
     * Saves the [AuthenticatedStudent] in the [SharedPreferencesService]
     * @param authStudent - The authenticated student
     */
    fun saveStudentInfo(authStudent: AuthenticatedStudent?) {
        // Throws if authStudent is null despite the nullable parameter. The token is saved before
        // the student.
        saveToken(authStudent!!.token)
        saveStudent(authStudent.student)
    }

    /**
     * Gets the student's information from the [SharedPreferencesService]
     * @return - The [Student] information
     */
    fun getStudentData():Student {
        // The cast throws if no student has been saved yet; call after saveStudentInfo.
        return sharedPreferencesService.getObject("student", Student::class.java) as Student
    }

    /**
     * Gets the student's email from the [SharedPreferencesService]
     * @return - The student's email address
     */
    fun getStudentEmail():String {
        // The cast throws if requestSecurityCode has not stored an email yet.
        return sharedPreferencesService.getObject("student_email", String::class.java) as String
    }

    /**
     * Gets a list of available degrees available from the backend service.
     * @return a list of degree segments.
     */
    fun getDegreeSegmentList():Observable<List<Segment>> {
        // Each emitted list is cached so getProfileDataList and updateStudentInfo can map names to
        // ids offline.
        return studentAPIClient.getDegreeSegmentList().doOnNext{
            degreeSegments ->  sharedPreferencesService.saveDegreeList(degreeSegments)
        }
    }

    /**
     * Gets a list of available year segments available from the backend service.
     * @return a list of year segments.
     */
    fun getYearSegmentList():Observable<List<Segment>> {
        // Cached for the same name-to-id lookups as the degree list.
        return studentAPIClient.getYearSegmentList().doOnNext{
                yearSegments ->  sharedPreferencesService.saveYearList(yearSegments)
        }
    }
    /**
     * Gets a list of available residency segments available from the backend service.
     * @return a list of residence segments.
     */
    fun getResidenceSegmentList():Observable<List<Segment>> {
        // Cached for the same name-to-id lookups as the degree list.
        return studentAPIClient.getResidenceSegmentList().doOnNext{
                residenceSegments -> sharedPreferencesService.saveResidenceList(residenceSegments)
        }
    }

    /**
     * Saves the [Student] to the [SharedPreferencesService]
     * @param student - The current [Student]
     */
    private fun saveStudent(student: Student) {
        sharedPreferencesService.saveObject(student, "student")
    }

    /**
     * Saves the authentication token to the [SharedPreferencesService]
     * @param token - the authentication token.
     */
    private fun saveToken(token: String) {
        sharedPreferencesService.saveObject(token, "auth_token")
    }

    /**
     * Saves the student degree information during onboarding
     * @param selectedItemId - The id of the selected degree item.
     * @return an [Observable<Student>]
     */
    fun saveStudentDegree(selectedItemId:String):Observable<Student> {
        return studentAPIClient.saveStudentDegree(selectedItemId)
    }

    /**
     * Saves the student year information during onboarding
     * @param selectedItemId - The id of the selected year item.
     */
    fun saveStudentYear(selectedItemId:String):Observable<Student> {
        return studentAPIClient.saveStudentYear(selectedItemId)
    }

    /**
     * Saves the student residency information during onboarding
     * @param selectedItemId - The id of the selected residence item.
     */
    fun saveStudentResidence(selectedItemId:String):Observable<Student> {
        return studentAPIClient.saveStudentResidence(selectedItemId)
    }

    /**
     * Sets the onboarding complete parameter, which is stored in [SharedPreferencesService]
     * @param complete - Whether onboarding is complete.
     */
    fun setOnboardingComplete(complete:Boolean) {
        sharedPreferencesService.onboardingComplete(complete)
    }

    /**
     * Saves a copy of the student profile in the [SharedPreferencesService]
     * @param studentProfile - The student that represents the student profile.
     */
    fun saveStudentProfileLocally(studentProfile: Student) {
        sharedPreferencesService.saveObject(studentProfile, "student_profile")
    }

    /**
     * Gets the names of the degrees, years or residencies saved in the [SharedPreferencesService]
     * @param fieldKey - This determines what shared preference segment list to search for. Can be
     * name, degree, year, or residence.
     */
    fun getProfileDataList(fieldKey:String):List<String> {
        // The result keeps the order of the stored segments and may contain duplicate names.
        val names = mutableListOf<String>()
        val segments = sharedPreferencesService.getProfileDataList(fieldKey)
        segments.forEach {
            names.add(it.name)
        }
        return names
    }

    /**
     * Update the student profile information with the information selected (like degree).
     * @param fieldKey - This determines what shared preference segment list to search for. Can be
     * name, degree, year, or residence.
     * @param value - The selected item value.
     * @return an [Observable<String>], which is the selected item value
     */
    fun updateStudentInfo(fieldKey:String, value:String):Observable<String> {

        // For degree, year, and residence items
        if (fieldKey != "name") {
            // If no segment name matches, the id stays empty and an empty id is sent to the
            // backend.
            var id = ""
            // Find the id in the segment list
            val segments = sharedPreferencesService.getProfileDataList(fieldKey)
            // The loop does not stop early, so with duplicate names the last match wins.
            segments.forEach {
                if (it.name == value) {
                    id = it.id
                }
            }

            // Send it to the backend
            return saveUpdatedStudentInfo(fieldKey, id)
                // Save the data to the shared preferences
                .doOnNext { student ->  saveStudentProfileLocally(student) }
                // Get the saved item value
                .map{ student -> when(fieldKey) {
                        "degree" -> student.degree.name
                        "year" -> student.year.name
                        else -> student.residence.name
                    }
                }
        } else {
            // For student names only
            val student = getStudentData()
            // The local copy is updated before the backend call, so it still holds the new name
            // even if that call fails.
            student.name = value
            // Stored under "student_profile", while getStudentData reads "student"; the two keys
            // hold separate copies.
            saveStudentProfileLocally(student)
            // Save the student name in the backend.
            return saveStudentProfile(value)
                .map{value}
                .subscribeOn(Schedulers.io())
       }
    }

    /**
     * Determines what backend service APi to call, based on what item was updated.
     * @param fieldKey - This determines what shared preference segment list to search for. Can be
     * degree, year, or residence.
     * @param id - The id that represents the value selected by the user. Used when sending
     * the value to the backend service.
     */
    private fun saveUpdatedStudentInfo(fieldKey:String, id:String):Observable<Student> {
        // Any key other than "degree" or "year" falls through to the residence call.
        return when (fieldKey) {
            "degree" -> saveStudentDegree(id)
            "year" -> saveStudentYear(id)
            else -> saveStudentResidence(id)
        }
    }

    /**
     * Registers the student device with the backend service.
     */
    fun registerStudentDevice(fcmToken:String):Single<Unit> {
        // The device is registered using the given FCM token.
        return studentAPIClient.registerStudentDevice(fcmToken)
    }

    /**
     * Removes the student device from the backend service.
     */
    fun removeStudentDevice(fcmToken:String):Single<Unit> {
        // The device is removed using the given FCM token.
        return studentAPIClient.removeStudentDevice(fcmToken)
    }


}

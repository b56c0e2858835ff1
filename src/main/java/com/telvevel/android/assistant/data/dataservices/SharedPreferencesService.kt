/*
 * Stores app state in Android SharedPreferences, either as raw booleans and strings or as Gson
 * JSON strings under fixed keys. saveObject and getObject are the shared path for most typed
 * values, and profile option lists and the analytics queue are decoded with TypeToken so their
 * generic element types survive. Writes use apply(), so later reads in the same process see the
 * new value at once while the disk write finishes in the background. The analytics queue is kept
 * as one JSON array that is read, extended and rewritten whole on each add. Session start and end
 * times are stored here for the socket layer to submit.
 */
package com.telvevel.android.assistant.data.dataservices

import android.content.SharedPreferences
import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.Segment
import com.telvevel.android.assistant.models.Student
import com.telvevel.android.assistant.models.University
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class SharedPreferencesService(val sharedPreferences: SharedPreferences, val gson: Gson) {

    // Generic saving and retrieving
    fun <T : Any> saveObject(value: T, key: String) {
        // Every value goes through Gson first, so even a plain String is stored JSON-quoted: "abc"
        // is saved as "\"abc\"". That is why such values must be read back through getObject and
        // not with getString.
        sharedPreferences.edit().putString(key, gson.toJson(value)).apply()
    }

    fun <T> getObject(key: String, type: Class<T>): T? {
        return gson.fromJson(sharedPreferences.getString(key, ""), type)
    }

    // Onboarding
    fun onboardingComplete(completed: Boolean) {
        sharedPreferences.edit().putBoolean("onboarding_complete", completed).apply()
    }

    fun isOnboarded(): Boolean {
        // Both conditions must hold: the flag is true and the auth_token string is non-empty.
        return sharedPreferences.getBoolean("onboarding_complete", false) && sharedPreferences.getString("auth_token", "")!!.isNotEmpty()
    }

    // Student Profile
    fun hasStudentProfile(): Boolean {
        return sharedPreferences.contains("student_profile")
    }

    fun getStudentProfile(): Observable<Student> {
        // Requires a saved profile, so check hasStudentProfile first. The value is read once, when
        // this method is called, not when the Observable is subscribed.
        return Observable.just(getObject("student_profile", Student::class.java) as Student)
    }

    companion object {
        const val START_SESSION = "start_session"
        const val END_SESSION = "end_session"
        const val ANALYTICS_QUEUE = "analytics_queue"
        /**
         * Maps the stored student profile to its university field, taking the service as an
         * argument so it can be passed around as a function.
         */
        val university: (SharedPreferencesService) -> Observable<University?> = { sharedPreferencesService: SharedPreferencesService -> sharedPreferencesService.getStudentProfile().map { it.university } }
    }

    fun clearSharedPreferences() {
        // Removes every key, including the onboarding flag, tokens, profile, option lists and the
        // analytics queue.
        sharedPreferences.edit().clear().apply()
    }

    // Profile Options
    fun saveDegreeList(degreeSegments: List<Segment>) {
        saveObject(degreeSegments, "degree_list")
    }

    fun saveYearList(yearSegments: List<Segment>) {
        saveObject(yearSegments, "year_list")
    }

    fun saveResidenceList(residenceSegments: List<Segment>) {
        saveObject(residenceSegments, "residence_list")
    }

    fun getProfileDataList(fieldKey: String): List<Segment> {

        // Only "degree" and "year" select their own lists; any other key, for example "residence"
        // or "campus", reads residence_list.
        val savedJson = when (fieldKey) {
            "degree" -> sharedPreferences.getString("degree_list", "")
            "year" -> sharedPreferences.getString("year_list", "")
            else -> sharedPreferences.getString("residence_list", "")
        }

        // The anonymous TypeToken subclass keeps the List<Segment> element type, so Gson builds
        // Segment objects rather than generic maps.
        val listType = object : TypeToken<List<Segment>>() {}.type
        return gson.fromJson<List<Segment>>(savedJson, listType)
    }

    // Device Token
    fun hasFCMToken(): Boolean {
        return sharedPreferences.contains("fcm_token")
    }


    fun registerFCMToken(fcmToken: String) {
        saveObject(fcmToken, "fcm_token")
    }

    fun getDeviceToken(): String {
        return getObject("fcm_token", String::class.java) ?: ""
    }


    // Analytics
    fun addToAnalyticsQueue(analytic: Analytic) {
        val queue = getAnalyticsQueue()
        queue.add(analytic)
        // Rewrites the whole array each time: a stored queue of 2 items is decoded, grows to 3,
        // and all 3 are serialized again.
        saveObject(queue, ANALYTICS_QUEUE)
    }

    fun getAnalyticsQueue(): ArrayList<Analytic> {
        val queue = sharedPreferences.getString(ANALYTICS_QUEUE, "")
        val type = object : TypeToken<ArrayList<Analytic>>() {}.type
        // A missing or blank entry gives a fresh empty list, so callers can always add to the
        // result.
        return if (queue!!.isBlank()) {
            ArrayList()
        } else {
            gson.fromJson(queue, type)
        }
    }

    fun clearAnalyticsQueue() {
        sharedPreferences.edit().remove(ANALYTICS_QUEUE).apply()

    }

    fun startSession(time: String) {
        saveObject(time, START_SESSION)
    }

    fun endSession(time: String) {
        saveObject(time, END_SESSION)
    }

    fun getSessionStart(): String? {
        return getObject(START_SESSION, String::class.java)
    }

    fun getSessionEnd(): String? {
        return getObject(END_SESSION, String::class.java)
    }

    fun getAppUserId(): String? {
        // The ?. yields null when decoding gives no Student, instead of throwing as
        // getStudentProfile would.
        return getObject("student_profile", Student::class.java)?.id
    }
}

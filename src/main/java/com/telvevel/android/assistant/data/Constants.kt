/*
 * Collects the app's fixed strings in a companion object so code reads them as Constants.NAME.
 * These are the API path prefix, backend addresses that system properties can override, and keys
 * and labels for preferences, notifications, feedback, feed items and push data.
 */
package com.telvevel.android.assistant.data

class Constants {
    companion object {
        /**
         * Prefixed to every route in the API interfaces; being const, it can sit inside their
         * annotation strings, which must be compile-time constants.
         */
        const val API_VERSION = "/api/v1"
        const val WEBSOCKET_ACTION = "com.telvevel.assistant.WEBSOCKET_ACTION"

        /**
         * Backend addresses: the system properties point a run or a test at another server.
         */
        val API_URL: String get() = System.getProperty("assistant.api.url", "https://app.telvevel.com")
        /**
         * Both are getters, so each read looks the property up again; a property set after startup
         * applies to later reads.
         */
        val CABLE_URL: String get() = System.getProperty("assistant.cable.url", "wss://app.chatservice.example/cable")


        const val RETROFIT = "retrofit"
        const val AUTH_RETROFIT = "authRetrofit"
        const val OKHTTP = "okhttp"
        const val AUTH_OKHTTP = "authOkHttp"

        //Shared Preference Keys
        const val AUTH_TOKEN = "auth_token"
        const val SOCKET_WORKER = "socket_worker"
        const val STUDENT = "student"
        const val ONBOARDING_COMPLETE = "onboarding_complete"
        const val STUDENT_EMAIL = "student_email"
        const val STUDENT_PROFILE = "student_profile"
        const val DEGREE_LIST = "degree_list"
        const val RESIDENCE_LIST = "residence_list"
        const val YEAR_LIST = "year_list"
        const val FCM_TOKEN = "fcm_token"
        /**
         * Stored preferences are found by these string values, not by the constant names, so
         * changing a value loses anything saved under the old one.
         */
        const val ACCEPTED_TERMS_AND_CONDITIONS = "acceptedTermsAndConditions"
        const val ACCEPTED_PRIVACY_POLICY = "accepterPrivacyPolicy"

        //Notification Constants
        const val POSITIVE = "positive"
        const val NEGATIVE = "negative"
        const val NEUTRAL = "neutral"
        const val REQUIRED_EVENT = "Required Event"

        //Feedback Constants
        const val EMAIL_SUBJECT = "Feedback on Assistant for Android"
        const val EMAIL_SUPPORT = "support@campushelper.example"
        const val PRIVACY_URL = "https://app.campushelper.example/students/privacy"
        const val TERMS_URL = "https://app.campushelper.example/students/terms"

        //Feed Constants
        const val ASSESSMENT = "assessment"
        const val ARTICLE = "article"
        const val EVENT = "event"
        const val VIDEO = "video"
        const val IMAGE = "image"
        const val CANCEL = "cancel"
        const val SAVE = "save"

        //FireBase Constants
        const val THREAD_ID = "thread_id"
        const val URL = "url"

        //Miscellaneous
        const val SUBSCRIPTION = "subscription"
    }

}

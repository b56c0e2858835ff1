/*
 * Declares the profile screen's contracts: the presenter loads, saves and lists student profile
 * data, and the view only receives a loaded Student.
 */
package com.telvevel.android.assistant.features.profile

import com.telvevel.android.assistant.core.BasePresenterContract
import com.telvevel.android.assistant.models.Student

import io.reactivex.Observable

interface ProfileContract {
    interface View {
        fun setStudentProfile(studentProfile: Student)
    }

    interface Presenter : BasePresenterContract<View> {
        fun saveValue(fieldKey: String, text: CharSequence): Observable<String>
        fun getStudentProfile()
        /**
         * Returns the choices for one profile field at once, not through a callback or stream.
         */
        fun getProfileListItems(fieldKey: String): MutableList<String>
    }
}

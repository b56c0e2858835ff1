/*
 * Thin pass-through over ConversationAPIClient for listing conversation threads, loading one
 * thread and starting a new one, plus reading the stored student from SharedPreferencesService.
 * Calls are lazy, so nothing runs until a caller subscribes.
 */
package com.telvevel.android.assistant.data.dataservices

import com.telvevel.android.assistant.data.api.ConversationAPIClient
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.Student

import io.reactivex.Observable
import io.reactivex.Single

class ConversationDataService(
    private var conversationAPIClient: ConversationAPIClient,
    private var sharedPreferencesService: SharedPreferencesService) {

    fun getConversationThreads():Observable<List<ConversationThread>> {
        // Unwraps the client's response wrapper so callers get only the list of threads.
        return conversationAPIClient.getConversationThreads()
            .map { it.threads }
    }

    fun getConversation(thread_id:String):Observable<ConversationThread> {
        return conversationAPIClient.getConversation(thread_id)
    }

    /**
     * Emits exactly one ConversationThread, the thread created from the opening text.
     */
    fun startNewConversation(text:String):Single<ConversationThread> {
        return conversationAPIClient.startNewConversation(text)
    }

    /**
     * Despite the name, this returns the whole Student read from SharedPreferencesService, not
     * from the backend; callers take the field they need.
     */
    fun getUniversityName():Observable<Student> {
        return sharedPreferencesService.getStudentProfile()
    }

}

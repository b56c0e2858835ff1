// Part of the backend stand-in's start (see AppStart.kt): what the phone's OS does for the app
// under Robolectric, and what a person would read on its screen.
package com.telvevel.android.assistant.backend

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.telvevel.android.assistant.data.websockets.WebSocketsService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

object Phone {

    /**
     * Creates the real WebSocketsService and registers its binder, so the app's bindService
     * reaches it as on a phone (Robolectric does not create bound services by itself). The
     * connection is handed over within bindService, before any answer of the backend.
     */
    fun bindWebSocketsService(): WebSocketsService {
        val application = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(WebSocketsService::class.java)
        shadowOf(application).setComponentNameAndServiceForBindService(
            ComponentName(application, WebSocketsService::class.java), service.onBind(null))
        // This hands the connection over inside bindService, unlike Android, which always calls
        // onServiceConnected later on the main thread.
        shadowOf(application).setBindServiceCallsOnServiceConnectedDirectly(true)
        return service
    }

    /** Starts the activity that [intent] names, as the OS would, and brings it to the front. */
    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): ActivityController<Activity> {
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(activityClass, intent).setup()
    }

    /** The next activity [activity] started, launched in its turn. */
    fun follow(activity: Activity): ActivityController<Activity> = launch(shadowOf(activity).nextStartedActivity)

    /** The title and every visible text of the screen, one a line. */
    fun screenText(activity: Activity): String =
        (listOf("[${(activity as? AppCompatActivity)?.supportActionBar?.title ?: activity.title}]") +
            texts(activity.findViewById<View>(android.R.id.content)!!)).joinToString("\n")

    /** Every visible text below [view], in drawing order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().trim())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

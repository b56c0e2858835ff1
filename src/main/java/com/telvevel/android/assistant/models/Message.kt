/*
 * A chat message whose constructor defaults allow building it with no arguments, giving empty
 * strings and a blank Participant. isLastInList and show_avatar are mutable display flags, and the
 * view type comes from passing this to the factory.
 */
package com.telvevel.android.assistant.models

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class Message(
        var id: String = "",
        var created: String = "",
        var body: String = "",
        var creator: Participant = Participant(),
        var isLastInList: Boolean = false,
        var show_avatar: Boolean = true,
        var seen: String = ""
) : ItemViewModel {
    /**
     * USER, STUDENT and TYPING are role strings. Each one lines up by name with one of the layout
     * IDs below.
     */
    companion object {
        const val USER = "user"
        const val STUDENT = "student"
        const val TYPING = "typing"

        const val USER_MESSAGE_VIEW = R.layout.item_user_message
        const val STUDENT_MESSAGE_VIEW = R.layout.item_student_message
        const val TYPING_MESSAGE_VIEW = R.layout.item_typing_message
    }

    override fun type(viewHolderTypeFactory: ViewHolderTypeFactory): Int {
        return viewHolderTypeFactory.type(this)
    }
}

/*
 * Poll answer shown as a list item, with a selected flag that can change after construction. The
 * view type comes from the factory passed in.
 */
package com.telvevel.android.assistant.models

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class PollOption (val id: String, val title: String, var selected: Boolean) : ItemViewModel {

    override fun type(viewHolderTypeFactory: ViewHolderTypeFactory): Int {
        // Passing this as PollOption picks the factory overload for poll options.
        return viewHolderTypeFactory.type(this)
    }

    companion object {
        const val POLL = "poll_button"
        @JvmField
        val POLL_VIEW = R.layout.item_poll_button
    }

}

/*
 * Shows a subscribe toggle button for a ContentDetail, with a label that follows the subscribed
 * flag, and reports the requested new state to the adapter's listener on click.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.Button

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.ContentDetailAdapter
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail

class SubscribeViewHolder(itemView: View) : BaseViewHolder<ContentDetail>(itemView) {
    override fun bind(viewT: ContentDetail, vararg variables: Any?) {
        // The listener must be the first variable; any other value, or an empty array, throws
        // here.
        val listener = variables[0] as ContentDetailAdapter.OnItemClickListener
        itemView.findViewById<Button>(R.id.btn_subscribe).text = if (viewT.subscribed) {
            "Remove from my events"
        } else {
            "Add to my events"
        }
        itemView.findViewById<Button>(R.id.btn_subscribe).setOnClickListener {
            listener.onSubscriptionButtonClick(!viewT.subscribed)
        }
    }
}

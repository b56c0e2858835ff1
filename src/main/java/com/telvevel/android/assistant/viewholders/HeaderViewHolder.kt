/*
 * Fills the top of a content detail, switching layouts on whether event_time has text: an event
 * shows its time and location, while anything else shows a subtitle.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail

class HeaderViewHolder(itemView: View): BaseViewHolder<ContentDetail>(itemView) {
    override fun bind(viewT: ContentDetail, vararg variables: Any?) {
        // All three visibilities rest on the same test, so the subtitle and the time-and-location
        // pair are never shown together. For example, an event_time of " " counts as blank and
        // shows the subtitle.
        itemView.findViewById<TextView>(R.id.txt_content_detail_subtitle).visibility = if (viewT.event_time.isNotBlank()) View.GONE else View.VISIBLE
        itemView.findViewById<TextView>(R.id.txt_event_time).visibility = if (viewT.event_time.isNotBlank()) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.txt_event_location).visibility = if (viewT.event_time.isNotBlank()) View.VISIBLE else View.GONE
        itemView.findViewById<TextView>(R.id.txt_content_detail_title).text = viewT.content_title

        // Only the visible views get new text, and the hidden ones keep what an earlier bind left.
        if (viewT.event_time.isNotBlank()) {
            itemView.findViewById<TextView>(R.id.txt_event_time).text = viewT.event_time
            itemView.findViewById<TextView>(R.id.txt_event_location).text = viewT.event_location
        } else {
            itemView.findViewById<TextView>(R.id.txt_content_detail_subtitle).text = viewT.content_subtitle
        }
    }
}

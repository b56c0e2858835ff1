/*
 * Binds a message the student sent. It picks a bubble background from a position string passed in
 * the variables, shows when the message was seen, and renders the HTML body.
 */
package com.telvevel.android.assistant.viewholders

import android.text.Html
import android.view.View
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.utility.TimeUtility

class StudentMessageViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {

    private lateinit var bubbleType: String

    override fun bind(viewT: Message, vararg variables: Any?) {
        // The last String among the variables becomes the bubble type. It is kept across binds,
        // but a first bind with no String makes the when below throw.
        variables.forEach {
            if (it is String) bubbleType = it
        }

        // Any other value sets no background, so the view keeps whichever bubble it already had.
        when (bubbleType) {
            "standard" -> itemView.findViewById<TextView>(R.id.txt_student_message).setBackgroundResource(R.drawable.student_text_bubble)
            "top_multi" -> itemView.findViewById<TextView>(R.id.txt_student_message).setBackgroundResource(R.drawable.student_text_bubble_below)
            "bottom_multi" -> itemView.findViewById<TextView>(R.id.txt_student_message).setBackgroundResource(R.drawable.student_text_bubble_above)
            "middle_multi" -> itemView.findViewById<TextView>(R.id.txt_student_message).setBackgroundResource(R.drawable.student_text_bubble_middle)
        }

        // A null seen value throws here; an empty one clears the seen text a recycled view may
        // still show.
        if(viewT.seen.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.txt_seen_by).text = TimeUtility.getHumanReadableTime(viewT.seen)
        } else {
            itemView.findViewById<TextView>(R.id.txt_seen_by).text = ""
        }

        // The one-argument fromHtml is used on every API level.
        itemView.findViewById<TextView>(R.id.txt_student_message).text = Html.fromHtml(viewT.body)
    }
}

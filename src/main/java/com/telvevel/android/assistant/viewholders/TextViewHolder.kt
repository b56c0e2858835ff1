/*
 * Renders a ContentDetail's HTML into one text view.
 */
package com.telvevel.android.assistant.viewholders

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail

class TextViewHolder(itemView: View) : BaseViewHolder<ContentDetail>(itemView) {
    override fun bind(viewT: ContentDetail, vararg variables: Any?) {
        // From API 24 the flagged overload is used, and FROM_HTML_MODE_COMPACT separates
        // block-level elements with single line breaks. Older versions have only the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemView.findViewById<TextView>(R.id.txt_content).text = Html.fromHtml(viewT.html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            itemView.findViewById<TextView>(R.id.txt_content).text = Html.fromHtml(viewT.html)
        }
    }
}

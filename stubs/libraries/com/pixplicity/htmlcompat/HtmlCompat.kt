// Stand-in for com.pixplicity.htmlcompat, which no registry here serves: hands on to android.text.Html.
package com.pixplicity.htmlcompat

import android.content.Context
import android.text.Html
import android.text.Spanned

object HtmlCompat {
    /**
     * Ignores context, and Html.fromHtml with flags needs API 24, while the library backports it
     * to older versions.
     */
    @Suppress("UNUSED_PARAMETER")
    fun fromHtml(context: Context, source: String, flags: Int): Spanned = Html.fromHtml(source, flags)
}

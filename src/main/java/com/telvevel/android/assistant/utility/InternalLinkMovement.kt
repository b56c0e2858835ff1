/*
 * Lets a listener handle taps on URL spans in a TextView before the default link handling does. On
 * a finger lift it turns the touch point into a text offset and finds the URL span there. The
 * listener gets the link first, and the inherited behaviour runs only when the listener returns
 * false or no span is under the touch.
 */
package com.telvevel.android.assistant.utility

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/** Internal Link Movement Method
 * Classify the link as managable or intended
 * **/
class InternalLinkMovement(private val onLinkClickedListener: OnLinkClickedListener):
    LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view, so padding is removed and scroll is
            // added to map them into the text layout's coordinates.
            var x = event.x.toInt()
            var y = event.y.toInt()

            x -= widget!!.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line: Int = layout.getLineForVertical(y)
            val off: Int = layout.getOffsetForHorizontal(line, x.toFloat())

            // A zero-width range at off returns the spans that cover that character; only the
            // first one is used.
            val spans = buffer!!.getSpans(off, off, URLSpan::class.java)

            if (!spans.isNullOrEmpty()) {
                val url = spans[0].url
                // Returning true consumes the event, so the listener's handling replaces the
                // default link opening.
                return if (!onLinkClickedListener.onLinkClicked(url)) {
                    super.onTouchEvent(widget, buffer, event)
                } else {
                    true
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }

    /**
     * Return true when the link was handled here, or false to let the normal link behaviour
     * proceed.
     */
    interface OnLinkClickedListener {
        fun onLinkClicked(url: String): Boolean
    }
}

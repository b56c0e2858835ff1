/*
 * Binds a notice card from a Feed: the capitalised type, the title, and the HTML content parsed by
 * HtmlCompat, then it queues a "notice.seen" analytic. Helpers come through the variadic
 * arguments. An AnalyticsDataService is needed on this or an earlier bind. An optional link
 * listener routes taps on links in the content through InternalLinkMovement.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.Feed
import com.telvevel.android.assistant.utility.InternalLinkMovement
import com.pixplicity.htmlcompat.HtmlCompat

class NoticeViewHolder(itemView: View): BaseViewHolder<Feed>(itemView) {
    private lateinit var analyticsDataService: AnalyticsDataService
    private lateinit var onLinkClickedListener: InternalLinkMovement.OnLinkClickedListener

    override fun bind(viewT: Feed, vararg variables: Any?) {
        for(variable in variables){
            if(variable is AnalyticsDataService) analyticsDataService = variable
            // The movement method is replaced only when a listener is passed; otherwise the one
            // set by an earlier bind stays on the TextView.
            if(variable is InternalLinkMovement.OnLinkClickedListener){
                onLinkClickedListener = variable
                itemView.findViewById<TextView>(R.id.txt_content).movementMethod = InternalLinkMovement(onLinkClickedListener)
            }
        }

        // type and content must be non-null or the !! throws.
        itemView.findViewById<TextView>(R.id.txt_type).text = viewT.type!!.capitalize()
        itemView.findViewById<TextView>(R.id.txt_title).text = viewT.title
        itemView.findViewById<TextView>(R.id.txt_content).text = HtmlCompat.fromHtml(itemView.context, viewT.content!!, 0)
        analyticsDataService.addToAnalyticsQueue(Analytic("notice", viewT.id, "notice.seen"))
    }
}

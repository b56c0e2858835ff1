/*
 * Binds a content-detail button whose click records a "button.pressed" analytic and then hands the
 * url to a listener method picked by the url scheme. The bind variables must carry both the click
 * listener, in first place, and an AnalyticsDataService.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.Button
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.ContentDetailAdapter
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.ContentDetail

class ButtonViewHolder(itemView: View) : BaseViewHolder<ContentDetail>(itemView) {

    private lateinit  var  analyticsDataService: AnalyticsDataService

    override fun bind(viewT: ContentDetail, vararg variables: Any?) {

        for (variable in variables) {
            if (variable is AnalyticsDataService) {
                analyticsDataService = variable
            }
        }

        // The first variable must be the listener; anything else there makes this cast throw a
        // ClassCastException.
        val listener = variables[0] as ContentDetailAdapter.OnItemClickListener
        itemView.findViewById<Button>(R.id.btn_content).text = viewT.title
        itemView.findViewById<Button>(R.id.btn_content).setOnClickListener {
            analyticsDataService.addToAnalyticsQueue(Analytic("button",viewT.id,"button.pressed"))
            // For example "mailto:someone" gives the type "mailto", and the listener gets
            // "someone", the part after the first colon.
            when(getType(viewT.url)) {
                "tel" -> listener.onButtonViewClickPhone(viewT.url)
                "tandemassistant" -> listener.onButtonViewClickDeepLink(viewT.url)
                "mailto" -> listener.onButtonViewClickMail(viewT.url.split(":")[1])
                else -> listener.onButtonViewClick(viewT.url)

            }
        }
    }

    // scheme part of the url, before the first colon
    internal fun getType(url: String) : String {
        // A url with no colon comes back whole, so it falls through to the generic
        // onButtonViewClick branch; "tel:123" gives "tel".
        return url.split(":")[0]
    }

}

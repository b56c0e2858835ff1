/*
 * Renders a poll card from a Feed: title, HTML description, capitalized type and a vertical list
 * of option buttons, and queues a "poll.seen" analytic on each bind. bind picks its collaborators
 * out of the untyped variables by type, builds a fresh PollingButtonsAdapter from them, hands it
 * the options and feed id, and attaches that adapter to the recycler.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.PollingButtonsAdapter
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.Feed
import com.pixplicity.htmlcompat.HtmlCompat

class PollViewHolder(itemView: View) : BaseViewHolder<Feed>(itemView) {

    lateinit var typeAdapterFactory: ViewHolderTypeFactory
    lateinit var onPollItemClickListener: PollingButtonsAdapter.OnPollItemClickListener
    lateinit var analyticsDataService: AnalyticsDataService
    lateinit var pollButtonAdapter: PollingButtonsAdapter

    override fun bind(viewT: Feed, vararg variables: Any?) {

        // Arguments are matched by type, so their order does not matter, and a later match of the
        // same type wins. The fields persist across binds, so only a holder's first bind must
        // supply all three collaborators, or building the adapter below throws.
        variables.forEach {
            if (it is ViewHolderTypeFactory) typeAdapterFactory = it
            if (it is AnalyticsDataService) analyticsDataService = it
            if (it is PollingButtonsAdapter.OnPollItemClickListener) onPollItemClickListener = it
        }

        pollButtonAdapter = PollingButtonsAdapter(typeAdapterFactory, analyticsDataService, onPollItemClickListener)
        viewT.options?.let {
            pollButtonAdapter.setItems(it, viewT.id)
        }

        itemView.findViewById<RecyclerView>(R.id.recycler_buttons).layoutManager = LinearLayoutManager(itemView.context)
        itemView.findViewById<RecyclerView>(R.id.recycler_buttons).adapter = pollButtonAdapter
        itemView.findViewById<TextView>(R.id.txt_title).text = viewT.title
        // A null description sets null, which clears text left by an earlier poll on a recycled
        // view.
        itemView.findViewById<TextView>(R.id.txt_content).text = viewT.description?.let {
            HtmlCompat.fromHtml(itemView.context, it, 0).trim()
        }

        itemView.findViewById<TextView>(R.id.txt_type).text = viewT.type.capitalize()

        analyticsDataService.addToAnalyticsQueue(Analytic("poll", viewT.id, "poll.seen"))
    }
}

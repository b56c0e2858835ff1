/*
 * Shows the options of one poll as buttons, with holders built by the type factory from a layout
 * resource per option. setItems must run first, because it stores the poll id that click handlers
 * report. A tap sends the poll and option ids to the listener, then marks that option as the only
 * selected one and redraws every row.
 */
package com.telvevel.android.assistant.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.PollOption
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class PollingButtonsAdapter(
    private val typeFactory: ViewHolderTypeFactory,
    val analyticsDataService: AnalyticsDataService,
    private val onPollItemClickListener: OnPollItemClickListener
) :
    RecyclerView.Adapter<BaseViewHolder<PollOption>>() {

    /**
     * Declared lateinit, so a click before setItems has been called throws when pollId is read.
     */
    private lateinit var pollId: String
    private var items: MutableList<PollOption> = ArrayList()

    fun setItems(list: List<PollOption>, pollId: String) {
        this.pollId = pollId
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * If option ids are unique, exactly one option ends up selected: the match becomes true and
     * every other option false.
     */
    private fun updateButtonClicked(optionId: String) {
        items.forEach { item ->
            item.selected = (optionId == item.id)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<PollOption> {
        return typeFactory.createPolling(
            LayoutInflater.from(parent.context).inflate(
                viewType, parent, false
            ), viewType
        )
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This per-option value becomes the layout resource that onCreateViewHolder inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type(typeFactory)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<PollOption>, position: Int) {
        // The listener is told about the click before the selection state changes and the rows
        // redraw.
        holder.itemView.setOnClickListener {
            onPollItemClickListener.onPollItemClick(pollId, items[position].id)
            updateButtonClicked(items[position].id)
        }
        holder.bind(items[position])
    }

    interface OnPollItemClickListener {
        fun onPollItemClick(pollId: String, optionId: String)
    }
}

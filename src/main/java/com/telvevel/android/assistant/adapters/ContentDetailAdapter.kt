/*
 * Shows a list of content details in a RecyclerView, using each item's layout resource id as its
 * view type. The type factory maps an item to its layout and an inflated view to its holder. The
 * two click listeners given through the setters are handed to the holders when they bind. Both are
 * lateinit, so they must be set before the first bind.
 */
package com.telvevel.android.assistant.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.ContentDetail
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import com.telvevel.android.assistant.views.ReactionView

class ContentDetailAdapter(
    private val typeFactory: ViewHolderTypeFactory,
    private val analyticsDataService: AnalyticsDataService
) :
    RecyclerView.Adapter<BaseViewHolder<in ContentDetail>>() {
    private val items = ArrayList<ContentDetail>()
    private lateinit var onItemClickListener: OnItemClickListener
    private lateinit var onReactionClickListener: ReactionView.OnReactionClickListener

    /**
     * Replaces the whole list and redraws every row, without computing a diff.
     */
    fun setItems(list: List<ContentDetail>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    fun setSubscription(event_id: String, subscribed: Boolean) {
        // Sets the flag on every item whose type is "subscription", then redraws the whole list.
        items.filter { it.type == "subscription" }.forEach { it.subscribed = subscribed }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnReactionClickListener(onReactionClickListener: ReactionView.OnReactionClickListener) {
        this.onReactionClickListener = onReactionClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ContentDetail> {
        // viewType is the layout id returned by getItemViewType, so it is inflated directly.
        // attachToRoot is false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return typeFactory.createArticleDetail(view, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The item asks the factory for its layout id, which then drives both inflation and
        // binding.
        return items[position].type(typeFactory)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in ContentDetail>, position: Int) {
        // Reaction rows get the reaction listener. All other rows get the item click listener.
        if (holder.itemViewType == R.layout.view_reaction) {
            holder.bind(items[position], onReactionClickListener, analyticsDataService)
        } else if (holder.itemViewType == R.layout.item_video_view) {
            holder.bind(items[position], onItemClickListener, analyticsDataService)
        } else {
            holder.bind(items[position], onItemClickListener, analyticsDataService)
        }
    }

    /**
     * Callbacks for the buttons in the detail rows, passing the url, mail address, phone number,
     * deep link or new subscription state.
     */
    interface OnItemClickListener {
        fun onButtonViewClick(url: String)
        fun onButtonViewClickMail(mail: String)
        fun onButtonViewClickPhone(phone: String)
        fun onButtonViewClickDeepLink(link: String)
        fun onSubscriptionButtonClick(subscribed: Boolean)
    }
}

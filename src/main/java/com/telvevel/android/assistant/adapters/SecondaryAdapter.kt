/*
 * Shows a list of FeedItem cards inside a collection row, building holders through the shared
 * ViewHolderTypeFactory with the item's view type used as its layout id. Each bind sizes the card
 * from dimension resources according to how many items there are and where the card sits. Clicks
 * go to a listener that must be set first.
 */
package com.telvevel.android.assistant.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.FeedItem
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class SecondaryAdapter(
    private val typeFactory: ViewHolderTypeFactory,
    val analyticsDataService: AnalyticsDataService) : RecyclerView.Adapter<BaseViewHolder<in FeedItem>>() {

    /**
     * lateinit: clicking a row before setOnSecondaryItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onSecondaryItemClickListener: OnSecondaryItemClickListener

    private var items: ArrayList<FeedItem> = ArrayList()

    fun setItems(list: List<FeedItem>){
        this.items.clear()
        this.items.addAll(list)
        this.notifyDataSetChanged()
    }

    /**
     * Returns the adapter itself so the call can be chained after construction.
     */
    fun setOnSecondaryItemClickListener(onSecondaryItemClickListener: OnSecondaryItemClickListener): SecondaryAdapter {
        this.onSecondaryItemClickListener = onSecondaryItemClickListener
        return this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<FeedItem> {
        return typeFactory.createFeedItem(
            LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false),
            viewType
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in FeedItem>, position: Int) {

        holder.itemView.setOnClickListener {
            onSecondaryItemClickListener.onSecondaryItemClick(items[position])
        }

        val height = holder.itemView.resources.getDimensionPixelSize(R.dimen.feed_collectable_height)
        val width = holder.itemView.resources.getDimensionPixelSize(R.dimen.feed_collectable_width)
        val margin = holder.itemView.resources.getDimensionPixelSize(R.dimen.feed_padding)

        // A lone item spans the full width; with two or more items, each card takes the fixed
        // feed_collectable_width instead.
        var params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        if(items.size > 1)
            params = FrameLayout.LayoutParams(width, height)

        // Only gaps between cards get a right margin. With three items, positions 0 and 1 get
        // feed_padding on the right and position 2, the last, gets none; a single item gets none.
        if(items.size == 1 || position == itemCount - 1)
            params.setMargins(0, 0, 0, 0)
        else
            params.setMargins(0, 0, margin, 0)

        holder.itemView.layoutParams = params

        // Unlike the primary adapter, every row here is bound with only the item and the analytics
        // service.
        holder.bind(items[position], analyticsDataService)
    }

    /**
     * Same scheme as the primary feed: the item chooses its layout id through the factory.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type(typeFactory)
    }

    interface OnSecondaryItemClickListener {
        fun onSecondaryItemClick(feedItem: FeedItem)
    }
}

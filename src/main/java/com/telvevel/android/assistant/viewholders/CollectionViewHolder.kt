/*
 * Binds a feed collection as a titled row that holds a horizontal RecyclerView, filled by a
 * SecondaryAdapter built on each bind. The click listener and analytics service come from the bind
 * variables and are passed on to the child adapter. The holder remembers the nested RecyclerView
 * and the item count so that alertAdapterToReleaseVideo can later find the child
 * SubArticleViewHolders and release their players.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.SecondaryAdapter
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.Feed
import timber.log.Timber

class CollectionViewHolder(itemView: View) : BaseViewHolder<Feed>(itemView) {


    lateinit var secondaryClickListener: SecondaryAdapter.OnSecondaryItemClickListener
    lateinit var recyclerView: RecyclerView
    lateinit var adapter : SecondaryAdapter
    /**
     * Item count from the last bind, used as the range of positions to scan when releasing
     * players.
     */
    private var itemsCount : Int = 0

    lateinit var analyticsDataService: AnalyticsDataService

    override fun bind(viewT: Feed, vararg variables: Any?) {
        for (variable in variables) {
            if (variable is SecondaryAdapter.OnSecondaryItemClickListener) {
                secondaryClickListener = variable
            }
            if (variable is AnalyticsDataService) {
                analyticsDataService = variable
            }
        }
        itemView.findViewById<TextView>(R.id.txt_title).text = viewT.title
        itemView.findViewById<TextView>(R.id.txt_subtitle).text = viewT.subtitle

        // A new adapter and factory are made on every bind, so no child state carries over from an
        // earlier feed.
        val viewTypeFactory = ViewHolderTypeFactoryImplementation()
        adapter = SecondaryAdapter(viewTypeFactory,analyticsDataService)
        // Both secondaryClickListener and analyticsDataService must have been set by this or an
        // earlier bind, or the lateinit access throws.
        adapter.setOnSecondaryItemClickListener(secondaryClickListener)

        itemView.findViewById<RecyclerView>(R.id.recycler_content).layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.recycler_content).adapter = adapter
        recyclerView = itemView.findViewById(R.id.recycler_content)
        // Saved before setItems so that the release scan covers all positions of this feed.
        itemsCount = viewT.items.size
        adapter.setItems(viewT.items)
    }

    /**
     * Releases the players of child rows that are currently laid out.
     */
    fun alertAdapterToReleaseVideo() {
        // Before the first bind there is no nested list, so nothing is done.
        if (this::recyclerView.isInitialized) {
            Timber.e("CHILD COUNT IN RECYCLER VIEW %s", itemsCount)
            for (i in 0 until itemsCount) {
                // Positions that are not laid out return null, and the type check below skips
                // them.
                val holder = recyclerView.findViewHolderForAdapterPosition(i)
                if (holder is SubArticleViewHolder) {
                    holder.releasePlayer()
                }
            }
        }
    }


}

/*
 * Feeds a RecyclerView with Feed entries, where each entry's view type is also the layout resource
 * inflated for its row. Holders come from the shared ViewHolderTypeFactory. The first
 * onCreateViewHolder lazily builds one ExoPlayer-backed PlayerModule, and every bind then receives
 * it along with the analytics service and the registered listeners. The listeners must be set
 * before rows are bound or clicked. Detached collection holders are told to release their video.
 */
package com.telvevel.android.assistant.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.Feed
import com.telvevel.android.assistant.models.PlayerModule
import com.telvevel.android.assistant.utility.InternalLinkMovement
import com.telvevel.android.assistant.viewholders.CollectionViewHolder
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class PrimaryFeedAdapter(
    private val typeFactory: ViewHolderTypeFactory,
    val analyticsDataService: AnalyticsDataService
) : RecyclerView.Adapter<BaseViewHolder<in Feed>>() {

    /**
     * All four listeners are lateinit with no default, so reading one before its setter has run
     * throws UninitializedPropertyAccessException; the host must set them before the list is bound
     * or clicked.
     */
    private lateinit var primaryItemClickListener: OnPrimaryItemClickListener
    private lateinit var secondaryItemClickListener: SecondaryAdapter.OnSecondaryItemClickListener
    private lateinit var onWebLinkClickListener: InternalLinkMovement.OnLinkClickedListener
    private lateinit var onPollItemClickListener: PollingButtonsAdapter.OnPollItemClickListener

    /**
     * Owned by the adapter: setItems copies the caller's elements into it, so later changes to the
     * caller's list are not seen until setItems is called again.
     */
    private var items: ArrayList<Feed> = ArrayList()
    /**
     * Assigned in onCreateViewHolder, which RecyclerView runs before a holder can be bound, so
     * onBindViewHolder can read it without a check.
     */
    private lateinit var playerModule: PlayerModule

    fun setOnPrimaryItemClickListener(primaryItemClickListener: OnPrimaryItemClickListener) {
        this.primaryItemClickListener = primaryItemClickListener
    }

    fun setOnSecondaryItemClickListener(secondaryItemClickListener: SecondaryAdapter.OnSecondaryItemClickListener) {
        this.secondaryItemClickListener = secondaryItemClickListener
    }

    fun setOnWebLinkClickListener(onWebLinkClickedListener: InternalLinkMovement.OnLinkClickedListener) {
        this.onWebLinkClickListener = onWebLinkClickedListener
    }

    fun setOnPollClickListener(onPollItemClickListener: PollingButtonsAdapter.OnPollItemClickListener) {
        this.onPollItemClickListener = onPollItemClickListener
    }


    fun setItems(list: List<Feed>) {
        this.items.clear()
        this.items.addAll(list)
        // Full-data change notification, so every visible row is rebound without item animations.
        this.notifyDataSetChanged()
    }

    /**
     * Builds the player with the first holder; later holders share that one module instead of
     * each building a player that is never released.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Feed> {
        if (!this::playerModule.isInitialized) {
            val bandwidthMeter = DefaultBandwidthMeter()

            val trackSelectionFactory = AdaptiveTrackSelection.Factory()

            val extractorsFactory = DefaultExtractorsFactory()

            // The bandwidth meter is passed as the data source's transfer listener, so it measures
            // what this source downloads.
            val dataSourceFactory = DefaultDataSourceFactory(parent.context, Util.getUserAgent(parent.context, "mediaPlayerSample"), bandwidthMeter)

            val trackSelector =  DefaultTrackSelector(trackSelectionFactory)

            val player = SimpleExoPlayer.Builder(parent.context).setTrackSelector(trackSelector).build()

            playerModule = PlayerModule(extractorsFactory, dataSourceFactory, player)
        }

        // viewType is a layout resource id (see getItemViewType), so it is inflated as-is and also
        // tells the factory which holder to build.
        return typeFactory.createFeed(
            LayoutInflater.from(parent.context)
                .inflate(viewType, parent, false),
            viewType
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in Feed>, position: Int) {

        // The lambda reads items at the position captured when this row was bound.
        holder.itemView.setOnClickListener {
            primaryItemClickListener.onPrimaryItemClick(this.items[position])
        }

        // Poll rows also receive the type factory and the poll listener.
        if(holder.itemViewType == R.layout.item_poll_view)
            holder.bind(this.items[position], typeFactory, analyticsDataService, this.onPollItemClickListener)

        // Article rows get a fixed item_height, feed_padding on the left and right, and
        // feed_vertical_spacing below to separate them from the next row.
        if(holder.itemViewType == R.layout.item_article_view) {
            val height = holder.itemView.resources.getDimensionPixelSize(R.dimen.item_height)
            val margin = holder.itemView.resources.getDimensionPixelSize(R.dimen.feed_padding)
            val bottomOffset = holder.itemView.resources.getDimensionPixelSize(R.dimen.feed_vertical_spacing)

            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )
            params.setMargins(margin, 0, margin, bottomOffset)

            holder.itemView.layoutParams = params
        }

        // Collection rows get the secondary listener for their inner list; every other type, poll
        // rows included, is bound with the shared player module and the web link listener.
        if(holder.itemViewType == R.layout.item_collection_view)
            holder.bind(this.items[position], secondaryItemClickListener, analyticsDataService)
        else
            holder.bind(this.items[position], analyticsDataService, playerModule, onWebLinkClickListener)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<in Feed>) {
        super.onViewDetachedFromWindow(holder)

        // Safe cast: any holder that is not a CollectionViewHolder yields null, and nothing
        // happens.
        val collectionViewHolder = holder as? CollectionViewHolder
        collectionViewHolder?.alertAdapterToReleaseVideo()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The Feed picks its own type through the factory; the result is used as the layout id in
        // onCreateViewHolder and compared with R.layout ids in onBindViewHolder.
        return items[position].type(typeFactory)
    }

    interface OnPrimaryItemClickListener {
        fun onPrimaryItemClick(feed: Feed)
    }
}

/*
 * Fills a feed row for an event from a FeedItem: a type label, title, time span and location, then
 * a look chosen by the item's cover. Each bind takes an AnalyticsDataService from its variadic
 * arguments and queues an "event.seen" analytic. The service must come on this bind or an earlier
 * one for this holder before it is read. The two cover branches set or undo the same colours,
 * scrim and image, because a recycled view keeps whatever the previous item set.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.FeedItem
import com.telvevel.android.assistant.utility.TimeUtility
import com.bumptech.glide.Glide

class EventViewHolder(itemView: View): BaseViewHolder<FeedItem>(itemView) {
    /**
     * Kept across binds, so once any bind has passed a service, later binds without one reuse it.
     */
    private lateinit var analyticsDataService: AnalyticsDataService
    // The layout's own text colours, put back when a reused view shows an event with no cover
    private val textColors = itemView.findViewById<TextView>(R.id.txt_type).textColors

    override fun bind(viewT: FeedItem, vararg variables: Any?) {
        // A required event always shows the fixed label; otherwise event_type "workshop" shows as
        // "Workshop". event_type, title, starts, finishes and location must be non-null or the !!
        // throws.
        itemView.findViewById<TextView>(R.id.txt_type).text = if (viewT.required) "Required Event" else viewT.event_type!!.capitalize()
        itemView.findViewById<TextView>(R.id.txt_event_title).text = viewT.title!!
        itemView.findViewById<TextView>(R.id.txt_event_time).text = TimeUtility.extractTimePeriod(viewT.starts!!, viewT.finishes!!)
        itemView.findViewById<TextView>(R.id.txt_event_location).text = viewT.location!!

        // Every extra argument is checked, and if several are services the last one wins.
        for(variable in variables){
            if(variable is AnalyticsDataService) analyticsDataService = variable
        }
        // This is queued on every bind, so an item scrolled back into view is queued again.
        analyticsDataService.addToAnalyticsQueue(Analytic("event", viewT.id, "event.seen"))

        // With no cover the plain background is set, and the white text, scrim and image of a
        // covered item shown before on a reused view are undone.
        if(viewT.cover == null){
            itemView.findViewById<RelativeLayout>(R.id.info_background).background = itemView.context.getDrawable(R.drawable.feed_item_background)
            listOf(R.id.txt_type, R.id.txt_event_title, R.id.txt_event_time, R.id.txt_event_location)
                .forEach { itemView.findViewById<TextView>(it).setTextColor(textColors) }
            itemView.findViewById<FrameLayout>(R.id.frame_scrim).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.img_background).visibility = View.GONE
        } else {
            // Any cover, whatever its type, gets white text and a visible scrim.
            val textColor = ContextCompat.getColor(itemView.context, R.color.white)
            itemView.findViewById<TextView>(R.id.txt_type).setTextColor(textColor)
            itemView.findViewById<TextView>(R.id.txt_event_title).setTextColor(textColor)
            itemView.findViewById<TextView>(R.id.txt_event_time).setTextColor(textColor)
            itemView.findViewById<TextView>(R.id.txt_event_location).setTextColor(textColor)
            itemView.findViewById<FrameLayout>(R.id.frame_scrim).visibility = View.VISIBLE
            // Only "image" and "video" load a picture; a cover of any other type leaves
            // img_background as the view had it.
            when(viewT.cover!!.type){
                "image" -> {
                    itemView.findViewById<ImageView>(R.id.img_background).visibility = View.VISIBLE
                    Glide.with(itemView).load(viewT.cover!!.image_url).into(itemView.findViewById<ImageView>(R.id.img_background))
                }
                "video" -> {
                    itemView.findViewById<ImageView>(R.id.img_background).visibility = View.VISIBLE
                    // For a video only its thumbnail is loaded, and the type label set at the top
                    // is replaced with "Video".
                    Glide.with(itemView).load(viewT.cover!!.video_thumbnail_url).into(itemView.findViewById<ImageView>(R.id.img_background))
                    itemView.findViewById<TextView>(R.id.txt_type).text = "Video"
                }
            }
        }
    }
}

/*
 * Binds a feed article into a list row: it sets the title, subtitle and type label, and queues an
 * "article.seen" analytic on each bind. The analytics service is taken from the bind variables
 * rather than the constructor. How the row looks depends on the cover: with no cover the layout's
 * plain look is restored, while a video or image cover turns the text white, shows a scrim and
 * loads a picture with Glide. Because rows are recycled, every branch resets the state the other
 * branch changes.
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
import com.telvevel.android.assistant.models.Feed
import com.bumptech.glide.Glide

class ArticleViewHolder(itemView: View): BaseViewHolder<Feed>(itemView) {

    /**
     * Set only inside bind; if the first bind gets no AnalyticsDataService among its variables,
     * the analytics call below throws because the property was never initialised.
     */
    private lateinit var analyticsDataService: AnalyticsDataService
    // The layout's own text colours, put back when a reused view shows an article with no cover
    private val textColors = itemView.findViewById<TextView>(R.id.txt_type).textColors

    override fun bind(viewT: Feed, vararg variables: Any?) {

        itemView.findViewById<TextView>(R.id.txt_article_title).text = viewT.title
        itemView.findViewById<TextView>(R.id.txt_article_subtitle).text = viewT.subtitle
        // Default label; the video branch below replaces it with "Video".
        itemView.findViewById<TextView>(R.id.txt_type).text = viewT.type.capitalize()


        // If several variables match, the last one wins, and the value stays in place for later
        // binds of this holder.
        for (variable in variables) {
            if (variable is AnalyticsDataService) {
                analyticsDataService = variable
            }
        }

        // adding article to seen in backend
        analyticsDataService.addToAnalyticsQueue(Analytic("article",viewT.id,"article.seen"))

        // With no cover the text colours, scrim and image visibility of an earlier covered item
        // on a recycled view are undone.
        if (viewT.cover == null) {
            //General article without video or image
            itemView.findViewById<RelativeLayout>(R.id.info_background).background = itemView.context.getDrawable(R.drawable.feed_item_background)
            // Puts back the colour state list saved at construction, undoing the white set in the
            // cover branch.
            listOf(R.id.txt_type, R.id.txt_article_title, R.id.txt_article_subtitle)
                .forEach { itemView.findViewById<TextView>(it).setTextColor(textColors) }
            itemView.findViewById<FrameLayout>(R.id.frame_scrim).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.img_background).visibility = View.GONE
        }
        else {
            // set white color for view
            val white = ContextCompat.getColor(itemView.context, R.color.white)
            itemView.findViewById<TextView>(R.id.txt_type).setTextColor(white)
            itemView.findViewById<TextView>(R.id.txt_article_title).setTextColor(white)
            itemView.findViewById<TextView>(R.id.txt_article_subtitle).setTextColor(white)
            itemView.findViewById<FrameLayout>(R.id.frame_scrim).visibility = View.VISIBLE

            // picture with text overlay

            when (viewT.cover.type) {
                "video" -> {
                    itemView.findViewById<ImageView>(R.id.img_background).visibility = View.VISIBLE
                    // The video cover shows its thumbnail as a still image, not the video.
                    Glide.with(itemView).load(viewT.cover.video_thumbnail_url).into(itemView.findViewById(R.id.img_background))
                    itemView.findViewById<TextView>(R.id.txt_type).text = "Video"
                }

                "image" -> {
                    itemView.findViewById<TextView>(R.id.txt_type).text = viewT.type.capitalize()
                    itemView.findViewById<ImageView>(R.id.img_background).visibility = View.VISIBLE
                    // The load targets the same view as the video branch, so a reused row shows
                    // whichever cover was bound last.
                    Glide.with(itemView).load(viewT.cover.image_url).into(itemView.findViewById(R.id.img_background))
                }

            }

        }
    }

}

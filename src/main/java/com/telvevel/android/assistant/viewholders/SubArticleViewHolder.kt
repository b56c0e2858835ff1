/*
 * Binds an article card from a FeedItem: type, title and subtitle text, then one of two looks.
 * With no cover it uses a plain background and the layout's own text colours. With a cover it
 * turns the text white, shows a scrim, and loads an image or video thumbnail with Glide behind it.
 * A PlayerModule may arrive through bind's variables and is held only so releasePlayer can stop
 * and release its player.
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
import com.telvevel.android.assistant.models.FeedItem
import com.telvevel.android.assistant.models.PlayerModule
import com.bumptech.glide.Glide

import timber.log.Timber

class SubArticleViewHolder(itemView: View) : BaseViewHolder<FeedItem>(itemView) {
    /**
     * This is set only when a bind passes a PlayerModule. releasePlayer checks isInitialized, so
     * it does nothing before that.
     */
    private lateinit var playerModule: PlayerModule
    // The layout's own text colours, put back when a reused view shows an article with no cover
    private val textColors = itemView.findViewById<TextView>(R.id.txt_type).textColors

    override fun bind(viewT: FeedItem, vararg variables: Any?) {
        variables.forEach {
            if (it is PlayerModule) {
                playerModule = it
            }
        }

        // This is set before the cover branch so that a video cover can overwrite it with "Video".
        itemView.findViewById<TextView>(R.id.txt_type).text = viewT.type.capitalize()
        itemView.findViewById<TextView>(R.id.txt_article_title).text = viewT.title
        itemView.findViewById<TextView>(R.id.txt_article_subtitle).text = viewT.subtitle

        // The no-cover case also undoes the colours, scrim and image that an earlier cover bind
        // set on a recycled view.
        if (viewT.cover == null) {
            itemView.findViewById<RelativeLayout>(R.id.info_background).background = itemView.context.getDrawable(R.drawable.feed_item_background)
            listOf(R.id.txt_type, R.id.txt_article_title, R.id.txt_article_subtitle)
                .forEach { itemView.findViewById<TextView>(it).setTextColor(textColors) }
            itemView.findViewById<FrameLayout>(R.id.frame_scrim).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.img_background).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.txt_type).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            itemView.findViewById<TextView>(R.id.txt_article_title).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            itemView.findViewById<TextView>(R.id.txt_article_subtitle).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            itemView.findViewById<FrameLayout>(R.id.frame_scrim).visibility = View.VISIBLE

            // Only the "image" and "video" types load a picture: image covers use image_url, and
            // video covers use their thumbnail URL.
            viewT.cover?.let { cover ->
                when (cover.type) {
                    "image" -> {
                        itemView.findViewById<ImageView>(R.id.img_background).visibility = View.VISIBLE
                        // Glide.with(itemView) ties the load to the view's lifecycle, and a later
                        // load into the same ImageView replaces this one.
                        Glide.with(itemView).load(cover.image_url).into(itemView.findViewById<ImageView>(R.id.img_background))
                    }
                    "video" -> {
                        itemView.findViewById<ImageView>(R.id.img_background).visibility = View.VISIBLE
                        Glide.with(itemView).load(cover.video_thumbnail_url).into(itemView.findViewById<ImageView>(R.id.img_background))
                        itemView.findViewById<TextView>(R.id.txt_type).text = "Video"
                    }
                    else -> {}
                }
            }
        }
    }

    fun releasePlayer() {
        if (this::playerModule.isInitialized) {
            Timber.e("STOPING THIS INSTANCE OF EXOPLAYER")
            // Stops playback, then frees the player's resources.
            playerModule.player.stop()
            playerModule.player.release()
        }
    }
}

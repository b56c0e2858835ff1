package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * Shows an embedded YouTube video with an optional caption.
 */
class VideoViewHolder(itemView: View) : BaseViewHolder<ContentDetail>(itemView) {

    override fun bind(viewT: ContentDetail, vararg variables: Any?) {
        // Each bind loads its video from the start: at once when the player is ready, else as
        // soon as it is, so a recycled view shows its new item's video.
        viewT.let { detail ->
            itemView.findViewById<YouTubePlayerView>(R.id.video)
                .getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                    override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                        youTubePlayer.loadVideo(detail.youtube_id, 0f)
                    }
                })
            itemView.findViewById<TextView>(R.id.txt_video_caption).text = detail.caption
            // An empty caption hides the text view entirely so it takes no space.
            itemView.findViewById<TextView>(R.id.txt_video_caption).visibility =
                when (itemView.findViewById<TextView>(R.id.txt_video_caption).text) {
                    "" -> View.GONE
                    else -> View.VISIBLE
                }
        }
    }
}

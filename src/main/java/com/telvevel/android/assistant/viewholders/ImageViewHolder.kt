/*
 * Shows an image block of a content detail: the caption, then the picture at viewT.url loaded by
 * Glide into img_background.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail
import com.bumptech.glide.Glide

class ImageViewHolder(itemView: View): BaseViewHolder<ContentDetail>(itemView) {

    override fun bind(viewT: ContentDetail, vararg variables: Any?) {
        itemView.findViewById<TextView>(R.id.txt_caption).text = viewT.caption
        // The caption is read back from the view after it is set, so empty text hides the TextView
        // and any other text shows it.
        itemView.findViewById<TextView>(R.id.txt_caption).visibility = if (itemView.findViewById<TextView>(R.id.txt_caption).text == "") View.GONE else View.VISIBLE
        Glide.with(itemView.context).load(viewT.url).into(itemView.findViewById<ImageView>(R.id.img_background))
    }
}

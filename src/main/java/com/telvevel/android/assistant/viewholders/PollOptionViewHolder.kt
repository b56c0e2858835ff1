/*
 * Draws one poll choice styled by its selected flag. A selected option gets a visible checkmark,
 * the selected background and white text; an unselected one gets the plain background and the
 * selector text colour.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.PollOption

class PollOptionViewHolder(itemView: View): BaseViewHolder<PollOption>(itemView) {
    override fun bind(viewT: PollOption, vararg variables: Any?) {
        itemView.findViewById<TextView>(R.id.txt_poll_option).text = viewT.title

        // Both branches set the checkmark, background and text colour, because a recycled view
        // must drop the previous option's look.
        if(viewT.selected){
            itemView.findViewById<ImageView>(R.id.img_checkmark).visibility = View.VISIBLE
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.polling_bkg_selected)
            itemView.findViewById<TextView>(R.id.txt_poll_option).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        } else {
            // INVISIBLE rather than GONE keeps the checkmark's space, so the row measures the same
            // whether or not the option is selected.
            itemView.findViewById<ImageView>(R.id.img_checkmark).visibility = View.INVISIBLE
            itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.polling_bkg)
            itemView.findViewById<TextView>(R.id.txt_poll_option).setTextColor(ContextCompat.getColor(itemView.context, R.color.mtrl_btn_text_color_selector))
        }
    }
}

/*
 * Binds the reaction bar under a content detail by wiring the click listener passed as the first
 * extra argument, then showing the item's current reaction.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail
import com.telvevel.android.assistant.views.ReactionView

class FooterViewHolder(itemView: View) : BaseViewHolder<ContentDetail>(itemView) {
    override fun bind(viewT: ContentDetail, vararg variables: Any?) {
        // variables[0] must be a ReactionView.OnReactionClickListener, or the cast throws.
        itemView.findViewById<ReactionView>(R.id.view_reaction).setOnReactionCLickListener(variables[0] as ReactionView.OnReactionClickListener)
        itemView.findViewById<ReactionView>(R.id.view_reaction).setReactionButton(viewT.reaction)
    }
}

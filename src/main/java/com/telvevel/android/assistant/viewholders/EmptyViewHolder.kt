/*
 * Binds a placeholder feed row that shows nothing and only logs "EMPTY" at error level.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.Feed
import timber.log.Timber

class EmptyViewHolder(itemView: View) : BaseViewHolder<Feed>(itemView) {
    /**
     * The feed and the variables are ignored.
     */
    override fun bind(viewT: Feed, vararg variables: Any?) {
        Timber.e("EMPTY")
    }
}

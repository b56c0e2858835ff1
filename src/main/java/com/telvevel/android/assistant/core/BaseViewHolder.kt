/*
 * Base row holder whose bind takes the item plus any extra, untyped arguments.
 */
package com.telvevel.android.assistant.core

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<ViewT>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(viewT: ViewT, vararg variables: Any?)
}

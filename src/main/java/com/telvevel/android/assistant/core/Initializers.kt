package com.telvevel.android.assistant.core

import android.app.Activity
import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

import kotlin.LazyThreadSafetyMode
import kotlin.properties.ReadOnlyProperty

/**
 * Find a view by its ID.  This method performs the "findViewById" call lazily.
 */
fun <ViewT : View> Activity.bindView(@IdRes idRes: Int): Lazy<ViewT> {
    // The lookup runs on first access and is cached; NONE skips locking, so use it only from the
    // main thread. The cast is unchecked and fails on access if the type is wrong.
    @Suppress("UNCHECKED_CAST")
    return lazy(LazyThreadSafetyMode.NONE) { findViewById(idRes) as ViewT }
}

/**
 * Find a view by its ID.  This method performs the "findViewById" call lazily.
 */
fun <ViewT : View> Fragment.bindView(@IdRes idRes: Int): ReadOnlyProperty<Fragment, ViewT> {
    // The view must exist when the property is read, so do not read it before onCreateView or
    // after the view is destroyed; otherwise the !! throws.
    return FragmentBinder(this, { it.view!!.findViewById(idRes) })
}

/**
 * Find a view by its ID.  This method performs the "findViewById" call lazily.
 */
fun <ViewT : View> Fragment.bindActivityView(@IdRes idRes: Int): ReadOnlyProperty<Fragment, ViewT> {
    // Throws if the fragment is not attached to an activity when the property is read.
    return FragmentBinder(this, { it.activity!!.findViewById(idRes) })
}

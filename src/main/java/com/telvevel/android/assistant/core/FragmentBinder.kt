package com.telvevel.android.assistant.core

import android.view.View

import androidx.fragment.app.Fragment

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Finds a view once for each view the fragment creates, and finds it again after the fragment's
 * view is re-created.
 */
class FragmentBinder<ViewT : View>(
    private val fragment: Fragment,
    private val initializer: (Fragment) -> ViewT
) : ReadOnlyProperty<Fragment, ViewT> {

    private var boundRoot: View? = null
    private var value: ViewT? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ViewT {
        val root = fragment.view
        // Roots are compared by identity, so the lookup runs again after the fragment's view is
        // re-created and the old layout's view is dropped.
        if (value == null || root !== boundRoot) {
            value = initializer(fragment)
            boundRoot = root
        }
        return value!!
    }
}

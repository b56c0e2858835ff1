/*
 * Adds an EditText extension that registers a TextWatcher and forwards each changed text to the
 * given callback as a String, ignoring the before and after events.
 */
package com.telvevel.android.assistant.utility.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.onTextChanged(onTextChanged: (String) -> Unit) =
        this.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(editText: CharSequence?, start: Int, before: Int, count: Int) {
                // Called on every edit with the whole current text, not just the changed span.
                onTextChanged(editText.toString())
            }

            override fun afterTextChanged(editText: Editable?) {}

            override fun beforeTextChanged(editable: CharSequence?, start: Int, count: Int, after: Int) {}
        })

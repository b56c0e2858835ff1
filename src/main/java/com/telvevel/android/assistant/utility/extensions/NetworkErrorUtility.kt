/*
 * Shows a titled network-error dialog and runs the caller's block when its positive button is
 * pressed, so the caller decides what retrying means.
 */
package com.telvevel.android.assistant.utility.extensions

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.telvevel.android.assistant.R

class NetworkErrorUtility {

    companion object {
        fun showNetworkErrorPrompt(context: Context, block: () -> Unit) {
            val dialog = MaterialDialog(context)
            dialog.title(text = "Network error.")
                    .message(text = "Please try again.")
                    .positiveButton {
                        dialog.title(R.string.ok)
                        // Runs only on the positive button; dismissing the dialog any other way
                        // never calls block.
                        block()
                    }

            dialog.show()
        }

    }
}

/*
 * Asks the package manager which apps can handle a mailto send intent. It returns their display
 * labels and package names as two matching lists wrapped in EmailIntentOptions.
 */
package com.telvevel.android.assistant.utility

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.telvevel.android.assistant.models.EmailIntentOptions

class EmailUtility {

    companion object {
        fun retrieveEmailClientList(context: Context): EmailIntentOptions {
            val emailClientList = mutableListOf<String>()
            val emailPackageNames = mutableListOf<String>()

            val pm = context.packageManager
            val sendIntent = Intent(Intent.ACTION_SENDTO)
            // The address only serves to build a mailto URI that the query can match against.
            val uri = Uri.fromParts("mailto", "user@example.com", null)
            sendIntent.data = uri
            val resInfo = context.packageManager.queryIntentActivities(sendIntent, 0)
            if (!resInfo.isEmpty()) {
                for (ri in resInfo) {
                    val packageName = ri.activityInfo.packageName
                    // Application info is looked up before the fallback check, so it is also
                    // fetched for the package that is then skipped.
                    val ai = pm.getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA
                    )
                    if (packageName == "com.android.fallback") {
                        //Have only system app, don't touch it.
                        continue
                    }
                    val packageLabel = pm.getApplicationLabel(ai)
                    // Labels and package names are added in the same step, so index i in both
                    // lists refers to the same app.
                    emailClientList.add(packageLabel.toString())
                    emailPackageNames.add(packageName)
                }
            }
            return EmailIntentOptions(emailClientList, emailPackageNames)
        }
    }
}

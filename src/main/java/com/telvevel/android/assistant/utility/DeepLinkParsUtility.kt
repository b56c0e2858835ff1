/*
 * Turns a deep link into an Intent for the event or article screen, using the entity type and id
 * written after the "//".
 */
package com.telvevel.android.assistant.utility

import android.content.Context
import android.content.Intent

import com.telvevel.android.assistant.features.mainfeed.articles.ArticleActivity
import com.telvevel.android.assistant.features.mainfeed.events.EventActivity

class DeepLinkParsUtility {

    companion object {
        fun getDeepLinkIntent(context: Context, link: String): Intent {
            val path = link.split("//")[1].split(":")
            val entityType = path[0]
            val entityId = path[1]

            when (entityType) {
                "event" -> return EventActivity.create(context, entityId)
                "article" -> return ArticleActivity.create(context, entityId)
            }
            // Any other entity type gets an empty Intent with no target.
            return Intent()
        }
    }
}

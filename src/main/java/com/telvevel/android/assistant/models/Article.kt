/*
 * Describes an article: id, titles, reaction and ordered content blocks.
 */
package com.telvevel.android.assistant.models

class Article(
    var id: String,
    var title: String,
    var subtitle: String,
    var content: List<ContentDetail>,
    var reaction: String
)

/*
 * Describes one event: type, title, location, start and finish strings, subscription and required
 * flags, and content details.
 */
package com.telvevel.android.assistant.models

class Event  (
        var id: String,
        var event_type: String,
        var title: String,
        var location: String,
        var starts: String,
        var finishes: String,
        var subscribed: Boolean,
        var required: Boolean,
        var content: List<ContentDetail> )

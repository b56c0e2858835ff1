/*
 * Holds a cover's type with its image URL, video ID and thumbnail.
 */
package com.telvevel.android.assistant.models

class Cover(
        var type: String,
        var image_url: String,
        var video_id: String,
        var video_thumbnail_url: String )

package com.telvevel.android.assistant.models

/**
 * Pairs feed metadata with the ordered list of Feed entries it describes.
 */
class FeedContainer(
        var feedInfo: FeedInfo,
        var feed: List<Feed>
)

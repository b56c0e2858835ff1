package com.telvevel.android.assistant.models

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * Keeps an ExoPlayer instance together with its extractor and data source factories, so they
 * travel as one object. Only player can be replaced after construction.
 */
class PlayerModule(
        val extractorsFactory: DefaultExtractorsFactory,
        val mediaDataSourceFactory: DefaultDataSourceFactory,
        var player: SimpleExoPlayer
)

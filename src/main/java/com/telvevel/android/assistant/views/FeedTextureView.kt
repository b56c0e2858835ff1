package com.telvevel.android.assistant.views

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout

class FeedTextureView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {
    companion object {
        const val THREE_SIXTY_WIDTH = 480.0f
        const val THREE_SIXTY_HEIGHT = 360.0f
    }

    fun scaleToCropCenter(videoWidth: Float, videoHeight: Float) {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        var scaleX = 1.0f
        var scaleY = 1.0f

        // When the video is larger in both dimensions, each axis is scaled by its own ratio, e.g.
        // 960x720 into 480x360 gives 2.0 and 2.0.
        if (videoWidth > viewWidth && videoHeight > viewHeight) {
            scaleX = division(videoWidth, viewWidth)
            scaleY = division(videoHeight, viewHeight)
        } else if (videoWidth < viewWidth && videoHeight < viewHeight) {
            // When the video is smaller in both dimensions, the height ratio goes to X and the
            // width ratio goes to Y.
            scaleX = division(viewHeight, videoHeight)
            scaleY = division(viewWidth, videoWidth)
        } else if (viewWidth > videoWidth)
            // If only the width is short, just Y changes, by the width ratio over the height
            // ratio, e.g. view 400x300 and video 200x400 give 2.0 / 0.75 = 2.67.
            scaleY = (viewWidth / videoWidth) / (viewHeight / videoHeight)
        else if (viewHeight > videoHeight) {
            // If only the height is short, just X changes, by the height ratio over the width
            // ratio.
            scaleX = (viewHeight / videoHeight) / (viewWidth / videoWidth)
        }

        // Scaling is pivoted on the view centre, so the crop stays centred.
        val px = viewWidth / 2f
        val py = viewHeight / 2f

        val matrix = Matrix()
        matrix.setScale(scaleX, scaleY, px, py)
        setTransform(matrix)
        // This pins the layout to the size measured before the transform, and it only works if the
        // parent is a FrameLayout.
        layoutParams = FrameLayout.LayoutParams(
            viewWidth.toInt(),
            viewHeight.toInt()
        )
    }

    // Ratio of the larger value to the smaller one, always >= 1
    private fun division(value1: Float, value2: Float): Float {
        return if (value1 > value2) value1 / value2 else value2 / value1
    }
}

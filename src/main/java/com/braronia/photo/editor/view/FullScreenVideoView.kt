package com.braronia.photo.editor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * Fills the size its parent gives instead of keeping the video's aspect ratio.
 */
class FullScreenVideoView : VideoView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
    }
}

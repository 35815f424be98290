/*
 * Holds a bitmap with a type string and a selection flag.
 */
package com.braronia.photo.editor.data.model

import android.graphics.Bitmap

class FilterImage(
    var bitmap: Bitmap,
    var type: String,
    var isSelected: Boolean = false
)

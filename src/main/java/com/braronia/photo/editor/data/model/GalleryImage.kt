/*
 * Wraps a single image Uri in an unchangeable holder.
 */
package com.braronia.photo.editor.data.model

import android.net.Uri

class GalleryImage(
    val imageUri: Uri
)

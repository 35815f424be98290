/*
 * Data-binding adapters that let layout XML set visibility, show a throwable's message as a toast,
 * attach a RecyclerView adapter and fill views with images or background colours; both image
 * adapters load through Glide at half the requested size.
 */
package com.braronia.photo.editor.binding

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.extensions.visible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

private const val DRAWABLE_INSTANCE_CORNER = 5
/**
 * Glide multiplies the target size by this, so a 400x300 view decodes its image at 200x150.
 */
private const val THUMBNAIL_SIZE_MULTIPLIER = 0.5f

@BindingAdapter("visible")
fun bindVisible(view: View, visible: Boolean) = view.visible(visible)

@BindingAdapter("throwable")
fun bindError(view: View, throwable: Throwable?) {
    val message: CharSequence? = throwable?.message
    // isEmpty is also true for null, so a null throwable or one without a message shows no toast.
    if (!TextUtils.isEmpty(message)) {
        Toast.makeText(view.context, message, Toast.LENGTH_SHORT).show()
    }
}

@BindingAdapter("adapter")
fun bindAdapter(view: RecyclerView, adapter: RecyclerView.Adapter<*>) {
    view.adapter = adapter
}

@BindingAdapter("imageResource")
fun bindImageResource(imageView: AppCompatImageView, resource: Int) {
    imageView.setImageResource(resource)
}

@BindingAdapter("imageUri")
fun bindImageUri(imageView: AppCompatImageView, uri: Uri) {
    // override takes the view's width and height at bind time, and the multiplier then halves
    // them; CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
    // image, with a radius of DRAWABLE_INSTANCE_CORNER pixels.
    val options = RequestOptions()
        .override(imageView.width, imageView.height)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transform(
            CenterCrop(),
            RoundedCorners(DRAWABLE_INSTANCE_CORNER)
        )
        .sizeMultiplier(THUMBNAIL_SIZE_MULTIPLIER)

    Glide
        .with(imageView.context)
        .load(uri)
        .centerCrop()
        .apply(options)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(imageView)
}

@BindingAdapter("imageBitmap")
fun bindImageBitmap(imageView: AppCompatImageView, bitmap: Bitmap) {
    val options = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .sizeMultiplier(THUMBNAIL_SIZE_MULTIPLIER)

    Glide
        .with(imageView.context)
        .load(bitmap)
        .centerCrop()
        .apply(options)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(imageView)
}

@BindingAdapter("backgroundHexColor")
fun bindBackgroundHexColor(view: View, hexColor: String) {
    // A comma selects a two-stop vertical gradient: "FF0000,0000FF" runs from red at the top to
    // blue at the bottom; entries after the second are ignored.
    if (hexColor.contains(",")) {
        val list = hexColor.split(",")
        val colorStart = Color.parseColor("#${list[0]}")
        val colorEnd = Color.parseColor("#${list[1]}")
        view.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(colorStart, colorEnd)
        )
    } else {
        // Colours are given without the leading hash, which is added here; parseColor throws
        // IllegalArgumentException for text it cannot parse.
        view.setBackgroundColor(Color.parseColor("#$hexColor"))
    }
}

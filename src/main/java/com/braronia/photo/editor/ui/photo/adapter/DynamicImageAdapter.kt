/*
 * A RecyclerView adapter that shows image-valued DynamicValue items and keeps one row highlighted.
 * A click on a row marks it selected and clears the row recorded in lastSelectedPosition. It then
 * hands the item to the registered click listener, while selectItem moves the highlight from
 * outside without calling the listener. When the callback reports the background feature, binding
 * swaps the bound image for live thumbnails. Position 0 shows the current bitmap, and positions
 * from 2 show gallery thumbnails first, then default ones.
 */
package com.braronia.photo.editor.ui.photo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.DynamicValue
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.databinding.ItemDynamicImageBinding
import com.braronia.photo.editor.extensions.resizeImage
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.PhotoActivity.Companion.BackgroundThumbHeight
import com.braronia.photo.editor.ui.photo.PhotoActivity.Companion.BackgroundThumbWidth
import com.google.android.material.shape.CornerFamily
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * updateItems clears and refills this same list object, so any code that holds the reference sees
 * the new contents.
 */
class DynamicImageAdapter(
    val items: MutableList<DynamicValue<Int>> = mutableListOf(),
    private val dynamicSelectionCallback: DynamicSelectionPagerAdapter.DynamicSelectionCallback
) : RecyclerView.Adapter<DynamicImageAdapter.DynamicImageViewHolder>() {

    private var itemClickListener: BaseRecyclerItemClickListener<DynamicValue<Int>>? = null
    /**
     * The value -1 means no row is recorded as selected. Only updateItemSelectedStates and
     * selectItem change it, and updateItems leaves it as it is.
     */
    private var lastSelectedPosition = -1

    fun setOnItemClickListener(itemClickListener: BaseRecyclerItemClickListener<DynamicValue<Int>>) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicImageViewHolder {
        val binding = DataBindingUtil.inflate<ItemDynamicImageBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_dynamic_image, parent, false
        )

        val holder = DynamicImageViewHolder(binding)
        binding.root.setOnClickListener {
            // The position is read at click time rather than captured here, because the holder is
            // reused for other positions. It is NO_POSITION while a layout update is pending.
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return@setOnClickListener
            }
            items[position].isSelected = true
            // The previously selected row is passed as the one to clear, so the click handler and
            // selectItem share the same record.
            updateItemSelectedStates(position, lastSelectedPosition)
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(items[position])
            }
        }
        return holder
    }

    private fun updateItemSelectedStates(selectedPosition: Int, unSelectedPosition: Int) {
        items[selectedPosition].isSelected = true
        notifyItemChanged(selectedPosition)
        // This skips the -1 "none" state, and it skips deselecting when the clicked row is already
        // the selected one, so that row stays highlighted.
        if (unSelectedPosition != -1 && unSelectedPosition != selectedPosition) {
            items[unSelectedPosition].isSelected = false
            notifyItemChanged(unSelectedPosition)
        }
        lastSelectedPosition = selectedPosition
    }

    /**
     * The scan stops at the first selected item. If that item is the target, the method only syncs
     * lastSelectedPosition and notifies nothing. For example, with row 1 selected, selectItem(3)
     * clears row 1, sets row 3 and records 3.
     */
    fun selectItem(index: Int) {
        for (i in items.indices) {
            if (items[i].isSelected) {
                if (i == index) {
                    lastSelectedPosition = index
                    return
                } else {
                    items[i].isSelected = false
                    notifyItemChanged(i)
                    break
                }
            }
        }
        items[index].isSelected = true
        notifyItemChanged(index)
        lastSelectedPosition = index
    }

    /**
     * The lookup relies on equals, so duplicate items resolve to the first match. It returns -1 if
     * the item is absent.
     */
    fun getIndex(item: DynamicValue<Int>): Int {
        return items.indexOf(item)
    }

    fun updateItems(dynamicValues: List<DynamicValue<Int>>) {
        items.clear()
        items.addAll(dynamicValues)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DynamicImageViewHolder, position: Int) {
        with(holder.binding) {
            dynamicValue = items[position]
            executePendingBindings()
        }
        // Outside the background feature every row keeps the image from data binding. Inside it,
        // position 1 also keeps its bound image.
        if (dynamicSelectionCallback.getCurrentFeatureName() == BottomMenuMain.BACKGROUND.type) {
            if (position == 0) {
                val currentBitmap = Anylighter.instance!!.getCurrentBitmap()
                holder.binding.vShapeableImage.setImageBitmap(currentBitmap.resizeImage(BackgroundThumbWidth, BackgroundThumbHeight))
            } else {
                // Background thumbnails start at position 2
                if (position > 1) {
                    // Gallery thumbnails come before default ones. For example, with 3 gallery
                    // images, position 4 gives background 2, which is gallery index 2. Position 6
                    // gives background 4, which is default index 4 - 3 = 1.
                    val background = position - 2
                    val countAddedBackgroundGalleryImage =
                        dynamicSelectionCallback.getCountAddedBackgroundGalleryImage()

                    val isGalleryImage =
                        background < countAddedBackgroundGalleryImage

                    // A failed thumbnail lookup is logged to Crashlytics, and the row keeps
                    // whatever image binding set.
                    try {
                        val defaultImageIndex =
                            background - countAddedBackgroundGalleryImage

                        holder.binding.vShapeableImage.setImageBitmap(
                            Anylighter.instance!!.getBackgroundThumb(
                                if (isGalleryImage) background else defaultImageIndex,
                                isGalleryImage,
                                BackgroundThumbWidth, BackgroundThumbHeight
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FirebaseCrashlytics.getInstance().log("BackgroundImageFail")
                    }
                }
            }
        }

        // The corner radius is reapplied on every bind from the image_radius dimension, so
        // recycled views get the same rounded shape.
        holder.binding.vShapeableImage.shapeAppearanceModel =
            holder.binding.vShapeableImage.shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, holder.itemView.context.resources.getDimension(R.dimen.image_radius))
                .build()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class DynamicImageViewHolder(val binding: ItemDynamicImageBinding) :
        RecyclerView.ViewHolder(binding.root)
}

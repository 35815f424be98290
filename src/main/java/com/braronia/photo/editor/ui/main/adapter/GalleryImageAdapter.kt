/*
 * Shows gallery images in a RecyclerView, binding each one to a data-bound item layout and passing
 * taps to an optional listener. updateItems replaces the backing list in place and redraws every
 * row. The click handler reads that same list by the holder's current position, so a tap after a
 * replace reports whichever image now sits there.
 */
package com.braronia.photo.editor.ui.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.GalleryImage
import com.braronia.photo.editor.databinding.ItemGalleryImageBinding
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener

class GalleryImageAdapter(private val items: MutableList<GalleryImage> = ArrayList()) :
    RecyclerView.Adapter<GalleryImageAdapter.GalleryImageViewHolder>() {

    private var itemClickListener: BaseRecyclerItemClickListener<GalleryImage>? = null

    fun setOnItemClickListener(itemClickListener: BaseRecyclerItemClickListener<GalleryImage>) {
        this.itemClickListener = itemClickListener
    }

    class GalleryImageViewHolder(val binding: ItemGalleryImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryImageViewHolder {
        val binding = DataBindingUtil.inflate<ItemGalleryImageBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_gallery_image,
            parent,
            false
        )
        val holder = GalleryImageViewHolder(binding)
        /**
         * The listener is attached once per created holder rather than on every bind, and it looks
         * up the item only when tapped.
         */
        binding.root.setOnClickListener {
            holder.adapterPosition.let { position ->
                if (position != RecyclerView.NO_POSITION) {
                    itemClickListener?.onItemClick(items[position])
                }
            }
        }
        return holder
    }

    fun updateItems(galleryImages: List<GalleryImage>) {
        // Empties and refills the list passed to the constructor, so a caller-supplied list is
        // changed too.
        items.clear()
        items.addAll(galleryImages)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GalleryImageViewHolder, position: Int) {
        holder.binding.galleryImage = items[position]
        // Applies the new image at once, so a recycled view does not briefly show its previous
        // item.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

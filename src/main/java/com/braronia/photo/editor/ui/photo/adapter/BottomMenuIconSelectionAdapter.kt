/*
 * Renders icon-and-label entries, looking up the label text and the icon by resource name. The
 * entry equal to selectedItem is drawn in pink and all others in dark. updateItems replaces the
 * list and resets the selection to its first entry. A tap reports the entry to the listener and
 * then makes it the selection, and setSelectedItem lets the caller move the selection from code.
 * Every selection change redraws every row rather than a single position.
 */
package com.braronia.photo.editor.ui.photo.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.menu.BottomMenuIconSelectionContent
import com.braronia.photo.editor.databinding.ItemBottomMenuIconSelectionBinding
import com.braronia.photo.editor.extensions.getDrawableResourceIdByName
import com.braronia.photo.editor.extensions.getStringResourceByName
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener

class BottomMenuIconSelectionAdapter(

) : RecyclerView.Adapter<BottomMenuIconSelectionAdapter.ViewHolder>() {

    private val items = mutableListOf<BottomMenuIconSelectionContent>()
    private var itemClickListener: BaseRecyclerItemClickListener<BottomMenuIconSelectionContent>? =
        null
    /**
     * Compared with ==, so an equal but distinct object also counts as selected. It is null until
     * updateItems or setSelectedItem runs.
     */
    private var selectedItem: BottomMenuIconSelectionContent? = null

    fun setOnItemClickListener(
        itemClickListener: BaseRecyclerItemClickListener<BottomMenuIconSelectionContent>
    ) {
        this.itemClickListener = itemClickListener
    }

    fun setSelectedItem(bottomMenuIconSelectionContent: BottomMenuIconSelectionContent) {
        selectedItem = bottomMenuIconSelectionContent
        notifyDataSetChanged()
    }

    fun setSelectedItem(index: Int) {
        // The index refers to the current list; any index outside 0 until items.size throws.
        selectedItem = items[index]
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemBottomMenuIconSelectionBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_bottom_menu_icon_selection,
            parent,
            false
        )
        return ViewHolder(binding).also { holder ->
            binding.root.setOnClickListener {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    // The listener runs before the selection moves, so inside onItemClick,
                    // getSelIndex still returns the previously selected index.
                    itemClickListener?.onItemClick(items[holder.adapterPosition])
                    setSelectedItem(items[holder.adapterPosition])
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Flushes data binding first; the name, icon and tints below are then set by hand.
        holder.binding.executePendingBindings()
        holder.binding.tvBottomMenuName.also { textView ->
            val context = textView.context
            val bottomMenuIconSelectionContent = items[position]
            val isSelectedItem = bottomMenuIconSelectionContent == selectedItem

            textView.text = context.getStringResourceByName(
                bottomMenuIconSelectionContent.nameResourceIdentifier
            )
            holder.binding.ivBottomMenuIcon.setImageResource(
                context.getDrawableResourceIdByName(
                    bottomMenuIconSelectionContent.iconResourceIdentifier
                )
            )
            holder.binding.tvBottomMenuName.setTextColor(
                ContextCompat.getColor(
                    context,
                    when (isSelectedItem) {
                        true -> R.color.main_color_pink
                        else -> R.color.main_color_dark
                    }
                )
            )
            holder.binding.ivBottomMenuIcon.setColorFilter(
                ContextCompat.getColor(
                    context,
                    when (!isSelectedItem) {
                        // The condition is negated, but the result matches the text colour: dark
                        // when unselected, pink when selected. SRC_IN replaces the icon's colours
                        // with the tint while keeping its alpha shape.
                        true -> R.color.main_color_dark
                        else -> R.color.main_color_pink
                    }
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }

    fun updateItems(items: List<BottomMenuIconSelectionContent>) {
        this.items.clear()
        this.items.addAll(items)
        // The list must be non-empty, because first() throws on an empty list.
        this.selectedItem = this.items.first()
        notifyDataSetChanged()
    }

    /**
     * Throws if no selection was ever set, and returns -1 when the selected entry is not in the
     * current list.
     */
    fun getSelIndex(): Int = items.indexOf(selectedItem!!)

    fun getIndex(item: BottomMenuIconSelectionContent): Int = items.indexOf(item)

    override fun getItemCount(): Int = items.size

    class ViewHolder(val binding: ItemBottomMenuIconSelectionBinding) :
        RecyclerView.ViewHolder(binding.root)

}

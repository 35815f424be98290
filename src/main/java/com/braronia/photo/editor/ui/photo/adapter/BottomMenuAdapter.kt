/*
 * Shows a list of bottom menu entries and keeps each entry's state (ENABLED, SELECTED or DISABLED)
 * in step with the current selection. The caller loads entries with updateBottomMenuItems. It then
 * drives the selection through setSelectedItem or setUnselectedAll, which write the state onto the
 * item objects and redraw every row. Binding passes each item to the row layout to render. Taps
 * reach the registered listener only for rows whose state is not DISABLED.
 */
package com.braronia.photo.editor.ui.photo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.data.model.menu.BottomMenuItemState
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuCrop
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTransform
import com.braronia.photo.editor.databinding.ItemBottomMenuBinding
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener

class BottomMenuAdapter : RecyclerView.Adapter<BottomMenuAdapter.ViewHolder>() {

    private val items = mutableListOf<BottomMenuItem>()
    private var itemClickListener: BaseRecyclerItemClickListener<BottomMenuItem>? = null

    fun setOnItemClickListener(
        itemClickListener: BaseRecyclerItemClickListener<BottomMenuItem>
    ) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ItemBottomMenuBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_bottom_menu,
            parent,
            false
        )

        return ViewHolder(binding).also { holder ->
            binding.root.setOnClickListener {
                // The holder can report NO_POSITION while a full redraw is pending, so the tap is
                // dropped instead of indexing the list with -1.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    // Rows disabled by setSelectedItem stay inert until the selection is cleared.
                    if (items[holder.adapterPosition].state != BottomMenuItemState.DISABLED) {
                        itemClickListener?.onItemClick(items[holder.adapterPosition])
                    }
                }
            }
        }
    }

    fun updateBottomMenuItems(bottomMenuItems: List<BottomMenuItem>) {
        items.clear()
        items.addAll(bottomMenuItems)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so it shows later replacements and state changes.
     */
    fun getItems(): List<BottomMenuItem> = items

    /**
     * Items are matched by type, not by identity. For example, if the passed type is one of the
     * crop types, its row becomes SELECTED and every other row becomes ENABLED. For a type in
     * neither enum, the other rows become DISABLED. Passing null enables every row, the same as
     * setUnselectedAll.
     */
    fun setSelectedItem(bottomMenuItem: BottomMenuItem?) {
        val bottomMenuTransform: BottomMenuTransform? =
            BottomMenuTransform.values().firstOrNull { it.type == bottomMenuItem?.type }
        val bottomMenuCrop: BottomMenuCrop? =
            BottomMenuCrop.values().firstOrNull { it.type == bottomMenuItem?.type }

        // Transform and crop items keep the other menu items enabled
        val isMenuSubItem = bottomMenuTransform != null || bottomMenuCrop != null

        items.forEach { item ->
            if (bottomMenuItem == null) {
                item.state = BottomMenuItemState.ENABLED
            } else {
                if (item.type == bottomMenuItem.type) {
                    item.state = BottomMenuItemState.SELECTED
                } else {
                    item.state = if (isMenuSubItem) {
                        BottomMenuItemState.ENABLED
                    } else {
                        BottomMenuItemState.DISABLED
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setUnselectedAll() {
        items.forEach { item -> item.state = BottomMenuItemState.ENABLED }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.apply {
            bottomMenu = items[position]
            executePendingBindings()
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(val binding: ItemBottomMenuBinding) :
        RecyclerView.ViewHolder(binding.root)

}

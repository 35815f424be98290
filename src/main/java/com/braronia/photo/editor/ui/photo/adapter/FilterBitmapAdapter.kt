/*
 * Shows FilterImage items in data-bound rows and tracks the selected row through each item's
 * isSelected flag, with lastSelectedPosition remembering which row to clear next. A tap on a row
 * selects it, clears the remembered row and then tells the registered listener. selectItem does
 * the same from code, finding the row to clear by scanning for the flagged item instead of
 * trusting lastSelectedPosition. updateItems swaps the whole list in place and redraws every row.
 */
package com.braronia.photo.editor.ui.photo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.FilterImage
import com.braronia.photo.editor.databinding.ItemFilterBitmapBinding
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener

class FilterBitmapAdapter constructor(private val items: MutableList<FilterImage> = mutableListOf()) :
    RecyclerView.Adapter<FilterBitmapAdapter.FilterBitmapViewHolder>() {

    /**
     * Optional; while null, taps still change the selection but nothing outside the adapter is
     * told.
     */
    private var itemClickListener: BaseRecyclerItemClickListener<FilterImage>? = null
    /**
     * Starts at 0, so the first click on another item clears item 0's selection.
     */
    private var lastSelectedPosition: Int = 0

    fun setOnItemClickListener(itemClickListener: BaseRecyclerItemClickListener<FilterImage>) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterBitmapViewHolder {
        val binding = DataBindingUtil.inflate<ItemFilterBitmapBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_filter_bitmap,
            parent,
            false
        )
        val viewHolder = FilterBitmapViewHolder(binding)
        // The position is read from adapterPosition at click time, not captured at creation, so a
        // row that has moved since still maps to its current item; NO_POSITION, as during a
        // pending change, is ignored.
        binding.root.setOnClickListener {
            val position = viewHolder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                items[position].isSelected = true
                updateItemSelectedStates(position, lastSelectedPosition)

                itemClickListener?.onItemClick(items[position])
            }
        }
        return viewHolder
    }

    /**
     * Flags selectedPosition, unflags unSelectedPosition and redraws both. For example, (3, 1)
     * sets item 3 true and item 1 false and stores 3. Passing the same index twice, or NO_POSITION
     * as the second argument, touches only one row. Both indexes must be inside items.
     */
    fun updateItemSelectedStates(selectedPosition: Int, unSelectedPosition: Int) {
        items[selectedPosition].isSelected = true
        notifyItemChanged(selectedPosition)
        if (unSelectedPosition != RecyclerView.NO_POSITION && unSelectedPosition != selectedPosition) {
            items[unSelectedPosition].isSelected = false
            notifyItemChanged(unSelectedPosition)
        }
        lastSelectedPosition = selectedPosition
    }

    fun selectItem(index: Int) {
        // Stops at the first flagged item: if it is index, nothing is redrawn; otherwise that item
        // is cleared. For example, with item 2 flagged, selectItem(4) clears 2, then flags and
        // redraws 4.
        for (pos in items.indices) {
            if (items[pos].isSelected) {
                if (pos == index) {
                    // Already selected: only remember the position
                    lastSelectedPosition = index
                    return
                } else {
                    items[pos].isSelected = false
                    notifyItemChanged(pos)
                    break
                }
            }
        }
        items[index].isSelected = true
        notifyItemChanged(index)
        lastSelectedPosition = index
    }

    /**
     * Linear scan returning the first flagged index, or NO_POSITION when none is flagged or the
     * list is empty.
     */
    fun getSelectedIndex(): Int {
        for (index in items.indices) {
            if (items[index].isSelected) {
                return index
            }
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Relies on FilterImage equality and returns -1 when the item is absent.
     */
    fun getIndex(item: FilterImage): Int = items.indexOf(item)

    fun updateItems(values: MutableList<FilterImage>) {
        // Clears and refills the same list object the constructor received, so a list passed in by
        // a caller changes too.
        items.clear()
        items.addAll(values)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FilterBitmapViewHolder, position: Int) {
        // executePendingBindings applies the item now instead of on the next frame, so a recycled
        // row does not briefly show its previous image.
        holder.binding.filterImage = items[position]
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = items.size

    class FilterBitmapViewHolder(val binding: ItemFilterBitmapBinding) :
        RecyclerView.ViewHolder(binding.root)
}

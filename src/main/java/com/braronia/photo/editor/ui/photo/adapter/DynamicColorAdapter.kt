/*
 * Shows colour choices whose selected flag is stored on each DynamicValue and rendered through
 * data binding. lastSelectedPosition remembers which row was last marked, so a new selection can
 * clear just that row and refresh two positions instead of the whole list. Taps go through
 * updateItemSelectedStates before the listener hears of them, and selectItem moves the selection
 * from code.
 */
package com.braronia.photo.editor.ui.photo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.DynamicValue
import com.braronia.photo.editor.databinding.ItemDynamicColorBinding
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener

class DynamicColorAdapter(
    private val items: MutableList<DynamicValue<String>> = mutableListOf()
) : RecyclerView.Adapter<DynamicColorAdapter.DynamicColorViewHolder>() {

    private var itemClickListener: BaseRecyclerItemClickListener<DynamicValue<String>>? = null
    /**
     * Starts at 0, so the first click on another item clears item 0's flag whatever it was.
     */
    private var lastSelectedPosition = 0
    fun setOnItemClickListener(
        itemClickListener: BaseRecyclerItemClickListener<DynamicValue<String>>
    ) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicColorViewHolder {
        val binding = DataBindingUtil.inflate<ItemDynamicColorBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_dynamic_color,
            parent,
            false
        )
        return DynamicColorViewHolder(binding).also { holder ->
            binding.root.setOnClickListener {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    items[holder.adapterPosition].isSelected = true
                    // The listener is called after the flags and lastSelectedPosition are updated,
                    // so it sees the new selection.
                    updateItemSelectedStates(holder.adapterPosition, lastSelectedPosition)
                    itemClickListener?.onItemClick(items[holder.adapterPosition])
                }
            }
        }
    }


    /**
     * Example: with lastSelectedPosition 2, a tap on row 5 flags row 5, clears row 2 and refreshes
     * both rows. Tapping row 5 again leaves it selected and clears nothing. Passing -1 as
     * unSelectedPosition skips the clearing step.
     */
    internal fun updateItemSelectedStates(selectedPosition: Int, unSelectedPosition: Int) {
        items[selectedPosition].isSelected = true
        notifyItemChanged(selectedPosition)

        if (unSelectedPosition != -1 && unSelectedPosition != selectedPosition) {
            items[unSelectedPosition].isSelected = false
            notifyItemChanged(unSelectedPosition)
        }

        lastSelectedPosition = selectedPosition
    }

    fun selectItem(index: Int) {
        // Scans for the first flagged row. For example, if row 1 is flagged, selectItem(3) clears
        // row 1, stops scanning, then flags row 3, while selectItem(1) returns early and only
        // updates lastSelectedPosition. Only the first flagged row is cleared.
        for (i in 0 until items.size) {
            if (items[i].isSelected) {
                if (i == index) {
                    lastSelectedPosition = index
                    return
                }
                items[i].isSelected = false
                notifyItemChanged(i)
                break
            }
        }
        items[index].isSelected = true
        notifyItemChanged(index)
        lastSelectedPosition = index
    }

    fun getIndex(item: DynamicValue<String>): Int = items.indexOf(item)

    fun updateItems(dynamicValues: List<DynamicValue<String>>) {
        items.clear()
        items.addAll(dynamicValues)
        // lastSelectedPosition is not reset here, so it keeps its index from the previous list.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: DynamicColorViewHolder, position: Int) {
        holder.binding.apply {
            dynamicValue = items[position]
            executePendingBindings()
        }
    }

    override fun getItemCount(): Int = items.size

    class DynamicColorViewHolder(val binding: ItemDynamicColorBinding) :
        RecyclerView.ViewHolder(binding.root)

}

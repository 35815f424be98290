/*
 * Shows in-app products as a RecyclerView list, highlights the product whose productId equals the
 * badge config's default value, and passes row taps to an optional listener. All rows are read
 * from one mutable list. onBindViewHolder and the click handler both index into it by adapter
 * position. For that reason, replace contents through updateItems, which notifies the adapter
 * after swapping the list.
 */
package com.braronia.photo.editor.ui.purchase.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.remote.InAppProduct
import com.braronia.photo.editor.data.model.remote.InAppScreenShowBadge
import com.braronia.photo.editor.databinding.ItemInAppPurchaseBinding
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener

class InAppPurchaseAdapter(private val items: MutableList<InAppProduct> = mutableListOf(), private val showBadge: InAppScreenShowBadge?) : RecyclerView.Adapter<InAppPurchaseAdapter.InAppProductiewHolder>() {

    /**
     * Stays null until setOnItemClickListener is called, so any tap before then is ignored.
     */
    private var itemClickListener: BaseRecyclerItemClickListener<InAppProduct>? = null

    fun setOnItemClickListener(itemClickListener: BaseRecyclerItemClickListener<InAppProduct>) {
        this.itemClickListener = itemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InAppProductiewHolder {
        val binding: ItemInAppPurchaseBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.item_in_app_purchase, parent, false
        )
        val holder = InAppProductiewHolder(binding)
        // The listener is attached once per holder, not on every bind. It reads the holder's
        // current position at click time, so a recycled row never reports a stale item.
        binding.getRoot().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val position = holder.adapterPosition
                // NO_POSITION appears while a row is being removed or right after the data set is
                // invalidated; indexing items with it would throw.
                if (position != RecyclerView.NO_POSITION) {
                    if (itemClickListener != null) {
                        itemClickListener!!.onItemClick(items[position])
                    }
                }
            }
        })
        return holder
    }

    fun updateItems(inAppProducts: List<InAppProduct>) {
        items.clear()
        items.addAll(inAppProducts)
        // Rebinds every visible row at once, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: InAppProductiewHolder, position: Int) {
        // Compares the badge's default id with this row's productId. When showBadge is null the
        // left side is null, so the row is badged only if productId is null too.
        val hasBadge = showBadge?.default == items[position].productId
        holder.binding.setInAppProduct(items[position])
        holder.binding.setInAppProductHasBadge(hasBadge)
        // Applies the bindings immediately instead of on the next frame, so the row holds its
        // final content before it is laid out.
        holder.binding.executePendingBindings()

        // Tints the arrow white on the badged row and green on all others. The tint is set on
        // every bind because a recycled holder would otherwise keep the previous row's colour.
        holder.binding.ivArrow.setColorFilter(ContextCompat.getColor(holder.binding.ivArrow.context, if (hasBadge) R.color.white else R.color.main_color_green), PorterDuff.Mode.SRC_IN);
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class InAppProductiewHolder(val binding: ItemInAppPurchaseBinding) : RecyclerView.ViewHolder(binding.getRoot())
}

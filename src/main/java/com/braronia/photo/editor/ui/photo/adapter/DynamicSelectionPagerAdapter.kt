/*
 * A ViewPager adapter that builds one page per BottomMenuSelectionContent, choosing a color list,
 * image list, single icon or filter bitmap list by the item's type. Each list page turns a clicked
 * item into its index and reports (page position, index) to DynamicSelectionCallback. The callback
 * also supplies stored page colors, the gallery image count and the current feature name. The
 * adapters built for pages are exposed so the owner can change selection, and setBitmapsForFilter
 * fills the shared filter adapter. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page.
 */
package com.braronia.photo.editor.ui.photo.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.DynamicValue
import com.braronia.photo.editor.data.model.FilterImage
import com.braronia.photo.editor.data.model.menu.BottomMenuSelectionContent
import com.braronia.photo.editor.data.model.menu.BottomMenuSelectionType
import com.braronia.photo.editor.databinding.ViewBottomMenuSelectionBinding
import com.braronia.photo.editor.extensions.getDrawableArrayResourceByName
import com.braronia.photo.editor.extensions.getDrawableResourceIdByName
import com.braronia.photo.editor.extensions.getStringArrayResourceByName
import com.braronia.photo.editor.extensions.getStringResourceByName
import com.braronia.photo.editor.extensions.safe
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.utils.DynamicSelectionUtils

class DynamicSelectionPagerAdapter(
    private var bottomMenuSelectionContents: List<BottomMenuSelectionContent>?,
    private val layoutInflater: LayoutInflater,
    private val dynamicSelectionCallback: DynamicSelectionCallback
) : PagerAdapter() {

    /**
     * This holds only the adapter of the most recently instantiated IMAGE page. Instantiating such
     * a page again replaces it.
     */
    var imageAdapter: DynamicImageAdapter? = null
        private set
    /**
     * Color adapters are stored by page position in two slots, so COLOR pages fit only at
     * positions 0 and 1.
     */
    var colorAdapter: Array<DynamicColorAdapter?>
        private set
    private var rvSelection: RecyclerView? = null
    /**
     * One filter adapter is created in init and reused by every BITMAP page, so its items survive
     * page recreation.
     */
    private var filterBitmapAdapter: FilterBitmapAdapter

    val filterAdapter: FilterBitmapAdapter
        get() = filterBitmapAdapter

    init {
        filterBitmapAdapter = FilterBitmapAdapter()
        colorAdapter = arrayOfNulls(2)
    }

    override fun getCount(): Int {
        return bottomMenuSelectionContents?.size.safe()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Pages are matched by the root view that instantiateItem returns.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = DataBindingUtil.inflate<ViewBottomMenuSelectionBinding>(
            layoutInflater, R.layout.view_bottom_menu_selection, container, false
        )
        val item = bottomMenuSelectionContents?.get(position)
        // A null item or an unknown type matches no branch, so an empty page is still added.
        if (item?.type == BottomMenuSelectionType.COLOR.type) {
            // Colors stored by the callback for this page win. Only when there are none is the
            // default list built from the string array named by the item's identifier.
            val dynamicValues = dynamicSelectionCallback.getAllPageColors(position)
            colorAdapter[position] =
                if (dynamicValues.isEmpty()) DynamicColorAdapter(
                    DynamicSelectionUtils.getDynamicValuesOfColors(
                        container.context.getStringArrayResourceByName(
                            item.selectionArrayResourceIdentifier!!
                        )
                    ).toMutableList()
                ) else {
                    DynamicColorAdapter(
                        dynamicValues.toMutableList()
                    )
                }
            // The listener reads colorAdapter[position] at click time, so the index comes from
            // whichever adapter currently fills that slot.
            colorAdapter[position]!!.setOnItemClickListener(object :
                BaseRecyclerItemClickListener<DynamicValue<String>> {
                override fun onItemClick(item: DynamicValue<String>) {
                    dynamicSelectionCallback.colorSelected(
                        position, colorAdapter[position]!!.getIndex(item)
                    )
                }
            })
            binding.rvSelection.visible(true)
            binding.ivSelection.visible(false)
            binding.rvSelection.adapter = colorAdapter[position]
        } else if (item?.type == BottomMenuSelectionType.IMAGE.type) {
            val dynamicValues = DynamicSelectionUtils.getDynamicValuesOfTypedArray(
                container.context.getDrawableArrayResourceByName(
                    item.selectionArrayResourceIdentifier!!
                )
            )

            // The callback is passed in so bound rows can ask for the feature name and gallery
            // image count.
            imageAdapter = DynamicImageAdapter(dynamicValues.toMutableList(), dynamicSelectionCallback)
            imageAdapter!!.setOnItemClickListener(object :
                BaseRecyclerItemClickListener<DynamicValue<Int>> {
                override fun onItemClick(item: DynamicValue<Int>) {
                    dynamicSelectionCallback.imageSelected(position, imageAdapter!!.getIndex(item))
                }
            })
            binding.rvSelection.visible(true)
            binding.ivSelection.visible(false)
            binding.rvSelection.adapter = imageAdapter
        } else if (item?.type == BottomMenuSelectionType.ICON.type) {
            binding.ivSelection.visible(true)
            binding.rvSelection.visible(false)
            // An ICON page shows one drawable looked up by name, and no click listener is set
            // here.
            item.selectionArrayResourceIdentifier?.let {
                binding.ivSelection.setImageResource(
                    container.context.getDrawableResourceIdByName(
                        it
                    )
                )
            }
        } else if (item?.type == BottomMenuSelectionType.BITMAP.type) {
            // The listener is replaced each time a BITMAP page is instantiated, so it reports the
            // position of the latest such page.
            filterBitmapAdapter.setOnItemClickListener(object :
                BaseRecyclerItemClickListener<FilterImage> {
                override fun onItemClick(item: FilterImage) {
                    dynamicSelectionCallback.bitmapSelected(
                        position, filterBitmapAdapter.getIndex(item)
                    )
                }
            })
            binding.rvSelection.visible(true)
            binding.ivSelection.visible(false)
            binding.rvSelection.adapter = filterBitmapAdapter
            rvSelection = binding.rvSelection
        }
        // The page root must be added to the container before it is returned; destroyItem removes
        // that same view.
        container.addView(binding.root)
        return binding.root
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The title is null when the list, the item or its title identifier is null.
        return bottomMenuSelectionContents?.get(position)?.titleResourceIdentifier?.let {
            layoutInflater.context.getStringResourceByName(it)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the ViewPager treat every page as gone after notifyDataSetChanged,
        // so instantiateItem runs again with fresh content.
        return POSITION_NONE
    }

    /**
     * Each bitmap is paired with the filter name at the same index in menu_filters, and only index
     * 0 starts selected. For example, three bitmaps take names 0 to 2. There must be at least as
     * many names as bitmaps, or the lookup fails.
     */
    fun setBitmapsForFilter(context: Context, bitmaps: MutableList<Bitmap>) {
        val images = mutableListOf<FilterImage>()
        val defaultFilterNames = context.resources.getStringArray(R.array.menu_filters)
        bitmaps.forEachIndexed { index, bitmap ->
            val defaultFilterName = defaultFilterNames[index]
            images.add(
                FilterImage(
                    bitmap = bitmap, type = defaultFilterName, isSelected = index == 0
                )
            )
        }
        filterBitmapAdapter.updateItems(images)
    }

    /**
     * Every method takes the page position first where one is needed, matching the order the click
     * listeners above use.
     */
    interface DynamicSelectionCallback {
        fun iconSelected(position: Int)
        fun colorSelected(pageIndex: Int, index: Int)
        fun bitmapSelected(position: Int, index: Int)
        fun imageSelected(position: Int, index: Int)
        fun getAllPageColors(position: Int): List<DynamicValue<String>>
        fun getCountAddedBackgroundGalleryImage(): Int
        fun getCurrentFeatureName(): String
    }
}

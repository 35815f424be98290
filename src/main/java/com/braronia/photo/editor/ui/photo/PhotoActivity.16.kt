package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.BottomMenuContent
import com.braronia.photo.editor.data.model.menu.BottomMenuIconSelectionContent
import com.braronia.photo.editor.data.model.menu.BottomMenuSelectionType
import com.braronia.photo.editor.data.model.menu.BottomMenuSliderContent
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.getStringResourceByName
import com.braronia.photo.editor.extensions.safe
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuIconSelectionAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.view.SeekBarRangedView
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(), BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    companion object

    private var dynamicSelectionPagerAdapter: DynamicSelectionPagerAdapter? = null
    private val bottomMenuIconSelectionAdapter: BottomMenuIconSelectionAdapter = BottomMenuIconSelectionAdapter()

    private var tipSubHistory = mutableListOf<String>()
    private var subHistoryParams = mutableListOf<Any>()
    private var iconSelected = false
    private var needUpdateBySeek3: Boolean = false
    private var curFeature: String? = null
    private var selIndex = 0
    private var hairSingleColorIndex = 0
    private var hairDoubleColorIndex = 0
    private var glitterSingleColorIndex = 0
    private var glitterDoubleColorIndex = 0
    private var curResult: Bitmap? = null
    private var strength = 0f


    override fun iconSelected(position: Int) {
        if (curFeature == BottomMenuBody.PAINT_SKIN.type) {
            iconSelected = true
        }
    }

    override fun bitmapSelected(position: Int, index: Int) {
        if (curFeature == BottomMenuMain.FILTERS.type) {
            // Only a different filter is rendered and recorded. Tapping the current filter again
            // adds no history entry and just re-marks it in the filter adapter.
            if (selIndex != index) {
                selIndex = index
                curResult = Anylighter.getInstance()!!.filterEffect(selIndex, strength)

                // The native change is committed after filterEffect has produced the new result.
                // Each commit then adds one entry to subHistoryParams and one to tipSubHistory,
                // keeping the two lists the same length.
                Anylighter.getInstance()!!.nativeCommitSubChange()
                // The index and strength are stored together as one array, so each entry is a
                // single history element.
                subHistoryParams.add(arrayOf<Any>(selIndex, strength))
                tipSubHistory.add("$curFeature Strength = $strength")

                updateHistory(1, false)

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            } else {
                dynamicSelectionPagerAdapter!!.filterAdapter.selectItem(selIndex)
            }
        }
    }

    private fun setBottomMenuContentViews(bottomMenuContent: BottomMenuContent?) {
        // With null content no view is changed.
        bottomMenuContent?.apply {
            // Glitter, Hair Color & Background View setup:
            val glitterHairColorBackgroundVisibility =
                bottomMenuType.contains(BottomMenuMain.GLITTER.type, ignoreCase = true) ||
                        bottomMenuType.contains(BottomMenuMakeUp.HAIRCOLOR.type, ignoreCase = true) ||
                        bottomMenuType.contains(BottomMenuMain.BACKGROUND.type, ignoreCase = true)
            binding.vGlitter.visible(glitterHairColorBackgroundVisibility)

            // Direction label and seekBar3 are hidden first. The background branch below then
            // shows seekBar3 again, so these two steps must stay in this order.
            if (glitterHairColorBackgroundVisibility) {
                binding.tvGlitterDirection.visible(false)
                binding.seekBar3.visible(false)
            }

            // Background
            if (bottomMenuType.contains(BottomMenuMain.BACKGROUND.type, ignoreCase = true)) {
                binding.seekBar3.visible(true)

                needUpdateBySeek3 = false

                // The background slider spans 0 to 100 and starts at the midpoint, 50.
                binding.seekBar3.setMinValue(0F)
                binding.seekBar3.setMaxValue(100F)

                binding.seekBar3.setStartValue(0F)
                binding.seekBar3.setSelectedValue(50F)
            }

            val sliderVisibility = sliderContent1 != null || sliderContent2 != null
            binding.vSeekBar.visible(sliderVisibility)
            setSliderContent(
                sliderContent1,
                binding.vSeekBar1,
                binding.tvSeekBarTitle1,
                binding.seekBar1
            )
            setSliderContent(
                sliderContent2,
                binding.vSeekBar2,
                binding.tvSeekBarTitle2,
                binding.seekBar2
            )

            // The spacers show only when slider 1 exists and slider 2 does not.
            val leftRightEmptyViewVisibility =
                sliderContent1 != null && sliderContent2 == null
            binding.leftSpace.visible(leftRightEmptyViewVisibility)
            binding.rightSpace.visible(leftRightEmptyViewVisibility)
            setSelectionContent(this)
            setIconSelectionContent(iconSelectionContents, iconSelectionApplyButtonVisibility)
        }
    }

    private fun setSliderContent(
        sliderContent: BottomMenuSliderContent?,
        vSeekBar: View,
        tvSeekBarTitle: AppCompatTextView,
        seekBar: SeekBarRangedView
    ) {
        vSeekBar.visible(sliderContent != null)

        sliderContent?.apply {
            seekBar.setMinValue(minValue)
            seekBar.setMaxValue(maxValue)

            seekBar.setStartValue(0F)
            seekBar.setSelectedValue(defaultValue.safe())

            tvSeekBarTitle.visible(titleResourceIdentifier != null)
            titleResourceIdentifier?.let {
                tvSeekBarTitle.text = getStringResourceByName(this@PhotoActivity, it)
            }
        }
    }

    private fun setSelectionContent(bottomMenuContent: BottomMenuContent) {
        // This is true only when the list is non-null and non-empty.
        val selectionVisibility =
            bottomMenuContent.bottomMenuSelectionContents?.isEmpty() == false
        binding.vBottomMenuSelections.visible(selectionVisibility)

        if (selectionVisibility) {
            // The main menu is hidden while selections are shown. clearBottomMenuContent turns it
            // back on.
            binding.vBottomMenu.visible(false)
            dynamicSelectionPagerAdapter = DynamicSelectionPagerAdapter(bottomMenuContent.bottomMenuSelectionContents, layoutInflater, this)
            binding.viewPagerSelections.adapter = dynamicSelectionPagerAdapter

            binding.viewPagerSelections.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Pages beyond the list size, or a null list, are ignored.
                        if (bottomMenuContent.bottomMenuSelectionContents != null && bottomMenuContent.bottomMenuSelectionContents!!.size > position) {
                            val selectionType = bottomMenuContent.bottomMenuSelectionContents?.get(position)?.type
                            if (selectionType == BottomMenuSelectionType.ICON.type) {
                                iconSelected(position)
                            }

                            // This check is case-sensitive, unlike the contains checks used when
                            // building the menu. A null curFeature never matches.
                            if (curFeature.equals(BottomMenuBody.PAINT_SKIN.type, ignoreCase = false) && position == 0) {
                                // Returning to page 0 of paint skin clears the flag that
                                // iconSelected sets.
                                iconSelected = false
                            }

                            if (curFeature.equals(BottomMenuMain.GLITTER.type, ignoreCase = false)) {
                                // For glitter and hair colour, selIndex holds the colour page, not
                                // a filter. Page 0 restores the remembered single-colour choice
                                // and any other page restores the double-colour one.
                                selIndex = position
                                dynamicSelectionPagerAdapter!!.colorAdapter[selIndex]?.selectItem(
                                    if (selIndex == 0)
                                        glitterSingleColorIndex
                                    else
                                        glitterDoubleColorIndex
                                )
                            }

                            if (curFeature.equals(BottomMenuMakeUp.HAIRCOLOR.type, ignoreCase = false)) {
                                selIndex = position
                                dynamicSelectionPagerAdapter!!.colorAdapter[selIndex]?.selectItem(
                                    if (selIndex == 0)
                                        hairSingleColorIndex
                                    else
                                        hairDoubleColorIndex
                                )
                            }
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            // Tabs show only when there is more than one selection page.
            binding.tabLayoutSelections.visible(bottomMenuContent.bottomMenuSelectionContents?.size.safe() > 1)

            binding.tabLayoutSelections.setupWithViewPager(binding.viewPagerSelections)

            if (bottomMenuContent.bottomMenuType.contains(BottomMenuMain.FILTERS.type, ignoreCase = true)) {
                val bitmaps = ArrayList<Bitmap?>()
                // The range 0..17 is inclusive, so this loads 18 thumbnails, indexes 0 to 17, in
                // the same order as the index later passed to filterEffect.
                for (i in 0..17) {
                    bitmaps.add(Anylighter.getInstance()!!.getFilterThumb(i))
                }
                dynamicSelectionPagerAdapter?.setBitmapsForFilter(this, bitmaps)
            }
        }
    }

    private fun setIconSelectionContent(
        bottomMenuIconSelectionContent: List<BottomMenuIconSelectionContent>?, applyButtonVisibility: Boolean?
    ) {
        // Because null and empty lists are both excluded here, the non-null assertion in
        // updateItems holds.
        val iconSelectionVisibility = bottomMenuIconSelectionContent.isNullOrEmpty().not()
        binding.vBottomMenuIconSelection.visible(iconSelectionVisibility)

        if (iconSelectionVisibility) {
            binding.vBottomMenu.visible(false)
            bottomMenuIconSelectionAdapter.updateItems(bottomMenuIconSelectionContent!!)
            binding.rvIconSelection.adapter = bottomMenuIconSelectionAdapter
            binding.tvApply.visible(applyButtonVisibility.safe())

            // The icon that is already selected is applied as soon as the list is filled.
            onMenuIconClick(bottomMenuIconSelectionAdapter.selIndex)
        }
    }

    private fun clearBottomMenuContent() {
        // Back is shown only while there is a parent menu to return to.
        binding.ivBack.visible(viewModel.parentBottomMenuType.value != null)
        binding.vGlitter.visible(false)
        binding.vSeekBar.visible(false)
        binding.vBottomMenuSelections.visible(false)
        binding.vBottomMenuIconSelection.visible(false)
        binding.vBottomMenu.visible(true)

        // All three sliders are reset to an empty 0..0 range. Each feature must set its own range
        // again.
        binding.seekBar1.setMinValue(0F)
        binding.seekBar1.setMaxValue(0F)
        binding.seekBar1.setStartValue(0F)
        binding.seekBar1.setSelectedValue(0F)

        binding.seekBar2.setMinValue(0F)
        binding.seekBar2.setMaxValue(0F)
        binding.seekBar2.setStartValue(0F)
        binding.seekBar2.setSelectedValue(0F)

        binding.seekBar3.setMinValue(0F)
        binding.seekBar3.setMaxValue(0F)
        binding.seekBar3.setStartValue(0F)
        binding.seekBar3.setSelectedValue(0F)
    }
}

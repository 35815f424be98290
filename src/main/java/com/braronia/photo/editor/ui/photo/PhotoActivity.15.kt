package com.braronia.photo.editor.ui.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint

/**
 * Receives color and image picks from the selection pager and re-renders the photo for whichever
 * feature curFeature names. The cached indices persist across features, so switching features
 * keeps the last choices.
 */
@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding, PhotoViewModel>(),
    BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {
    var curFeature: String? = null
    var curResult: Bitmap? = null
    /**
     * selIndex and colorIndex are shared by several features, and their meaning depends on
     * curFeature. For LIPS, selIndex holds the lip color. For the eye features, it holds the style
     * chosen in imageSelected. For BACKGROUND, it holds the derived background index.
     */
    private var selIndex: Int = 0
    private var colorIndex: Int = 0
    private var lipColorTextureIndex = 0
    /**
     * Starting at -1 means the first tap on any item, including index 0, counts as a change and
     * applies. hairDoubleColorIndex starts at 0, so a first tap on item 0 of page 1 only re-marks
     * the selection.
     */
    private var hairSingleColorIndex = -1
    private var hairDoubleColorIndex = 0
    private var backgroundIsGallery = false
    private var backgroundErase = false
    private var glitterSingleColorIndex = -1
    private var glitterDoubleColorIndex = -1
    private var contourHighlightIndex = -1
    private var contourShadowIndex = -1
    private var faceRelightRadius = 0.25f
    private var strength = 0.5f
    private var opacityStrength = 0.8f
    private var eyeBrowsShape = 0.01f
    private var faceRelightLightPos = PointF(0.0f, 1.05f)
    private var backgroundTranslation = PointF(0.0f, 0.0f)
    private var backgroundScale = 1f
    private var backgroundUserImagePaths = emptyList<String>()
    private var backgroundPaint = false
    private var backgroundBlurStrength = 0f
    private var backgroundBorderStrength = 0.6f
    /**
     * Must be assigned before an EYES pick arrives, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var eyeColorPupils: IntArray
    /**
     * Must be set before either callback fires, because every reselect path dereferences it with
     * !!.
     */
    private var dynamicSelectionPagerAdapter: DynamicSelectionPagerAdapter? = null

    /**
     * pageIndex chooses between the two color lists (colorAdapter[0] or [1]). A curFeature that
     * matches no branch is ignored.
     */
    override fun colorSelected(
        pageIndex: Int,
        index: Int,
    ) {
        if (curFeature == BottomMenuMakeUp.CONTOUR.type) {
            if (pageIndex == 0) {
                // Tapping the item that is already chosen re-marks it in the adapter and skips the
                // costly re-render.
                if (contourHighlightIndex == index) {
                    dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(contourHighlightIndex)
                    return
                }
                contourHighlightIndex = index
            } else {
                if (contourShadowIndex == index) {
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(contourShadowIndex)
                    return
                }
                contourShadowIndex = index
            }
            // Both contour indices are always passed, so the side the user has not touched yet is
            // still -1 here.
            curResult =
                Anylighter.getInstance()!!.makeupContourMakeup(
                    contourHighlightIndex,
                    contourShadowIndex,
                    strength,
                )
            commitEffect()
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        } else if (curFeature == BottomMenuMakeUp.LIPS.type) {
            // For LIPS, the color goes into selIndex, not colorIndex. The texture comes from
            // imageSelected through lipColorTextureIndex.
            if (selIndex != index) {
                selIndex = index
                curResult =
                    Anylighter.getInstance()!!.makeupLipColor(
                        selIndex,
                        lipColorTextureIndex,
                        strength,
                    )
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult =
                    Anylighter.getInstance()!!.makeupEyeColor(
                        selIndex,
                        colorIndex,
                        eyeColorPupils,
                        strength,
                    )
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.FOUNDATION.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult = Anylighter.getInstance()!!.makeupFoundation(colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYELASHES.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult = Anylighter.getInstance()!!.makeupEyelash(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYELINER.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult = Anylighter.getInstance()!!.makeupEyeliner(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.SHADOW.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult = Anylighter.getInstance()!!.makeupEyeshadow(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYEBROWS.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult =
                    Anylighter.getInstance()!!.makeupEyebrows(
                        selIndex,
                        colorIndex,
                        strength,
                        eyeBrowsShape,
                    )
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuBody.PAINT_SKIN.type) {
            // Only records the choice and renders nothing here. The stored index is read later,
            // when painting happens.
            if (colorIndex != index) {
                colorIndex = index
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMain.GLITTER.type) {
            // Page 0 and page 1 each keep their own index, so switching pages does not lose the
            // other page's pick.
            if (pageIndex == 0) {
                if (glitterSingleColorIndex != index) {
                    glitterSingleColorIndex = index
                } else {
                    dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(
                        glitterSingleColorIndex,
                    )
                }
            } else {
                if (glitterDoubleColorIndex != index) {
                    glitterDoubleColorIndex = index
                } else {
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(
                        glitterDoubleColorIndex,
                    )
                }
            }
        } else if (curFeature == BottomMenuFace.FACE_RELIGHT.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult =
                    Anylighter.getInstance()!!.faceRelightShow(
                        faceRelightRadius,
                        faceRelightLightPos,
                        colorIndex,
                        strength,
                    )
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {
            // The first argument follows the page: 0 for the single-color page, 1 for the
            // double-color page. Each page keeps its own index.
            if (pageIndex == 0) {
                if (hairSingleColorIndex != index) {
                    hairSingleColorIndex = index
                    curResult =
                        Anylighter.getInstance()!!.hairColorEffect(
                            0,
                            hairSingleColorIndex,
                            opacityStrength,
                        )
                    commitEffect()
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                } else {
                    dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(
                        hairSingleColorIndex,
                    )
                }
            } else {
                if (hairDoubleColorIndex != index) {
                    hairDoubleColorIndex = index
                    curResult =
                        Anylighter.getInstance()!!.hairColorEffect(
                            1,
                            hairDoubleColorIndex,
                            opacityStrength,
                        )
                    commitEffect()
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                } else {
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(
                        hairDoubleColorIndex,
                    )
                }
            }
        }
    }

    /**
     * Handles picks from the image list. For the eye features it changes the style in selIndex and
     * reuses the current colorIndex, so a color and a style can be changed independently.
     */
    override fun imageSelected(
        position: Int,
        index: Int,
    ) {
        if (curFeature == BottomMenuMakeUp.LIPS.type) {
            if (lipColorTextureIndex != index) {
                lipColorTextureIndex = index
                curResult =
                    Anylighter.getInstance()!!.makeupLipColor(
                        selIndex,
                        lipColorTextureIndex,
                        strength,
                    )
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(lipColorTextureIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            if (selIndex != index) {
                selIndex = index
                curResult =
                    Anylighter.getInstance()!!.makeupEyeColor(
                        selIndex,
                        colorIndex,
                        eyeColorPupils,
                        strength,
                    )
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYELASHES.type) {
            if (selIndex != index) {
                selIndex = index
                curResult = Anylighter.getInstance()!!.makeupEyelash(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYELINER.type) {
            if (selIndex != index) {
                selIndex = index
                curResult = Anylighter.getInstance()!!.makeupEyeliner(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.SHADOW.type) {
            if (selIndex != index) {
                selIndex = index
                curResult = Anylighter.getInstance()!!.makeupEyeshadow(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYEBROWS.type) {
            if (selIndex != index) {
                selIndex = index
                curResult =
                    Anylighter.getInstance()!!.makeupEyebrows(
                        selIndex,
                        colorIndex,
                        strength,
                        eyeBrowsShape,
                    )
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            // Item 1 opens the gallery picker; the others map to user images or built-in backgrounds
            if (index == 1) {
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.type = "image/*"
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE)
            } else {
                val userImageCount = backgroundUserImagePaths.size
                var imageIndex = 0
                // Adapter item 1 is the picker, so from item 2 on the position is shifted down by
                // one. Item 0 stays 0.
                if (index != 0) imageIndex = index - 1
                // Items 1 through userImageCount of imageIndex are the user's own images. For
                // example, with 3 user images, adapter items 2, 3 and 4 give imageIndex 1, 2 and
                // 3, and all count as gallery images.
                backgroundIsGallery = imageIndex > 0 && imageIndex < userImageCount + 1
                // Gallery images become 0-based into backgroundUserImagePaths. Continuing with 3
                // user images: items 2 to 4 give 0 to 2, and item 5 (imageIndex 4) gives built-in
                // index 1.
                val updateIndex = if (backgroundIsGallery) imageIndex - 1 else imageIndex - userImageCount
                // Only the derived index is compared, so a gallery image and a built-in background
                // with the same index count as the same pick.
                if (selIndex != updateIndex) {
                    selIndex = updateIndex
                    curResult =
                        Anylighter.getInstance()!!.bkgroundChangeEffect(
                            selIndex,
                            backgroundIsGallery,
                            backgroundTranslation,
                            true,
                            backgroundScale,
                            backgroundBorderStrength,
                            backgroundBlurStrength,
                        )
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                    // Choosing a new background turns off paint and erase modes. Their two icons
                    // are tinted back to the dark main color so the buttons match.
                    backgroundPaint = false
                    backgroundErase = false
                    binding.ivGlitterPaint.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_dark),
                        PorterDuff.Mode.SRC_IN,
                    )
                    binding.ivGlitterRemove.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_dark),
                        PorterDuff.Mode.SRC_IN,
                    )
                    // Unlike the other features, this path commits after the image and tool state
                    // are updated.
                    commitEffect()
                } else {
                    // This re-marks by adapter position, not by selIndex, because the two
                    // numbering schemes differ here.
                    dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(index)
                }
            }
        }
    }
    companion object {
        /**
         * Request code that ties the gallery result back to the background picker.
         */
        private const val REQUEST_IMAGE = 2404
    }
}

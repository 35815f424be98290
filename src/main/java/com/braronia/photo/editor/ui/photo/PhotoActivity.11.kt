package com.braronia.photo.editor.ui.photo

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
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.clone
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuIconSelectionAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * Editor screen that turns the active menu feature into a preview bitmap. The parameters of the
 * current feature live in the fields below, and initFeature resets them and records them in
 * history.
 */
@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(),
    BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    private lateinit var bottomMenuIconSelectionAdapter: BottomMenuIconSelectionAdapter
    private var dynamicSelectionPagerAdapter: DynamicSelectionPagerAdapter? = null

    /**
     * Latest preview made by initFeature. It stays null until a rendering branch runs. Branches
     * that return false leave the previous bitmap in place.
     */
    internal var curResult: Bitmap? = null

    private var iconSelected = false
    private var gliiterPaint = false
    private var colorIndex = 0
    private var selIndex = 0
    private lateinit var bodyHeightCenterPos: PointF

    private var bodyHeightSize = 0f

    /**
     * The Adjust branch writes indices 0 to 10, so this array must be created with at least 11
     * entries before that branch runs.
     */
    private lateinit var strengthAdjust: FloatArray

    private var strength = 0f    // Strength
    private var sizeStrength = 0f
    private var opacityStrength = 0f
    /**
     * initFeature lowers these right before it sets seekBar1 or seekBar3 from code, so the
     * programmatic move can be told apart from a user drag.
     */
    private var needUpdateBySeek1 = false
    private var needUpdateBySeek3 = false

    private var selectedMood = false
    private var selectedEyebrows = false
    private var selectedEyes = false
    private var backgroundErase = false
    private var hairErase = false
    private var glitterSingleColorIndex = 0
    private var glitterDoubleColorIndex = 0
    private var hairSingleColorIndex = 0
    private var hairDoubleColorIndex = 0
    private var backgroundIsGallery = false
    private var backgroundBorderStrength = 0f
    private var backgroundBlurStrength = 0f
    private var backgroundScale = 0f
    private var touchScale = 0f

    // grup effect
    private var groupEffectIndex = 0
    private var groupEffectStrength = 0f

    // Contour
    private var contourShadowIndex = 0
    private var contourHighlightIndex = 0

    // 形状
    private var noseScaleStrength = 0f
    private var noseWidthStrength = 0f
    private var noseNarrowStrength = 0f
    private var noseLiftStrength = 0f
    private var eyeSizeWidthStrength = 0f
    private var eyeSizeHeightStrength = 0f
    private var eyeSizeDistanceStrength = 0f
    private var lipSizeScale = 0f
    private var lipSizeWidth = 0f
    private var lipSizeHeight = 0f

    private var backgroundPaint = false
    private var hairPaint = false
    private lateinit var blurCenter: PointF
    private var blurOutsideRadius: Int = 0
    private var blurInsideRadius: Int = 0
    private var blurRadiusDistance: Int = 0

    private lateinit var blemishCenter0: PointF
    private lateinit var blemishCenter1: PointF
    private lateinit var faceRelightLightPos: PointF
    private var reshapeRadius = 0f

    internal lateinit var eyeColorPupils: IntArray

    // eyebrows
    private var eyeBrowsShape = 0f

    // background
    private lateinit var backgroundUserImagePaths: MutableList<String>
    private lateinit var backgroundTranslation: PointF

    /**
     * Centered is the default. Only the FACE_SKIN branch switches it to Linear, and initFeature
     * never sets it back.
     */
    private var groupEffectStrengthType: GroupEffectStrengthType = GroupEffectStrengthType.Centered;

    private var lipColorTextureIndex = 0

    /**
     * Describes how a strength relates to its slider. Centered goes with the (value + 50) / 100
     * mapping, where the middle is the origin. Linear goes with value / 100, where 0 is the origin
     * and higher means stronger.
     */
    internal enum class GroupEffectStrengthType {
        Centered,  // 中心为原点
        Linear, // ⬆ 代表是强 原点为0 向上为加强
    }

    /**
     * Sets up the feature named by featureName from the current seek bars and selection adapters.
     * It may start a new sub-history and usually renders a first preview into curResult. It
     * returns false for features that only prepare parameters and draw nothing here: nose, eye
     * size, face lips, reshape, removal, the region tools, skin paint, glitter and height. Every
     * other path returns true, including an unknown name. Two slider mappings recur: value / 100,
     * where 30 gives 0.3, and (value + 50) / 100, where -50 gives 0, 0 gives 0.5 and 50 gives 1.
     */
    internal fun initFeature(featureName: String, resetHistory: Boolean): Boolean {
        // Throws if the engine instance has not been created, and every branch below depends on
        // it.
        val braronia = Anylighter.instance!!

        // Conditions are checked in order; a guarded feature that does not apply falls through to the next checks
        when {
            featureName == BottomMenuFace.FACE_AUTO.type -> {
                if (resetHistory)
                    initSubHistory(featureName)
                curResult = braronia.autoEffect()
                // commitEffect runs only when more than one face is found. With one face or none,
                // the auto result stays a preview.
                if (braronia.faceCount() > 1) {
                    commitEffect()
                }
            }

            featureName == BottomMenuFace.FACE_SKIN.type -> {
                groupEffectStrength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                // Only this branch changes the strength type. Other group branches keep whatever
                // type is already stored.
                groupEffectStrengthType = GroupEffectStrengthType.Linear
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_WIDTH.type -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_CHIN.type -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_FOREHEAD.type -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_WHITEN.type -> {
                groupEffectStrength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_SHADOW.type -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_HIGHLIGHT.type -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_NOSE.type -> {
                // selIndex is read before the reset check so both paths use the currently selected
                // icon.
                selIndex = bottomMenuIconSelectionAdapter.selIndex
                if (resetHistory) {

                    // All four nose strengths start from the same slider value, so every
                    // sub-control begins at the same point after a reset.
                    noseScaleStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                    noseWidthStrength = noseScaleStrength
                    noseNarrowStrength = noseScaleStrength
                    noseLiftStrength = noseScaleStrength
                    initSubHistory(
                        featureName,
                        selIndex,
                        noseScaleStrength,
                        noseWidthStrength,
                        noseNarrowStrength,
                        noseLiftStrength
                    )
                } else {
                    // Without a history reset, the slider is zeroed from code and every nose
                    // strength returns to 0.5, which is what the centered mapping gives for 0. The
                    // flag is lowered first, before the slider moves.
                    needUpdateBySeek1 = false
                    binding.seekBar1.selectedValue = 0f
                    noseScaleStrength = 0.5f
                    noseWidthStrength = 0.5f
                    noseNarrowStrength = 0.5f
                    noseLiftStrength = 0.5f
                }
                // Nothing is rendered here, so curResult keeps its previous bitmap and the caller
                // gets false.
                return false
            }
            // Eyebrows
            selectedEyebrows && featureName == "Styles" -> {
                selIndex = bottomMenuIconSelectionAdapter.selIndex
                strength = binding.seekBar1.selectedValue / 100f
                // The style is prepared in native code before faceEyebrowStyle renders it. Unlike
                // the group branches, no commit follows.
                braronia.nativePrepareEyebrowStyle(selIndex)
                if (resetHistory)
                    initSubHistory("EyebrowStyle", selIndex, strength)
                curResult = braronia.faceEyebrowStyle(selIndex, strength)
                return true
            }

            selectedEyebrows && featureName == "Darkening" -> {
                groupEffectStrength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    initSubHistory("EyebrowDarkening", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }

            selectedEyebrows && featureName == "Thick" -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory("EyebrowThick", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }

            selectedEyebrows && featureName == "Lift" -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory("EyebrowLift", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }

            selectedEyebrows && featureName == "Shape" -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory("EyebrowShape", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }

            selectedEyebrows && featureName == "Tilt" -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory("EyebrowTilt", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }

            selectedEyebrows && featureName == "Raise" -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                if (resetHistory)
                    initSubHistory("EyebrowRaise", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }
            // Eyes
            selectedEyes && featureName == "Size" -> {
                selIndex = bottomMenuIconSelectionAdapter.selIndex
                if (resetHistory) {
                    // Width, height and distance share one starting value, and the else path
                    // resets them all to the centered 0.5.
                    eyeSizeWidthStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                    eyeSizeHeightStrength = eyeSizeWidthStrength
                    eyeSizeDistanceStrength = eyeSizeWidthStrength
                    initSubHistory(
                        "EyeSize",
                        selIndex,
                        eyeSizeWidthStrength,
                        eyeSizeHeightStrength,
                        eyeSizeDistanceStrength
                    )
                } else {
                    needUpdateBySeek1 = false
                    binding.seekBar1.selectedValue = 0f
                    eyeSizeWidthStrength = 0.5f
                    eyeSizeHeightStrength = 0.5f
                    eyeSizeDistanceStrength = 0.5f
                }
                return false
            }

            selectedEyes && featureName == "Eyebag" -> {
                groupEffectStrength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    initSubHistory("Eyebag", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }

            selectedEyes && featureName == "Eyeshine" -> {
                groupEffectStrength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    initSubHistory("Eyeshine", groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }
            // Lips
            featureName == BottomMenuFace.FACE_LIPS.type -> {
                selIndex = bottomMenuIconSelectionAdapter.selIndex
                if (resetHistory) {
                    lipSizeScale = (binding.seekBar1.selectedValue + 50f) / 100f
                    lipSizeWidth = lipSizeScale
                    lipSizeHeight = lipSizeScale
                    // The history entry gets the icon index plus all three lip values, which start
                    // equal.
                    initSubHistory(featureName, selIndex, lipSizeScale, lipSizeWidth, lipSizeHeight)
                } else {
                    needUpdateBySeek1 = false
                    binding.seekBar1.selectedValue = 0f
                    lipSizeScale = 0.5f
                    lipSizeWidth = 0.5f
                    lipSizeHeight = 0.5f
                }
                return false
            }
            // Style-Happy/Sad
            selectedMood && featureName == "Happy" -> {
                strength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    initSubHistory("FaceHappy", strength)
                curResult = braronia.faceHappy(strength)
                commitEffect()
                return true
            }

            selectedMood && featureName == "Sad" -> {
                strength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    initSubHistory("FaceSad", strength)
                curResult = braronia.faceSad(strength)
                commitEffect()
                return true
            }
            // contour
            featureName == BottomMenuMakeUp.CONTOUR.type -> {
                // Without a reset, the highlight index, shadow index and strength from the
                // previous call are reused. Only a reset sets both indices to 0 and rereads the
                // slider. The makeup branches below follow the same rule.
                if (resetHistory) {
                    contourHighlightIndex = 0
                    contourShadowIndex = 0
                    strength = binding.seekBar1.selectedValue / 100f
                    initSubHistory(
                        featureName,
                        contourHighlightIndex,
                        contourShadowIndex,
                        strength
                    )
                }
                curResult = braronia.makeupContourMakeup(
                    contourHighlightIndex,
                    contourShadowIndex,
                    strength
                )
                commitEffect()
                return true
            }
            // lips
            featureName == BottomMenuMakeUp.LIPS.type -> {
                // A reset also moves the color and texture lists to selIndex 6 and texture 1,
                // keeping the visible selection in line with what is rendered. This throws if
                // dynamicSelectionPagerAdapter is null.
                if (resetHistory) {
                    selIndex = 6
                    dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(selIndex)
                    lipColorTextureIndex = 1
                    dynamicSelectionPagerAdapter!!.imageAdapter?.selectItem(lipColorTextureIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    initSubHistory(
                        featureName,
                        selIndex,
                        lipColorTextureIndex,
                        strength
                    )
                }
                curResult = braronia.makeupLipColor(selIndex, lipColorTextureIndex, strength)
                commitEffect()
                return true
            }
            // eyes
            featureName == BottomMenuMakeUp.EYES.type -> {
                if (resetHistory) {
                    selIndex = 0
                    dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    // History gets a copy of eyeColorPupils, so later writes to the live array do
                    // not change the recorded entry. The render below reads the live array.
                    initSubHistory(
                        featureName,
                        selIndex,
                        eyeColorPupils.copyOf(),
                        colorIndex,
                        strength
                    )
                }
                curResult = braronia.makeupEyeColor(
                    selIndex,
                    colorIndex,
                    eyeColorPupils,
                    strength
                )
                commitEffect()
                return true
            }
            // foundation
            featureName == BottomMenuMakeUp.FOUNDATION.type -> {
                if (resetHistory) {
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    initSubHistory(featureName, colorIndex, strength)
                }
                curResult = braronia.makeupFoundation(colorIndex, strength)
                commitEffect()
                return true
            }
            // eyeLashes
            featureName == BottomMenuMakeUp.EYELASHES.type -> {
                if (resetHistory) {
                    selIndex = 0
                    // These are safe calls, so a missing adapter skips the UI update instead of
                    // throwing as in the neighbouring branches.
                    dynamicSelectionPagerAdapter?.imageAdapter?.selectItem(selIndex)
                    colorIndex = 0
                    dynamicSelectionPagerAdapter?.colorAdapter?.get(1)?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    initSubHistory(featureName, selIndex, colorIndex, strength)
                }
                curResult = braronia.makeupEyelash(selIndex, colorIndex, strength)
                commitEffect()
                return true
            }
            // eyelinters
            featureName == BottomMenuMakeUp.EYELINER.type -> {
                if (resetHistory) {
                    selIndex = 0
                    dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    initSubHistory(featureName, selIndex, colorIndex, strength)
                }
                curResult = braronia.makeupEyeliner(selIndex, colorIndex, strength)
                commitEffect()
                return true
            }
            // Shadow
            featureName == BottomMenuMakeUp.SHADOW.type -> {
                if (resetHistory) {
                    selIndex = 0
                    dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    initSubHistory(
                        featureName,
                        selIndex,
                        colorIndex,
                        strength
                    )
                }
                curResult = braronia.makeupEyeshadow(selIndex, colorIndex, strength)
                commitEffect()
                return true
            }

            featureName == BottomMenuMakeUp.EYEBROWS.type -> {
                if (resetHistory) {
                    selIndex = 0
                    dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    // Eyebrows is the only makeup branch that also reads seekBar2, for the shape
                    // value.
                    eyeBrowsShape = binding.seekBar2.selectedValue / 100f
                    initSubHistory(
                        featureName,
                        selIndex,
                        colorIndex,
                        strength,
                        eyeBrowsShape
                    )
                }
                curResult = braronia.makeupEyebrows(selIndex, colorIndex, strength, eyeBrowsShape)
                commitEffect()
                return true
            }
            // Colors
            featureName == BottomMenuMain.COLORS.type -> {
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                // From Colors on, every branch except relighting starts a sub-history on each
                // call, whatever resetHistory says.
                initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }
            // Filters
            featureName == BottomMenuMain.FILTERS.type -> {
                // The filter index comes from the filter adapter, not from the icon adapter the
                // other branches read.
                selIndex = dynamicSelectionPagerAdapter!!.filterAdapter.selectedIndex
                strength = binding.seekBar1.selectedValue / 100f
                initSubHistory(featureName, selIndex, strength)
                curResult = braronia.filterEffect(selIndex, strength)
                commitEffect()
                return true
            }
            // Adjust
            featureName == BottomMenuTools.ADJUST.type -> {
                selIndex = 0
                groupEffectStrength = (binding.seekBar1.selectedValue + 50f) / 100f
                // The loop fills indices 0 to 10 inclusive, so all 11 adjust slots start at the
                // same strength.
                for (i in 0..10) {
                    strengthAdjust[i] = groupEffectStrength
                }
                // With selIndex fixed at 0, this is always 19. The group index follows selIndex.
                groupEffectIndex = selIndex + 19
                // copyOf snapshots the array for history, because strengthAdjust stays live and
                // later writes would otherwise reach the entry.
                initSubHistory(featureName, selIndex, strengthAdjust.copyOf())
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                // Adjust ends with commitEffect, not commitGroupEffect.
                commitEffect()
                return true
            }

            featureName == BottomMenuMain.RESHAPE.type -> {
                selIndex = bottomMenuIconSelectionAdapter.selIndex
                reshapeRadius = binding.seekBar1.selectedValue / 100f
                // Touch scale restarts at 1 each time reshape is entered.
                touchScale = 1f
                initSubHistory(featureName, selIndex, reshapeRadius, touchScale)
                return false
            }

            featureName == BottomMenuMain.REMOVAL.type -> {
                selIndex = bottomMenuIconSelectionAdapter.selIndex
                strength = binding.seekBar1.selectedValue / 100f
                initSubHistory(featureName, selIndex, strength)
                return false
            }

            // The four region tools share one setup: brush size comes from seekBar1 and opacity
            // from seekBar2, both as value / 100.
            featureName == BottomMenuTools.B_W_REGION.type ||
                    featureName == BottomMenuTools.MATTE_REGION.type ||
                    featureName == BottomMenuTools.SMOOTH_REGION.type ||
                    featureName == BottomMenuTools.SHARPEN_REGION.type -> {
                selIndex = bottomMenuIconSelectionAdapter.selIndex
                sizeStrength = binding.seekBar1.selectedValue / 100f
                opacityStrength = binding.seekBar2.selectedValue / 100f
                initSubHistory(featureName, selIndex, sizeStrength, opacityStrength)
                return false
            }

            featureName == BottomMenuBody.PAINT_SKIN.type -> {
                // Skin paint always starts at the first color with the icon unselected.
                colorIndex = 0
                iconSelected = false
                sizeStrength = binding.seekBar1.selectedValue / 100f
                opacityStrength = binding.seekBar2.selectedValue / 100f
                initSubHistory(featureName, colorIndex, iconSelected, sizeStrength, opacityStrength)
                return false
            }

            featureName == BottomMenuTools.BLUR.type -> {
                sizeStrength = binding.seekBar1.selectedValue / 100f
                blurCenter = braronia.center
                // The outer radius is half of maxSize scaled by the slider. The inner radius is
                // half the outer, and the distance is what remains. Example: maxSize 1000 and
                // sizeStrength 0.6 give an outer radius of 300, an inner radius of 150 and a
                // distance of 150. toInt drops any fraction.
                blurOutsideRadius = (braronia.maxSize / 2 * sizeStrength).toInt()
                blurInsideRadius = blurOutsideRadius / 2
                blurRadiusDistance = blurOutsideRadius - blurInsideRadius
                initSubHistory(
                    featureName,
                    blurCenter,
                    blurInsideRadius,
                    blurOutsideRadius,
                    sizeStrength
                )
                // The blur map and the same center and radii go to generateConcentricCicleBitmap,
                // whose result becomes the preview.
                val blurMap = braronia.blurEffectShow(
                    blurCenter, blurInsideRadius, blurOutsideRadius
                )
                curResult = AppUtils.generateConcentricCicleBitmap(
                    blurMap,
                    blurCenter,
                    blurInsideRadius,
                    blurOutsideRadius
                )
                commitEffect()
                return true
            }

            featureName == BottomMenuMain.GLITTER.type -> {
                sizeStrength = binding.seekBar1.selectedValue / 100f
                opacityStrength = binding.seekBar2.selectedValue / 100f
                // Glitter opens in paint mode, with the paint icon tinted pink and the remove icon
                // dark.
                gliiterPaint = true
                binding.ivGlitterPaint.setColorFilter(
                    ContextCompat.getColor(this, R.color.main_color_pink),
                    PorterDuff.Mode.SRC_IN
                )
                binding.ivGlitterRemove.setColorFilter(
                    ContextCompat.getColor(this, R.color.main_color_dark),
                    PorterDuff.Mode.SRC_IN
                )
                selIndex = 0
                // The pager returns to page 0 and both color lists to their first entry, matching
                // the values recorded in history.
                binding.viewPagerSelections.currentItem = selIndex
                glitterSingleColorIndex = 0
                glitterDoubleColorIndex = 0
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(glitterSingleColorIndex)
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(glitterDoubleColorIndex)
                initSubHistory(
                    featureName,
                    gliiterPaint,
                    selIndex,
                    glitterSingleColorIndex,
                    glitterDoubleColorIndex,
                    sizeStrength,
                    opacityStrength
                )
                // No preview is rendered, so curResult keeps its previous bitmap.
                return false
            }

            // 暗疮
            featureName == BottomMenuFace.FACE_BLEMISH.type -> {
                selIndex = -1
                val width = braronia.width
                val height = braronia.height
                // The first center is the middle of the image and the second is 50 px right and
                // down of it. Example: a 1000 x 800 image gives (500, 400) and (550, 450).
                blemishCenter0 = PointF(width.toFloat() / 2, height.toFloat() / 2)
                blemishCenter1 = PointF(blemishCenter0.x + 50f, blemishCenter0.y + 50f)
                sizeStrength = binding.seekBar1.selectedValue / 100f
                initSubHistory(featureName, blemishCenter0, blemishCenter1, sizeStrength)
                // The radius grows linearly from minSize / 40 at strength 0 to minSize / 8 at
                // strength 1. Example: minSize 800 gives 20 at strength 0, 60 at 0.5 and 100 at 1.
                // toInt then drops any fraction.
                var recipeRadius =
                    (sizeStrength * 0.8f + 0.2f) * braronia.minSize / 8f
                curResult = braronia.showBlemishEffect(
                    blemishCenter0,
                    blemishCenter1,
                    recipeRadius.toInt()
                )
                commitEffect()
                return true
            }

            // 美型
            featureName == BottomMenuBody.HEIGHT.type -> {
                selIndex = bottomMenuIconSelectionAdapter.selIndex

                // The handle starts at the image center with a size of a quarter of minSize, for
                // example 200 when minSize is 800. Strength uses the centered mapping.
                bodyHeightCenterPos = PointF(braronia.width / 2f, braronia.height / 2f)
                bodyHeightSize = braronia.minSize / 4f
                strength = (binding.seekBar1.selectedValue + 50f) / 100f
                initSubHistory(
                    featureName,
                    selIndex,
                    bodyHeightCenterPos,
                    bodyHeightSize,
                    strength
                )
                return false
            }
            // 面部打光
            featureName == BottomMenuFace.FACE_RELIGHT.type -> {
                // The light position always returns to (0, 0). The color index and strength are
                // reread only on reset; otherwise the previous values are reused.
                if (resetHistory) {
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    faceRelightLightPos = PointF(0f, 0f)
                    initSubHistory(featureName, colorIndex, faceRelightLightPos, strength)
                } else {
                    faceRelightLightPos = PointF(0f, 0f)
                }
                curResult = braronia.faceRelightShow(1f, faceRelightLightPos, colorIndex, strength)
                commitEffect()
                return true
            }

            featureName == BottomMenuMakeUp.HAIRCOLOR.type -> {
                sizeStrength = binding.seekBar1.selectedValue / 100f
                opacityStrength = binding.seekBar2.selectedValue / 100f
                // Hair color opens with paint and erase both off, so both icons are tinted dark.
                hairPaint = false
                binding.ivGlitterPaint.setColorFilter(
                    ContextCompat.getColor(this, R.color.main_color_dark),
                    PorterDuff.Mode.SRC_IN
                )
                hairErase = false
                binding.ivGlitterRemove.setColorFilter(
                    ContextCompat.getColor(this, R.color.main_color_dark),
                    PorterDuff.Mode.SRC_IN
                )
                selIndex = 0
                binding.viewPagerSelections.currentItem = selIndex
                hairSingleColorIndex = 0
                hairDoubleColorIndex = 0
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(hairSingleColorIndex)
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(hairDoubleColorIndex)
                initSubHistory(
                    featureName,
                    selIndex,
                    hairSingleColorIndex,
                    hairDoubleColorIndex,
                    sizeStrength,
                    opacityStrength,
                    hairPaint,
                    hairErase
                )
                // Only the single-color index and opacity feed this preview. Size and the
                // double-color index are recorded but not passed here.
                curResult = braronia.hairColorEffect(selIndex, hairSingleColorIndex, opacityStrength)
                commitEffect()
                return true
            }

            featureName == BottomMenuMain.BACKGROUND.type -> {
                // Background restarts from the first image, with no gallery source, paint and
                // erase off, no translation and scale 1.
                selIndex = 0
                backgroundIsGallery = false
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
                backgroundPaint = false
                binding.ivGlitterPaint.setColorFilter(
                    ContextCompat.getColor(this, R.color.main_color_dark),
                    PorterDuff.Mode.SRC_IN
                )
                backgroundErase = false
                binding.ivGlitterRemove.setColorFilter(
                    ContextCompat.getColor(this, R.color.main_color_dark),
                    PorterDuff.Mode.SRC_IN
                )
                // The list is cleared before the history snapshot, so the entry starts with no
                // user image paths.
                backgroundUserImagePaths.clear()
                backgroundBorderStrength = binding.seekBar1.selectedValue / 100f
                backgroundBlurStrength = binding.seekBar2.selectedValue / 100f
                strength = 0.5f
                // The flag is lowered before seekBar3 is set from code to 50, which matches
                // strength 0.5.
                needUpdateBySeek3 = false
                binding.seekBar3.selectedValue = strength * 100f
                backgroundTranslation = PointF(0f, 0f)
                backgroundScale = 1f
                initSubHistory(
                    featureName,
                    selIndex,
                    backgroundIsGallery,
                    backgroundTranslation,
                    backgroundScale,
                    backgroundBorderStrength,
                    backgroundBlurStrength,
                    strength,
                    backgroundUserImagePaths.clone(),
                    backgroundPaint,
                    backgroundErase
                )
                curResult = braronia.bkgroundChangeEffect(
                    selIndex,
                    backgroundIsGallery,
                    backgroundTranslation,
                    true,
                    backgroundScale,
                    backgroundBorderStrength,
                    backgroundBlurStrength
                )
                commitEffect()
            }

            else -> {
            }
        }
        // This is reached by branches that do not return inside the when (face auto, the face
        // group effects and background) and by unknown names, so all of them report true.
        return true
    }
}

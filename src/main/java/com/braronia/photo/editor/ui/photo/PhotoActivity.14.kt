package com.braronia.photo.editor.ui.photo

import android.graphics.PointF
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.DynamicValue
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.extensions.clone
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : BaseActivity(), BaseRecyclerItemClickListener,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    /**
     * Its meaning depends on curFeature. For nose it picks Scale/Width/Narrow/Lift, and for
     * reshape Normal/Refine/Resize/Restore. Most other features store it as the first value of
     * their entry.
     */
    var selIndex = 0

    /**
     * Read by commitEffect and getCurrentFeatureName, which both throw if it is not yet set. It is
     * matched against the menu enum type strings and the literals "EyebrowStyle", "EyeSize",
     * "FaceHappy" and "FaceSad".
     */
    lateinit var curFeature: String

    lateinit var subHistoryParams: MutableList<Any>  //[feature params1, feature params2....]
    /**
     * One face index per committed entry in subHistoryParams, appended after the native commit.
     */
    lateinit var subHistoryFaceIndex: MutableList<Int>
    /**
     * Readable summaries, one per entry in subHistoryParams and in the same order.
     */
    lateinit var tipSubHistory: MutableList<String>

    //Revise
    private var noseScaleStrength = 0f
    private var noseWidthStrength = 0f
    private var noseNarrowStrength = 0f
    private var noseLiftStrength = 0f

    //eye size
    private var eyeSizeWidthStrength = 0f
    private var eyeSizeHeightStrength = 0f
    private var eyeSizeDistanceStrength = 0f

    //lip size
    private var lipSizeScale = 0f
    private var lipSizeWidth = 0f
    private var lipSizeHeight = 0f

    //makeup
    private var contourHighlightIndex = 0
    private var contourShadowIndex = 0

    private var lipColorTextureIndex = 0
    private lateinit var eyeColorPupils: IntArray
    private var colorIndex = 0
    private var strength = 0f
    private var eyeBrowsShape = 0f

    private var sizeStrength = 0f

    //Adjustment
    private lateinit var strengthAdjust: FloatArray
    private var reshapeRadius = 0f

    //blur region
    private lateinit var blurCenter: PointF
    private var blurInsideRadius = 0
    private var blurOutsideRadius = 0

    //Glitter Region
    private var gliiterPaint = false
    private var glitterSingleColorIndex = 0
    private var glitterDoubleColorIndex = 0

    //blemish region
    private lateinit var blemishCenter0: PointF
    private lateinit var blemishCenter1: PointF

    //Body Height
    private var bodyHeightSize = 0f
    private lateinit var bodyHeightCenterPos: PointF

    //Face Relight
    private var faceRelightLightPos: PointF? = null

    //Hair Color
    private var hairSingleColorIndex = 0
    private var hairDoubleColorIndex = 0
    private var hairPaint = false
    private var hairErase = false

    private var backgroundIsGallery = false
    private lateinit var backgroundTranslation: PointF
    private var backgroundScale = 0f
    private var backgroundBorderStrength = 0f
    private var backgroundBlurStrength = 0f
    private lateinit var backgroundUserImagePaths: MutableList<String>
    private var backgroundPaint = false
    private var backgroundErase = false

    private var iconSelected = false
    private var opacityStrength = 0f
    private var touchScale = 0f


    /**
     * Snapshots the current feature's parameters into the sub-history. Each branch reads only its
     * own feature's fields, so any lateinit ones among them must be set before that feature is
     * committed.
     */
    internal fun commitEffect() {
        when (curFeature) {
            BottomMenuFace.FACE_NOSE.type -> {
                // All four nose strengths are stored whatever the selection, and selIndex 0..3
                // only picks which one the tip shows. For example, selIndex 1 with width 0.4 gives
                // "<feature>, Width = 0.4". Any other selIndex appends "None" with no comma.
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        noseScaleStrength,
                        noseWidthStrength,
                        noseNarrowStrength,
                        noseLiftStrength,
                    )
                )
                tipSubHistory.add(
                    curFeature + when (selIndex) {
                        0 -> ", Scale = $noseScaleStrength"
                        1 -> ", Width = $noseWidthStrength"
                        2 -> ", Narrow = $noseNarrowStrength"
                        3 -> ", Lift = $noseLiftStrength"
                        else -> "None"
                    }
                )
            }

            "EyebrowStyle" -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature Style $selIndex, Strength = $strength")
            }

            "EyeSize" -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        eyeSizeWidthStrength,
                        eyeSizeHeightStrength,
                        eyeSizeDistanceStrength
                    )
                )
                tipSubHistory.add(
                    curFeature + when (selIndex) {
                        0 -> ", Width = $eyeSizeWidthStrength"
                        1 -> ", Height = $eyeSizeHeightStrength"
                        2 -> ", Distance = $eyeSizeDistanceStrength"
                        else -> "None"
                    }
                )
            }

            BottomMenuFace.FACE_BLEMISH.type -> {
                // The two centre PointF objects are stored as they are, whereas the arrays in
                // other branches are cloned.
                subHistoryParams.add(
                    arrayOf<Any>(
                        blemishCenter0,
                        blemishCenter1,
                        sizeStrength
                    )
                )
                tipSubHistory.add(
                    "$curFeature, size strength = $sizeStrength"
                )
            }

            BottomMenuFace.FACE_LIPS.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        lipSizeScale,
                        lipSizeWidth,
                        lipSizeHeight
                    )
                )
                tipSubHistory.add(
                    curFeature + when (selIndex) {
                        0 -> ", Scale = $lipSizeScale"
                        1 -> ", Width = $lipSizeWidth"
                        2 -> ", Height = $lipSizeHeight"
                        else -> "None"
                    }
                )
            }

            "FaceHappy", "FaceSad" -> {
                // A one-element array holding only the strength.
                subHistoryParams.add(
                    arrayOf(strength)
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuFace.FACE_RELIGHT.type -> {
                // Any? is needed because faceRelightLightPos may still be null here. The stored
                // entry then holds null in its second slot.
                subHistoryParams.add(
                    arrayOf<Any?>(
                        colorIndex,
                        faceRelightLightPos,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, strength = $strength")
            }

            BottomMenuBody.PAINT_SKIN.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        colorIndex,
                        iconSelected,
                        sizeStrength,
                        opacityStrength
                    )
                )
                tipSubHistory.add(
                    "${curFeature}, Size Strength = $sizeStrength, Opacity Strength = $opacityStrength"
                )
            }

            BottomMenuBody.HEIGHT.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        bodyHeightCenterPos,
                        bodyHeightSize,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, strength = $strength")
            }

            BottomMenuMakeUp.CONTOUR.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        contourHighlightIndex,
                        contourShadowIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuMakeUp.LIPS.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        lipColorTextureIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuMakeUp.HAIRCOLOR.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        hairSingleColorIndex,
                        hairDoubleColorIndex,
                        sizeStrength,
                        opacityStrength,
                        hairPaint,
                        hairErase
                    )
                )
                tipSubHistory.add(
                    "${curFeature}, size strength = $sizeStrength, opacity strength = $opacityStrength"
                )
            }

            BottomMenuMakeUp.EYES.type -> {
                // The pupil array is copied so this entry keeps this commit's values even if
                // eyeColorPupils is later changed in place.
                subHistoryParams.add(
                    arrayOf(
                        selIndex,
                        eyeColorPupils.clone(),
                        colorIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            // The three features share one layout of selIndex, colorIndex and strength, so an
            // entry alone does not say which of them it came from. tipSubHistory keeps the feature
            // name.
            BottomMenuMakeUp.EYELASHES.type, BottomMenuMakeUp.EYELINER.type, BottomMenuMakeUp.SHADOW.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        colorIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuMakeUp.EYEBROWS.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        colorIndex,
                        strength,
                        eyeBrowsShape
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuMakeUp.FOUNDATION.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        colorIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuFace.FACE_AUTO.type -> {
                // getInstance() is asserted non-null here and in the calls below, so a null
                // instance throws NullPointerException.
                val selFace = Anylighter.getInstance()!!.selFace
                // Only the selected face index is stored, and the tip leaves out the feature name.
                subHistoryParams.add(
                    arrayOf(selFace)
                )
                tipSubHistory.add("Selected Face Index = $selFace")
            }

            BottomMenuMain.FILTERS.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuMain.RESHAPE.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        reshapeRadius,
                        touchScale
                    )
                )
                // Index 2 (Resize) reports touchScale, while 0, 1 and 3 report reshapeRadius.
                tipSubHistory.add(
                    curFeature + when (selIndex) {
                        0 -> ", Normal, Radius = $reshapeRadius"
                        1 -> ", Refine, Radius = $reshapeRadius"
                        2 -> ", Resize, Scale = $touchScale"
                        3 -> ", Restore, Radius = $reshapeRadius"
                        else -> "None"
                    }
                )
            }

            BottomMenuMain.REMOVAL.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        strength
                    )
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }


            BottomMenuMain.GLITTER.type -> {
                // Glitter entries start with the paint flag rather than selIndex, so their slot
                // order differs from hair colour's.
                subHistoryParams.add(
                    arrayOf<Any>(
                        gliiterPaint,
                        selIndex,
                        glitterSingleColorIndex,
                        glitterDoubleColorIndex,
                        sizeStrength,
                        opacityStrength,
                    )
                )
                tipSubHistory.add(
                    "${curFeature}, size strength = $sizeStrength, opacity strength = $opacityStrength"
                )
            }

            BottomMenuMain.BACKGROUND.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        backgroundIsGallery,
                        backgroundTranslation,
                        backgroundScale,
                        backgroundBorderStrength,
                        backgroundBlurStrength,
                        strength,
                        clone(backgroundUserImagePaths),
                        backgroundPaint,
                        backgroundErase,

                        )
                )
                tipSubHistory.add("${curFeature}, border strength = $backgroundBorderStrength, blur strength = $backgroundBlurStrength")

            }

            BottomMenuTools.ADJUST.type -> {
                subHistoryParams.add(
                    arrayOf(
                        selIndex,
                        strengthAdjust.clone()
                    )
                )
                tipSubHistory.add("$curFeature, index = $selIndex")
            }

            BottomMenuTools.BLUR.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        blurCenter,
                        blurInsideRadius,
                        blurOutsideRadius,
                        sizeStrength
                    )
                )
                tipSubHistory.add("$curFeature, inside radius = $blurInsideRadius, outside radius = $blurOutsideRadius")
            }

            // The four region tools share one layout. Only the tip records which tool made the
            // entry.
            BottomMenuTools.SMOOTH_REGION.type, BottomMenuTools.B_W_REGION.type, BottomMenuTools.MATTE_REGION.type, BottomMenuTools.SHARPEN_REGION.type -> {
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        sizeStrength,
                        opacityStrength
                    )
                )
                tipSubHistory.add(
                    "$curFeature, Size Strength = $sizeStrength, Opacity Strength = $opacityStrength"
                )
            }

            else -> {
                // Unknown features return before the native commit, the history update and the
                // face-index append, so nothing is recorded and the three sub-history lists keep
                // the same length.
                return
            }
        }
        // Runs only after a branch has appended its params and tip, so the native change, the
        // history step and the face index all belong to that same entry.
        Anylighter.getInstance()!!.nativeCommitSubChange()
        updateHistory(1, false)
        // Appended last, so each commit adds one entry to subHistoryParams, tipSubHistory and this
        // list. Index i of each describes the same sub-change.
        subHistoryFaceIndex.add(Anylighter.getInstance()!!.selFace)

    }


    override fun getCurrentFeatureName(): String {
        return curFeature
    }

    override fun getCountAddedBackgroundGalleryImage(): Int {
        // backgroundUserImagePaths is lateinit, so this throws if called before it is set.
        return backgroundUserImagePaths.size
    }

    override fun getAllPageColors(position: Int): List<DynamicValue<String>> {
        val colors = ArrayList<DynamicValue<String>>()

        if (curFeature == BottomMenuMakeUp.CONTOUR.type) {
            val data: IntArray = Anylighter.getInstance()!!.nativeGetAllContourColors(position)
            // The native call returns flat RGB triples, and integer division drops any trailing
            // partial triple. For example, 9 values give 3 colours, and 10 values still give 3.
            val count = data.size / 3
            for (i in 0 until count) {
                // Only the first colour gets true as the second DynamicValue argument.
                colors.add(
                    DynamicValue(
                        AppUtils.getHexColorString(
                            data[i * 3 + 0],
                            data[i * 3 + 1],
                            data[i * 3 + 2]
                        ), i == 0
                    )
                )
            }

        } else if (curFeature == BottomMenuBody.PAINT_SKIN.type) {
            // Unlike contour, the skin colours ignore position, so every page gets the same list.
            val data: IntArray = Anylighter.getInstance()!!.nativeGetAllSkinColors()
            val count = data.size / 3
            for (i in 0 until count) {
                colors.add(
                    DynamicValue(
                        AppUtils.getHexColorString(
                            data[i * 3 + 0],
                            data[i * 3 + 1],
                            data[i * 3 + 2]
                        ), i == 0
                    )
                )
            }
        } else if (curFeature == BottomMenuMain.GLITTER.type || curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {
            val data: IntArray = if (curFeature.equals(BottomMenuMain.GLITTER.type))
                // Glitter and hair colour share the decoding below and differ only in the native
                // source.
                Anylighter.getInstance()!!.nativeGetAllGlitterColors(position)
            else
                Anylighter.getInstance()!!.nativeGetAllHairColors(position)

            // The first page holds single colours (RGB), the others colour pairs (RGB,RGB)
            if (position == 0) {
                val count = data.size / 3
                for (i in 0 until count) {
                    colors.add(
                        DynamicValue(
                            AppUtils.getHexColorString(
                                data[i * 3 + 0],
                                data[i * 3 + 1],
                                data[i * 3 + 2]
                            ), i == 0
                        )
                    )
                }
            } else {
                // Each pair uses six values, two RGB triples, joined as "first,second". For
                // example, 12 values give 2 pairs. A trailing group of fewer than six is dropped.
                val count = data.size / 6
                for (i in 0 until count) {
                    colors.add(
                        DynamicValue(
                            AppUtils.getHexColorString(
                                data[i * 6 + 0],
                                data[i * 6 + 1],
                                data[i * 6 + 2]
                            ) + "," + AppUtils.getHexColorString(
                                data[i * 6 + 3],
                                data[i * 6 + 4],
                                data[i * 6 + 5]
                            ),
                            i == 0
                        )
                    )
                }

            }
        }
        // Features other than contour, skin paint, glitter and hair colour get an empty list.
        return colors
    }


}

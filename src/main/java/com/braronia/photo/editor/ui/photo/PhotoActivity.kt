package com.braronia.photo.editor.ui.photo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import androidx.activity.viewModels
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.DynamicValue
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.getDrawableArrayResourceByName
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuIconSelectionAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.photo.editor.utils.DynamicSelectionUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(),
    BaseRecyclerItemClickListener<BottomMenuItem>,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    companion object {
        /**
         * These are left non-private so code outside this class can size background thumbnails.
         * Each is 160 by 160.
         */
        const val BackgroundThumbHeight = 160
        const val BackgroundThumbWidth = 160
        private const val BodyHeightThumbRadius = 41.5f
        private const val DoubleTouchTime = 50L
        private const val NumLandmarks = 68

        private val groupEffectsNamesOrdered = listOf(
            BottomMenuFace.FACE_WHITEN.type,
            BottomMenuFace.FACE_CHIN.type,
            BottomMenuFace.FACE_WIDTH.type,
            "Eyebag",
            "Eyeshine",
            BottomMenuFace.FACE_FOREHEAD.type,
            BottomMenuFace.FACE_SKIN.type,
            BottomMenuFace.FACE_SHADOW.type,
            BottomMenuFace.FACE_HIGHLIGHT.type,
            "EyebrowDarkening",
            "EyebrowThick",
            "EyebrowLift",
            "EyebrowShape",
            "EyebrowTilt",
            "EyebrowRaise",
            BottomMenuMain.COLORS.type
        )
    }

    private val viewModel: PhotoViewModel by viewModels()
    private val bottomMenuAdapter = BottomMenuAdapter()
    private val bottomMenuIconSelectionAdapter = BottomMenuIconSelectionAdapter()

    private var dynamicSelectionPagerAdapter: DynamicSelectionPagerAdapter? = null

    private var clickedMenuCount = 0
    internal var curFeature: String? = null
    private var indexOfHistory = 0
    private var indexOfTransform = 0
    private var indexOfCrop = 0
    private var indexOfLanmarkHistory = 0
    private var colorIndex = 0
    private var bodyHeightThumbIndex = 0
    private var faceRelightThumbRadius = 0.0f

    internal enum class GroupEffectStrengthType {
        Centered, Linear
    }

    internal enum class TransformType {
        None, Crop, Rotate, Mirror, Reset
    }

    private enum class CropType(val type: String) {
        CROP_NONE("None"),
        CROP_1_1("1:1"),
        CROP_3_2("3:2"),
        CROP_2_3("2:3"),
        CROP_4_3("4:3"),
        CROP_16_9("16:9"),
        CROP_RESET("Reset")
    }

    private enum class LandmarkType {
        None, ALL, Eyebrows, EyebrowRegions, Eyes, Nose, Lips, Jaw
    }

    private var bodyHeightSize = 0f

    private var bodyHeightCenterPos = PointF()

    private var faceRelightRadius = 0f

    internal var faceScale = 1f
    private var faceRelightCenter = PointF()
    private var faceRelightLightPos = PointF()

    private var viewState: ImageViewState? = null
    private var backupViewState: ImageViewState? = null
    private var backupSelIndex = 0

    internal var needUpdatePhotoParams = true
    private var needRemainPhotoTransform = true
    internal var needInitDraws = false

    /**
     * This 1x1 bitmap keeps the field non-null until the first effect result replaces it.
     */
    internal var curResult: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var photoInView: PhotoInContainer? = null

    private var selIndex = 0
    private var iconSelected = false
    private var transformItem: BottomMenuItem? = null
    private var selectedTransform = false
    private var selectedEyebrows = false
    private var selectedEyes = false
    private var selectedMakeupEyeColor = false
    private var selectedMood = false

    private var touchProcess = false
    private var touchWaitingNext = false
    private var distanceTouch = 0f
    private var touchPointerIdPrimary = -1
    private var touchPointerIdSecondary = -1
    private var touchScale = 1f
    private var touchPoint = PointF()
    private var touchPointOffset = PointF()

    private var selectedLandmarkType = LandmarkType.None
    private var strength = 0.5f
    private var sizeStrength = 0.5f
    private var opacityStrength = 0.5f

    private var groupEffectIndex = -1
    private var groupEffectStrengthType = GroupEffectStrengthType.Centered
    private var groupEffectStrength = 0.5f

    private var noseScaleStrength = 0.5f
    private var noseWidthStrength = 0.5f
    private var noseNarrowStrength = 0.5f
    private var noseLiftStrength = 0.5f
    private var eyeSizeWidthStrength = 0.5f
    private var eyeSizeHeightStrength = 0.5f
    private var eyeSizeDistanceStrength = 0.5f
    private var lipSizeScale = 0.5f
    private var lipSizeWidth = 0.5f
    private var lipSizeHeight = 0.5f
    internal var selPupilIndex = -1
    internal var eyeColorPupils = IntArray(0)
    private var eyeBrowsShape = 0.5f
    /**
     * There are eleven adjustment slots, and all of them start at 0 rather than the 0.5 midpoint
     * used by the other strengths.
     */
    private var strengthAdjust = FloatArray(11)

    private var contourHighlightIndex = 0
    private var contourShadowIndex = 0
    private var lipColorTextureIndex = 0
    private var hairSingleColorIndex = 0
    private var hairDoubleColorIndex = 0
    private var hairErase = false
    private var hairPaint = false
    private var glitterSingleColorIndex = 0
    private var glitterDoubleColorIndex = 0
    private var gliiterPaint = true

    private var reshapeCenter = PointF()
    private var reshapeRadius = 0.4f
    private var blurCenter = PointF()
    private var blurInsideRadius = 0
    private var blurOutsideRadius = 0
    private var blurRadiusDistance = 0
    private var blemishCenter0 = PointF()
    private var blemishCenter1 = PointF()

    private val cropThumbEdge = 80f
    private val cropThumbThick = 8f
    private var cropTouchedThumbIndex = -1
    /**
     * This 1x1 bitmap holds the place until a real crop bitmap is assigned.
     */
    private var cropBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var selTransformType = TransformType.None
    private var tipTransformHistory: MutableList<String> = mutableListOf()
    private var selCropType = CropType.CROP_NONE
    private var cropRect = RectF()
    private var lastCropRect = RectF()
    private var tipCropHistory: MutableList<String> = mutableListOf()
    private var cropHistoryParams: MutableList<Any> = mutableListOf()

    private var backgroundBlurStrength = 0.5f
    private var backgroundBorderStrength = 0f
    private var backgroundErase = false
    private var backgroundPaint = false
    private var backgroundIsGallery = false
    private var backgroundTranslation = PointF()
    private var backgroundScale = 1f
    private var backgroundUserImagePaths: MutableList<String> = mutableListOf()

    private var faceLandmarks: MutableList<PointF> = mutableListOf()
    private var tipLandmarkHistory: MutableList<String> = mutableListOf()
    private var landmarkHistoryParams: MutableList<Any> = mutableListOf()
    private var allFaceRects: MutableList<RectF> = mutableListOf()

    private fun updateBackgroundBottomMenu(selItem: Int) {
        val backgroundTitles = DynamicSelectionUtils.getDynamicValuesOfTypedArray(
            getDrawableArrayResourceByName(
                this,
                "background_drawables"
            )
        )
        // One extra entry per gallery image, copied from the first item
        val defDrawableList = backgroundTitles[0]
        // backgroundTitles[0] is read before this loop, so the drawable array must hold at least
        // one entry even when no gallery image exists.
        for (i in backgroundUserImagePaths.indices) {
            backgroundTitles.add(DynamicValue(defDrawableList.value, defDrawableList.isSelected))
        }
        // This throws if called before the pager adapter has been created.
        val imageAdapter = dynamicSelectionPagerAdapter!!.imageAdapter
        imageAdapter?.updateItems(backgroundTitles)
        // selItem counts the added gallery entries too, so it can be past the end of the drawable
        // array itself.
        imageAdapter?.selectItem(selItem)
    }

    private fun showHideTopRightControls(show: Boolean) {
        // Posting to the UI thread lets this be called from worker threads.
        runOnUiThread {
            binding.btnSave.visible(show)
            binding.ivLandmark.visible(show)
            binding.ivPickFace.visible(show)
        }
    }

    /**
     * Unlike showHideTopRightControls, this touches views directly, so it must run on the main
     * thread.
     */
    private fun showOffScreen(show: Boolean) {
        binding.ivOffScreen.visible(show)
        binding.tvSelectFace.visible(show)
    }

    private var changeFaceMode = false
    private var landmarkChangeMode = false

    @Inject
    lateinit var prefs: Prefs

    // Gallery image picked as a custom background (request code 2404)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored. A result is only used while the background
        // feature is still the current one.
        if (resultCode == RESULT_OK) {
            if (curFeature == BottomMenuMain.BACKGROUND.type) {
                if (requestCode == 2404) {
                    // A result with no data or no URI is dropped without changing any state.
                    data?.data?.let { curUri ->
                        AppUtils.getGalleryImagePath(contentResolver, curUri).let { imgPath ->
                            backgroundUserImagePaths.add(imgPath)
                            // Once this is true, selIndex is read as a position in
                            // backgroundUserImagePaths rather than among the built-in backgrounds.
                            backgroundIsGallery = true
                            // The newest path is always last in the list, so for example the third
                            // picked image gets index 2.
                            selIndex = backgroundUserImagePaths.size - 1
                            // bkgroundChangeEffect takes only an index, not the path. The new
                            // image reaches the native side only through this call, so it must
                            // come before the effect is computed.
                            Anylighter.instance!!.nativeBkgroundOnSelectGalleryImage(imgPath)
                            curResult = Anylighter.instance!!.bkgroundChangeEffect(
                                selIndex,
                                backgroundIsGallery,
                                backgroundTranslation,
                                true, backgroundScale, backgroundBorderStrength, backgroundBlurStrength
                            )
                            // The view shows the bitmap returned by the effect call, so this must
                            // follow that call or the old image stays on screen.
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                            commitEffect()
                            // The menu position sits two past the gallery index. For example, the
                            // first picked image (selIndex 0) selects menu item 2.
                            updateBackgroundBottomMenu(selIndex + 2)
                        }
                    }
                }
            }
        }
    }

    private enum class HistoryMode {
        Main,
        Sub
    }

    /**
     * Edits go to the main history until the mode is switched to Sub.
     */
    private var historyMode: HistoryMode = HistoryMode.Main
    private var tipMainHistory: MutableList<String> = mutableListOf()
    private var tipSubHistory: MutableList<String> = mutableListOf()
    private var transformHistoryParams: MutableList<Any> = mutableListOf()
    private var subHistoryParams: MutableList<Any> = mutableListOf()
    private var subHistoryFaceIndex: MutableList<Int> = mutableListOf()

    private var needUpdateBySeek1 = true
    private var needUpdateBySeek2 = true
    private var needUpdateBySeek3 = true

}

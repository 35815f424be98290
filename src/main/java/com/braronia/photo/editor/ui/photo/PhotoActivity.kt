package com.braronia.photo.editor.ui.photo

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.toRect
import androidx.viewpager.widget.ViewPager
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.DynamicValue
import com.braronia.photo.editor.data.model.menu.BottomMenuContent
import com.braronia.photo.editor.data.model.menu.BottomMenuIconSelectionContent
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.data.model.menu.BottomMenuItemState
import com.braronia.photo.editor.data.model.menu.BottomMenuSelectionType
import com.braronia.photo.editor.data.model.menu.BottomMenuSliderContent
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuCrop
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuReshape
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTransform
import com.braronia.photo.editor.extensions.clone
import com.braronia.photo.editor.extensions.clonePointF
import com.braronia.photo.editor.extensions.cropImage
import com.braronia.photo.editor.extensions.getDrawableArrayResourceByName
import com.braronia.photo.editor.extensions.getStringResourceByName
import com.braronia.photo.editor.extensions.mirrorImage
import com.braronia.photo.editor.extensions.offset
import com.braronia.photo.editor.extensions.rotateImage
import com.braronia.photo.editor.extensions.safe
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuIconSelectionAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.ui.photo.save.SavePhotoDialog
import com.braronia.photo.editor.ui.share.ShareActivity
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.photo.editor.utils.DynamicSelectionUtils
import com.braronia.photo.editor.view.SeekBarRangedView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ironsource.mediationsdk.IronSource
import dagger.hilt.android.AndroidEntryPoint
import java.util.ArrayList
import java.util.Calendar
import javax.inject.Inject
import kotlin.math.hypot
import kotlin.math.max
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Hilt entry point for the editor screen. The activity is itself the click listener of the bottom
 * menu adapter and the callback of DynamicSelectionPagerAdapter, so menu items, colour swatches,
 * image tiles, icon pages and filter thumbnails all arrive in this class and are routed by the
 * current value of curFeature.
 */
@AndroidEntryPoint
class PhotoActivity : Hilt_PhotoActivity(),
    BaseRecyclerItemClickListener<BottomMenuItem>,
    DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    /**
     * Constants shared by the touch, marker and history code; the two thumbnail sizes are public
     * and the rest are private to this activity.
     */
    companion object {
        const val BackgroundThumbHeight = 160
        const val BackgroundThumbWidth = 160
        /**
         * Half the thickness, in view pixels, of the body height bars drawn by AppUtils. Marker
         * positions subtract it so a bar is centred on its line, hit tests use it as the thumb
         * radius, and the literal 83.0f used as the minimum bar gap in onPhotoSingleTouchMove
         * equals twice this value.
         */
        private const val BodyHeightThumbRadius = 41.5f
        /**
         * Milliseconds after the first finger lands within which a second finger turns the gesture
         * into a pinch. Single-finger moves are also not applied until this much time has passed,
         * so a second finger can still start a pinch before any drag has changed the image.
         */
        private const val DoubleTouchTime = 50L
        /**
         * Number of landmark points the landmark editor hit-tests and copies; faceLandmarks must
         * hold at least this many points, or the loops in the touch handlers read past its end.
         */
        private const val NumLandmarks = 68

        /**
         * Feature names handled as engine group effects. A name's position gives the engine index
         * in initSubHistory: position plus one, plus two more once that exceeds 3, so FACE_WHITEN
         * at 0 becomes 1, "Eyebag" at 3 becomes 4 and FACE_FOREHEAD at 5 becomes 8. Membership
         * also sends seekBar1 and restoreSubFeatureParams down the group-effect path, so
         * reordering or inserting names changes the indices sent to the engine.
         */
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

        /**
         * Request code for the gallery picker started from imageSelected; onActivityResult ignores
         * results that carry any other code.
         */
        private const val REQUEST_IMAGE = 2404
    }

    /**
     * Holds the menu model and the enabled state of the undo and redo buttons, which every history
     * update writes through setPreviousEnabled and setNextEnabled.
     */
    internal val viewModel: PhotoViewModel by viewModels()
    /**
     * Adapter of the main bottom menu; init registers this activity as its click listener, so
     * every item ends up in onItemClick.
     */
    private val bottomMenuAdapter = BottomMenuAdapter()
    /**
     * Adapter for icon rows such as nose or reshape modes; its selected index seeds selIndex in
     * initFeature, and clicks on its items reach onMenuIconClick.
     */
    private val bottomMenuIconSelectionAdapter = BottomMenuIconSelectionAdapter()

    /**
     * Created anew in setSelectionContent for each feature panel that has selection pages. It
     * stays null before the first such panel, and the many non-null assertions on it assume the
     * active feature has built one.
     */
    private var dynamicSelectionPagerAdapter: DynamicSelectionPagerAdapter? = null

    /**
     * Counts feature-menu clicks by non-premium users; once it reaches six and an interstitial is
     * ready and not capped, the ad is shown and the count goes back to zero.
     */
    private var clickedMenuCount = 0
    /**
     * Name of the open feature, or null in main mode. It decides the branch taken by the slider,
     * touch and selection callbacks; initSubHistory sets it, prepareFeature sets it early for a
     * few features, and finishSubFeature and initHistory clear it.
     */
    internal var curFeature: String? = null
    /**
     * Cursor into whichever history historyMode selects: the engine's main history or the current
     * feature's sub history. updateHistory moves it and derives the undo and redo button states
     * from it and the engine's count.
     */
    private var indexOfHistory = 0
    /**
     * Cursors into the local transform, crop and landmark histories; each is paired with a tip
     * list and a params list of the same length, and each starts at 0 for the original entry.
     */
    private var indexOfTransform = 0
    private var indexOfCrop = 0
    private var indexOfLanmarkHistory = 0
    /**
     * Colour selection shared by makeup, relight, paint skin and hair; for hair it is recomputed
     * from the single or double page index before each render.
     */
    private var colorIndex = 0
    /**
     * Which body height handle the current touch grabbed: 0 for the first bar, 1 for the second, 2
     * for the area between them, and -1 when the press missed all three.
     */
    private var bodyHeightThumbIndex = 0
    /**
     * Radius of the draggable relight light thumb in view pixels, one fifth of faceRelightRadius
     * as computed in showFaceRelightShapes.
     */
    private var faceRelightThumbRadius = 0.0f

    /**
     * How the slider value becomes a group effect strength: Centered maps a -50..50 slider to 0..1
     * with 0.5 in the middle, Linear maps a 0..100 slider straight to 0..1.
     */
    internal enum class GroupEffectStrengthType {
        Centered, Linear
    }

    /**
     * The last transform action picked; Crop also switches the single-touch handlers into
     * crop-rectangle editing and reroutes undo and redo to the crop history.
     */
    internal enum class TransformType {
        None, Crop, Rotate, Mirror, Reset
    }

    /**
     * Crop ratios; onCropItemClicked compares type with the clicked item's type, so a click on the
     * ratio already chosen does nothing only when the two strings match.
     */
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

    /**
     * Distance between the two body height bars in source pixels, converted from view pixels with
     * photoInView's scale when a drag ends.
     */
    private var bodyHeightSize = 0f

    /**
     * Centre of the body height region in source coordinates; the coordinate along the bars is
     * fixed at half the image width or height.
     */
    private var bodyHeightCenterPos = PointF()

    /**
     * Radius of the relight circle in view pixels, derived from the face rectangle; the light may
     * not be dragged further than this from the centre.
     */
    private var faceRelightRadius = 0f

    /**
     * Factor returned by prepareFaceRelight; landmark and face rectangle coordinates are
     * multiplied by it before they are mapped to view coordinates for the relight shapes.
     */
    internal var faceScale = 1f
    /**
     * faceRelightCenter is in view pixels; faceRelightLightPos is the light's offset from that
     * centre, also in view pixels, and it is the value the sub history stores.
     */
    private var faceRelightCenter = PointF()
    private var faceRelightLightPos = PointF()

    /**
     * Last zoom and pan of ivPhoto, refreshed on every scale or centre change and re-applied in
     * onReady while needRemainPhotoTransform is true, so replacing the bitmap keeps the user's
     * view.
     */
    private var viewState: ImageViewState? = null
    /**
     * Copies of viewState and selIndex taken when landmark mode starts and put back by
     * finishLandmarkChange.
     */
    private var backupViewState: ImageViewState? = null
    private var backupSelIndex = 0

    /**
     * When true, the next onReady recomputes photoInView's geometry; it is set whenever the shown
     * bitmap may change size, as after a rotation, a crop or a transform commit.
     */
    internal var needUpdatePhotoParams = true
    /**
     * When false, the next onReady keeps the view the library chose for the new bitmap and records
     * it as viewState instead of restoring the old zoom, then sets this back to true.
     */
    private var needRemainPhotoTransform = true
    /**
     * Set by other code of the screen; once the geometry has been updated in onReady, initDraws
     * runs a single time and this flag is cleared.
     */
    internal var needInitDraws = false

    /**
     * The bitmap last produced by the engine or by an overlay generator and handed to ivPhoto; it
     * starts as a 1×1 bitmap until init loads the engine's current image.
     */
    internal var curResult: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    /**
     * Geometry of the displayed photo inside the view, created lazily on the first onReady and
     * read by the marker, crop and brush code; the non-null assertions on it rely on onReady
     * having run.
     */
    private var photoInView: PhotoInContainer? = null

    /**
     * Shared selection index whose meaning depends on curFeature: icon mode, filter, style,
     * colour, background slot, landmark point, blemish marker, glitter or hair page, or body
     * height direction. -1 means no landmark or marker is selected.
     */
    private var selIndex = 0
    /**
     * For paint skin, true once the icon page was chosen; the brush then passes false as the third
     * argument of paintSkinEffect.
     */
    private var iconSelected = false
    /**
     * The transform menu item, kept so ivBack can return to its children after a crop.
     */
    private var transformItem: BottomMenuItem? = null
    /**
     * selectedTransform is true while the transform menu is open and reroutes undo, redo, cancel
     * and approve; the eyebrow, eyes and mood flags mark the submenu last entered or the feature
     * last closed and are read by isInValidItemClick.
     */
    private var selectedTransform = false
    private var selectedEyebrows = false
    private var selectedEyes = false
    private var selectedMakeupEyeColor = false
    private var selectedMood = false

    /**
     * Set by the feature handlers during each touch event; when it stays false the event is handed
     * to ivPhoto, so the image pans and zooms instead of the feature reacting.
     */
    private var touchProcess = false
    /**
     * True for the first DoubleTouchTime milliseconds of a one-finger touch, during which moves
     * are not applied.
     */
    private var touchWaitingNext = false
    /**
     * Finger distance at the start of a pinch; later distances divided by it give the scale passed
     * to onPhotoScale.
     */
    private var distanceTouch = 0f
    /**
     * Pointer ids of the drag finger and of the pinch's second finger; -1 means none, and both are
     * reset when a gesture ends.
     */
    private var touchPointerIdPrimary = -1
    private var touchPointerIdSecondary = -1
    /**
     * Pinch scale relative to the start of the current pinch, reset to 1 in onPhotoScaleBegin for
     * reshape, blur and background; reshape also stores it in its history entry.
     */
    private var touchScale = 1f
    /**
     * Start point of the current drag, in view coordinates except in landmark mode, where it is in
     * source coordinates.
     */
    private var touchPoint = PointF()
    /**
     * Displacement of the current drag, applied to a landmark or to the background translation
     * when the touch ends.
     */
    private var touchPointOffset = PointF()

    private var selectedLandmarkType = LandmarkType.None
    /**
     * General strength in 0..1 used by most features; for background it holds the paint and erase
     * brush size driven by seekBar3.
     */
    private var strength = 0.5f
    /**
     * Brush or marker size and opacity in 0..1 for the region, glitter, hair, blemish and blur
     * tools.
     */
    private var sizeStrength = 0.5f
    private var opacityStrength = 0.5f

    /**
     * Engine index of the group effect being edited, computed from groupEffectsNamesOrdered in
     * initSubHistory, or 19 plus the icon index for adjust.
     */
    private var groupEffectIndex = -1
    private var groupEffectStrengthType = GroupEffectStrengthType.Centered
    private var groupEffectStrength = 0.5f

    /**
     * Per-axis strengths for nose, eye size and lip size. A slider value v maps to (v + 50) / 100,
     * so the slider's zero position stores 0.5. Only the one chosen by selIndex is edited at a
     * time, but all of a feature's values are sent to the engine together.
     */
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
    /**
     * Pupil being dragged or resized: 0 for the one left of the on-screen midpoint between the
     * pupils, 1 for the other, -1 outside eye colour editing.
     */
    internal var selPupilIndex = -1
    // Each pupil is stored as x, y, radius in source coordinates.
    internal var eyeColorPupils = IntArray(0)
    /**
     * Eyebrow shape from seekBar2, sent with every makeupEyebrows call together with style, colour
     * and strength.
     */
    private var eyeBrowsShape = 0.5f
    /**
     * Adjust strength per adjust icon, eleven slots; initFeature fills all of them, the slider
     * writes the slot at selIndex, and history entries store a clone of the whole array.
     */
    private var strengthAdjust = FloatArray(11)

    /**
     * Palette selections for contour highlight and shadow, lip texture, and the single and double
     * colours of hair and glitter; the glitter and hair ones are reselected by the page listener
     * when the pager page changes.
     */
    private var contourHighlightIndex = 0
    private var contourShadowIndex = 0
    private var lipColorTextureIndex = 0
    private var hairSingleColorIndex = 0
    private var hairDoubleColorIndex = 0
    /**
     * hairErase and hairPaint, like backgroundErase and backgroundPaint, are mutually exclusive
     * brush modes toggled by the two glitter buttons and cleared after each stroke.
     */
    private var hairErase = false
    private var hairPaint = false
    private var glitterSingleColorIndex = 0
    private var glitterDoubleColorIndex = 0
    /**
     * Glitter brush mode: true paints, false removes; the buttons set it directly rather than
     * toggling.
     */
    private var gliiterPaint = true

    /**
     * Pinch midpoint in view coordinates for reshape mode 2, converted to source coordinates on
     * each scale step.
     */
    private var reshapeCenter = PointF()
    /**
     * Reshape brush radius as a fraction; strokes use half the shorter image side times this
     * value.
     */
    private var reshapeRadius = 0.4f
    /**
     * Blur centre in source coordinates and inner and outer radii in source pixels;
     * blurRadiusDistance is kept equal to outer minus inner.
     */
    private var blurCenter = PointF()
    private var blurInsideRadius = 0
    private var blurOutsideRadius = 0
    private var blurRadiusDistance = 0
    /**
     * Source-coordinate centres of the two blemish markers; initFeature places the second 50
     * pixels right of and below the first.
     */
    private var blemishCenter0 = PointF()
    private var blemishCenter1 = PointF()

    /**
     * Crop handle size and line thickness in pixels, passed to the mask generator and to the
     * handle hit test.
     */
    private val cropThumbEdge = 80f
    private val cropThumbThick = 8f
    /**
     * Result of getCropTouchIndex: 0 to 3 drag a handle to resize, 4 moves the whole rectangle,
     * any other value leaves the rectangle alone.
     */
    private var cropTouchedThumbIndex = -1
    /**
     * Base image of the crop session; masks are drawn over it and the final crop is cut from it.
     * finishTransform recycles it.
     */
    private var cropBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    private var selTransformType = TransformType.None
    /**
     * Transform history labels; transformHistoryParams holds the matching entries at the same
     * positions.
     */
    private var tipTransformHistory: MutableList<String> = mutableListOf()
    private var selCropType = CropType.CROP_NONE
    private var cropRect = RectF()
    /**
     * Rectangle produced by the latest crop drag, copied into cropRect when the touch ends.
     */
    private var lastCropRect = RectF()
    private var tipCropHistory: MutableList<String> = mutableListOf()
    // Each entry is an array: [item, crop type, crop rect]
    private var cropHistoryParams: MutableList<Any> = mutableListOf()

    /**
     * Background border and blur strengths in 0..1, driven by seekBar1 and seekBar2.
     */
    private var backgroundBlurStrength = 0.5f
    private var backgroundBorderStrength = 0f
    private var backgroundErase = false
    private var backgroundPaint = false
    /**
     * When true, selIndex indexes backgroundUserImagePaths; otherwise it indexes the built-in
     * backgrounds.
     */
    private var backgroundIsGallery = false
    /**
     * Background offset in source pixels and zoom factor; drags add to the offset and pinches
     * multiply the zoom.
     */
    private var backgroundTranslation = PointF()
    private var backgroundScale = 1f
    /**
     * Paths of gallery images added during this background session; initFeature clears it and each
     * history entry stores a clone.
     */
    private var backgroundUserImagePaths: MutableList<String> = mutableListOf()

    /**
     * Editable landmarks in source coordinates, with a parallel label list and snapshot list for
     * landmark undo and redo.
     */
    private var faceLandmarks: MutableList<PointF> = mutableListOf()
    private var tipLandmarkHistory: MutableList<String> = mutableListOf()
    private var landmarkHistoryParams: MutableList<Any> = mutableListOf()
    /**
     * Face rectangles in source coordinates, rebuilt each time the face picker opens and
     * hit-tested by the overlay's touch listener.
     */
    private var allFaceRects: MutableList<RectF> = mutableListOf()

    /**
     * Rebuilds the background tile list: built-in drawables followed by one copy of the first
     * drawable per gallery image, then selects adapter position selItem. Callers compute that
     * position from selIndex, as restoreSubFeatureParams and onActivityResult show.
     */
    private fun updateBackgroundBottomMenu(selItem: Int) {
        val backgroundDrawables = DynamicSelectionUtils.getDynamicValuesOfTypedArray(
            getDrawableArrayResourceByName(
                "background_drawables"
            )
        ).toMutableList()
        // One extra entry per gallery image, copied from the first item
        val defaultDrawable = backgroundDrawables[0]
        // backgroundDrawables[0] is read before this loop, so the drawable array must hold at least
        // one entry even when no gallery image exists.
        for (i in backgroundUserImagePaths.indices) {
            backgroundDrawables.add(DynamicValue(defaultDrawable.value, defaultDrawable.isSelected))
        }
        // Requires that the background panel has created the pager adapter; its image adapter may
        // still be null, in which case nothing is updated.
        val imageAdapter = dynamicSelectionPagerAdapter!!.imageAdapter
        imageAdapter?.updateItems(backgroundDrawables)
        // Selection is applied after updateItems so the position refers to the rebuilt list.
        imageAdapter?.selectItem(selItem)
    }

    /**
     * Wraps the visibility changes in runOnUiThread, so prepareFeature can hide the save, landmark
     * and face buttons when body height starts, whichever thread it runs on.
     */
    private fun showHideTopRightControls(show: Boolean) {
        runOnUiThread {
            binding.btnSave.visible(show)
            binding.ivLandmark.visible(show)
            binding.ivPickFace.visible(show)
        }
    }

    /**
     * Shows or hides the face picker overlay together with its prompt text.
     */
    private fun showOffScreen(show: Boolean) {
        binding.ivOffScreen.visible(show)
        binding.tvSelectFace.visible(show)
    }

    /**
     * True while the face picker should be showing; onReady reopens it with vPickFace.performClick
     * after every image load.
     */
    private var changeFaceMode = false
    /**
     * True while landmarks are being edited; feature menu clicks are ignored, and undo, redo and
     * the compare button switch to the landmark history.
     */
    private var landmarkChangeMode = false

    @Inject
    lateinit var prefs: Prefs

    // Gallery image picked as a custom background (request code 2404)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a successful pick, while the background feature is open, and for
        // REQUEST_IMAGE; any other result is ignored.
        if (resultCode == RESULT_OK) {
            if (curFeature == BottomMenuMain.BACKGROUND.type) {
                if (requestCode == REQUEST_IMAGE) {
                    // A result without a data URI does nothing.
                    data?.data?.let { curUri ->
                        AppUtils.getGalleryImagePath(contentResolver, curUri).let { imgPath ->
                            backgroundUserImagePaths.add(imgPath)
                            // The new path is appended, so its index is the last one; the engine
                            // gets the path before bkgroundChangeEffect renders it.
                            backgroundIsGallery = true
                            selIndex = backgroundUserImagePaths.size - 1
                            Anylighter.instance!!.nativeBkgroundOnSelectGalleryImage(imgPath)
                            curResult = Anylighter.instance!!.bkgroundChangeEffect(
                                selIndex,
                                backgroundIsGallery,
                                backgroundTranslation,
                                true, backgroundScale, backgroundBorderStrength, backgroundBlurStrength
                            )
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                            // Records the new selection in the sub history, including the extended
                            // path list.
                            commitEffect()
                            // Gallery slot s sits at adapter position s + 2, after the leading
                            // built-in tile and the picker tile at position 1.
                            updateBackgroundBottomMenu(selIndex + 2)
                        }
                    }
                }
            }
        }
    }

    /**
     * Main browses the engine's committed edits; Sub browses the steps of the open feature.
     */
    private enum class HistoryMode {
        Main,
        Sub
    }

    private var historyMode: HistoryMode = HistoryMode.Main
    /**
     * Readable labels of the main and sub history steps; the sub list grows with each commit and
     * is trimmed by dropSubHistoryRedo.
     */
    private var tipMainHistory: MutableList<String> = mutableListOf()
    private var tipSubHistory: MutableList<String> = mutableListOf()
    // Each entry is an array: [item, transform type] or, for crops, [item, transform type, crop type, crop rect]
    private var transformHistoryParams: MutableList<Any> = mutableListOf()
    /**
     * Parameter snapshot per sub history step. Entry 0 is the vararg array passed to
     * initSubHistory, later entries come from commitEffect or commitGroupEffect, and all share the
     * positional layout restoreSubFeatureParams reads for that feature.
     */
    private var subHistoryParams: MutableList<Any> = mutableListOf()
    /**
     * Selected face for each sub history step, so undo across steps made on different faces can
     * switch the face back.
     */
    private var subHistoryFaceIndex: MutableList<Int> = mutableListOf()

    /**
     * Set false just before code moves a slider; the next onChanged of that slider then skips its
     * commit and sets the flag back to true.
     */
    private var needUpdateBySeek1 = true
    private var needUpdateBySeek2 = true
    private var needUpdateBySeek3 = true

    /**
     * Wires the whole screen: checks the engine, installs the face picker, photo touch, slider and
     * button listeners, resets state and shows the engine's current image. initHistory and the
     * flag resets run before the first onReady can use them.
     */
    override fun init() {
        // Without an engine instance there is nothing to edit, so the activity closes before
        // touching any binding.
        if(Anylighter.instance == null)
        {
            finish()
            return
        }

        binding.vm = viewModel
        // Ads are initialised here so an interstitial can be loading before the user's sixth
        // feature click.
        setUpIronSource()

        // Touch on the face picker overlay: a press inside one of allFaceRects selects that face.
        // The listener returns true for every event, so the photo below receives none while the
        // overlay is shown.
        binding.ivOffScreen.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    var selFaceIndex = -1
                    // Face rectangles are in source coordinates, so the press is converted first.
                    val srcPoint = binding.ivPhoto.viewToSourceCoord(event.x, event.y)!!
                    // The first rectangle containing the point wins when faces overlap.
                    for (rect in allFaceRects) {
                        if (rect.contains(srcPoint.x, srcPoint.y)) {
                            selFaceIndex = allFaceRects.indexOf(rect)
                            break
                        }
                    }
                    // A press outside every rectangle leaves the picker open and changeFaceMode
                    // set.
                    if (selFaceIndex >= 0) {
                        changeFaceMode = false
                        showOffScreen(false)
                        // Leaving landmark mode here only flips the flag, clears the button state
                        // and redraws the engine image; finishLandmarkChange, which sends
                        // landmarks to the engine and restores the backups, is not called on this
                        // path.
                        if(landmarkChangeMode){
                            landmarkChangeMode = false
                            binding.ivLandmark.isActivated = false
                            curResult = Anylighter.instance!!.getCurrentBitmap()
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                        // Tapping the face already selected closes the picker without restarting
                        // the feature.
                        if(selFaceIndex != Anylighter.instance!!.getSelFace()) {
                            onFaceChaned(selFaceIndex)
                        }
                    }
                }
                return true
            }

        })

        // Opens the face picker: reads the rectangles from the engine, draws them over the current
        // bitmap at the root view's size and shows the overlay.
        binding.vPickFace.setOnClickListener{
            changeFaceMode = true
            val faceRects = Anylighter.instance!!.nativeGetAllFaceRects()
            // Four ints per face: left, top, width and height, so [10, 20, 100, 120] becomes
            // RectF(10, 20, 110, 140).
            val rectCount = faceRects.size / 4
            allFaceRects.clear()

            for (i in 0 until rectCount) {
                val left = faceRects[4*i+0].toFloat()
                val top = faceRects[4*i+1].toFloat()
                val right = faceRects[4*i+2].toFloat() + left
                val bottom = faceRects[4*i+3].toFloat() + top
                allFaceRects.add(RectF(left, top, right, bottom))
            }
            // photoInView must exist, which holds once onReady has run; the selected face index is
            // passed to the generator along with the rectangles.
            val faceRectsBitmap = AppUtils.generateFaceRects(Anylighter.instance!!.getCurrentBitmap(),
                allFaceRects,
                Anylighter.instance!!.getSelFace(),
                photoInView!!,
                binding.root.width,
                binding.root.height)
            binding.ivOffScreen.setImageBitmap(faceRectsBitmap)
            showOffScreen(true)
        }

        // Starts from a single main history step labelled Original and an empty sub history.
        initHistory()
        needInitDraws = false
        needUpdatePhotoParams = true
        needRemainPhotoTransform = true
        selectedTransform = false
        selectedMakeupEyeColor = false
        landmarkChangeMode = false

        binding.ivCircle0.visible(false)
        binding.ivCircle1.visible(false)
        binding.ivConnectShape.visible(false)
        binding.ivCircleOverlay.visible(false)
        binding.pbWaiting.visible(false)
        binding.tvSelectFace.visible(false)

        // The face count controls the face picker button, the landmark button and the count label.
        val faceCount = Anylighter.instance!!.faceCount()
        binding.vPickFace.visible(faceCount > 1)
        binding.ivLandmark.visible(faceCount > 0)
        binding.tvFaceCount.text = "$faceCount"
        FirebaseCrashlytics.getInstance().log("FaceCount = $faceCount")
        // With more than one face the picker opens on the first onReady, so a face is chosen
        // before editing.
        changeFaceMode = faceCount > 1
        showOffScreen(false)

        // photo background: gradient of the two most used colors
        val arrMostUsedTwoColors = Anylighter.instance!!.nativeGetMostUsedTwoColors()
        // The six ints are read as two RGB triples, turned into hex strings and parsed into the
        // two colours of the gradient behind the photo.
        val firstColor = Color.parseColor("#" + AppUtils.getHexColorString(arrMostUsedTwoColors[0], arrMostUsedTwoColors[1], arrMostUsedTwoColors[2]))
        val secondColor = Color.parseColor("#" + AppUtils.getHexColorString(arrMostUsedTwoColors[3], arrMostUsedTwoColors[4], arrMostUsedTwoColors[5]))
        binding.ivPhoto.background = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(firstColor, secondColor))

        // Shows the engine's current image; the first onReady that follows builds photoInView.
        curResult = Anylighter.instance!!.getCurrentBitmap()
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))

        // The premium flag defaults to false when no init response is stored.
        viewModel.loadMenuContentsFromJson(this)
        viewModel.isPremium = prefs.initResponse?.isPremium.safe(false)

        bottomMenuAdapter.setOnItemClickListener(this)
        // Root menu items, scrolled to position 0.
        updateMenuItems(viewModel.generateBottomMenuItems(resources),0)

        // Icon clicks are reported by item, so the adapter's index of that item is passed on to
        // onMenuIconClick.
        bottomMenuIconSelectionAdapter.setOnItemClickListener(object : BaseRecyclerItemClickListener<BottomMenuIconSelectionContent>{
            override fun onItemClick(item: BottomMenuIconSelectionContent) {
                val index = bottomMenuIconSelectionAdapter.getIndex(item)
                onMenuIconClick(index)
            }
        })

        binding.ivPhoto.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener{
            // Runs each time ivPhoto finishes loading a bitmap. Geometry is updated before
            // initDraws uses it, the saved zoom is then re-applied or a fresh one recorded, and
            // the face picker is reopened last so its rectangles use the new geometry.
            override fun onReady() {
                if(photoInView == null)
                    photoInView = PhotoInContainer(binding.ivPhoto)
                if(needUpdatePhotoParams)
                {
                    // Geometry is refreshed only when a size change was flagged; zoom and pan
                    // refresh it separately through the state listener.
                    photoInView!!.update()
                    needUpdatePhotoParams = false
                    if(needInitDraws)
                    {
                        initDraws()
                        needInitDraws = false
                    }
                }
                // Restores the user's zoom after a bitmap swap; viewState stays null until the
                // first state change, and then nothing is restored.
                if(needRemainPhotoTransform)
                {
                    if(viewState!=null)
                        binding.ivPhoto.setScaleAndCenter(viewState!!.scale, viewState!!.center)
                }
                else
                {
                    // The view chosen for the new bitmap becomes viewState, and later loads
                    // restore it.
                    viewState = binding.ivPhoto.state
                    needRemainPhotoTransform = true
                }
                if(changeFaceMode)
                    binding.vPickFace.performClick()
            }
            override fun onImageLoaded() {}
            override fun onPreviewLoadError(e: Exception?) {}
            override fun onImageLoadError(e: Exception?) {}
            override fun onTileLoadError(e: Exception?) {}
            override fun onPreviewReleased() {}
        })

        binding.ivPhoto.setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener{
            // Every zoom or pan updates viewState and the geometry, and moves the blemish markers,
            // which are positioned in view coordinates.
            override fun onScaleChanged(newScale: Float, origin: Int) {
                viewState = binding.ivPhoto.state
                photoInView?.update()
                if(curFeature == BottomMenuFace.FACE_BLEMISH.type)
                    showBlemishMarkers()
            }

            override fun onCenterChanged(newCenter: PointF?, origin: Int) {
                viewState = binding.ivPhoto.state
                photoInView?.update()
                if(curFeature == BottomMenuFace.FACE_BLEMISH.type)
                    showBlemishMarkers()
            }

        })

        // The apply button's behaviour lives in FeatureClickListener, which receives this
        // activity.
        binding.tvApply.setOnClickListener(FeatureClickListener(this))

        // Routes raw touches on the photo to the feature handlers: one finger goes to the
        // single-touch callbacks, a second finger that lands within DoubleTouchTime starts a
        // pinch, and events no handler claims go to ivPhoto for panning and zooming.
        binding.ivPhoto.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Before the image is ready every event is declined by returning false.
                if (binding.ivPhoto.isReady && event != null) {
                    // Cleared for each event; the handlers set it when the active feature uses the
                    // touch.
                    touchProcess = false
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            // A new touch opens the DoubleTouchTime window and forgets any
                            // previous second pointer.
                            touchWaitingNext = true
                            touchPointerIdPrimary = event.getPointerId(0)
                            touchPointerIdSecondary = -1
                            onPhotoSingleTouchBegin(event.x, event.y)
                        }
                        MotionEvent.ACTION_POINTER_DOWN -> {
                            val timeSinceDown = event.eventTime - event.downTime //in ms
                            // A second finger after the window, or a third finger, does not start
                            // a feature pinch; ivPhoto still receives the event when nothing
                            // claims it.
                            if (event.pointerCount == 2 && timeSinceDown <= DoubleTouchTime) {
                                // The second pointer id is whichever of indices 0 and 1 is not the
                                // primary finger.
                                touchPointerIdSecondary =
                                    event.getPointerId(if (touchPointerIdPrimary == event.getPointerId(0)) 1 else 0)

                                // Distance and midpoint use pointer indices 0 and 1, in view
                                // pixels.
                                val firstTouchX = event.getX(0)
                                val firstTouchY = event.getY(0)
                                val secondTouchX = event.getX(1)
                                val secondTouchY = event.getY(1)
                                val distance = hypot(secondTouchX - firstTouchX, secondTouchY - firstTouchY)
                                distanceTouch = distance
                                val centerPoint = PointF((firstTouchX+secondTouchX)/2, (firstTouchY+secondTouchY)/2)
                                onPhotoScaleBegin(centerPoint)
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // One finger down and no pinch: the drag path.
                            if (touchPointerIdPrimary != -1 && touchPointerIdSecondary == -1) {
                                if (touchWaitingNext) {
                                    // The move that ends the window only clears the flag and is
                                    // not applied. Example: down at 0 ms, moves at 30 and 60 ms
                                    // are skipped, and the move at 70 ms reaches
                                    // onPhotoSingleTouchMove.
                                    if (event.eventTime - event.downTime > DoubleTouchTime) {
                                        touchWaitingNext = false
                                    }
                                } else {
                                    val touchMovePrimaryPointerIndex =
                                        event.findPointerIndex(touchPointerIdPrimary)
                                    if (touchMovePrimaryPointerIndex >= 0) {
                                        val touchX = event.getX(touchMovePrimaryPointerIndex)
                                        val touchY = event.getY(touchMovePrimaryPointerIndex)
                                        onPhotoSingleTouchMove(touchX, touchY)
                                    } else {
                                        // The primary finger is no longer in the event, so the
                                        // drag ends as if released.
                                        onPhotoSingleTouchEnd()
                                        touchPointerIdPrimary = -1
                                        touchPointerIdSecondary = -1
                                    }
                                }
                            } else if (touchPointerIdPrimary != -1 && touchPointerIdSecondary != -1) {
                                val touchMovePrimaryPointerIndex =
                                    event.findPointerIndex(touchPointerIdPrimary)
                                val touchMoveSecondaryPointerIndex =
                                    event.findPointerIndex(touchPointerIdSecondary)

                                // If either finger has left, the pinch ends; a lifted finger is
                                // detected here on the next move, since ACTION_POINTER_UP has no
                                // branch of its own.
                                if (touchMovePrimaryPointerIndex >= 0 && touchMoveSecondaryPointerIndex >= 0) {
                                    val firstTouchX = event.getX(touchMovePrimaryPointerIndex)
                                    val firstTouchY = event.getY(touchMovePrimaryPointerIndex)
                                    val secondTouchX = event.getX(touchMoveSecondaryPointerIndex)
                                    val secondTouchY = event.getY(touchMoveSecondaryPointerIndex)
                                    val distance = hypot(secondTouchX - firstTouchX, secondTouchY - firstTouchY)
                                    // Scale is relative to the start: fingers 200 pixels apart at
                                    // the start and 300 now give 1.5.
                                    val scale = distance / distanceTouch
                                    onPhotoScale(scale)
                                } else {
                                    onPhotoScaleEnd()
                                    touchPointerIdPrimary = -1
                                    touchPointerIdSecondary = -1
                                }
                            }
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // Release ends whichever gesture was running; both ids are then
                            // cleared.
                            if (touchPointerIdPrimary != -1 && touchPointerIdSecondary == -1) {
                                onPhotoSingleTouchEnd()
                            } else if (touchPointerIdPrimary != -1 && touchPointerIdSecondary != -1) {
                                onPhotoScaleEnd()
                            }
                            touchPointerIdPrimary = -1
                            touchPointerIdSecondary = -1
                        }
                        else -> {
                        }
                    }
                    // Unclaimed events go to the image view for pan and zoom; claimed ones are
                    // consumed here.
                    if (!touchProcess) {
                        return binding.ivPhoto.onTouchEvent(event)
                    }
                    return true
                }
                return false
            }
        })

        selectedEyes = false
        selectedEyebrows = false

        binding.apply {
            // Lifecycle owner and adapter for the layout's data binding of the bottom menu.
            lifecycleOwner = this@PhotoActivity
            adapter = bottomMenuAdapter
            tabLayoutSelections.setTabRippleColor(null)

            ivPageBack.setOnClickListener {
                finish()
            }

            // Landmark editing can only be toggled when a face exists and no feature is open;
            // turning it off pushes the edited landmarks to the engine.
            ivLandmark.setOnClickListener {
                if (Anylighter.instance!!.hasFace() && curFeature == null) {
                    landmarkChangeMode = !landmarkChangeMode
                    ivLandmark.isActivated = landmarkChangeMode
                    if(landmarkChangeMode)
                        initLandmarksParams()
                    else
                        finishLandmarkChange()
                }
            }

            btnSave.setOnClickListener {
                FirebaseCrashlytics.getInstance().log("Save")
                // Saving is refused while a feature or landmark editing is open, so only the
                // engine's current committed image is written.
                if(curFeature == null && !landmarkChangeMode)
                    savePhoto()
            }

            // Undo goes to the landmark history, then the crop or transform history, then the main
            // or sub history, in that order of priority.
            vPrevious.setOnClickListener {
                FirebaseCrashlytics.getInstance().log("Undo")
                if (landmarkChangeMode) {
                    updateLandmarksChange(-1, true)
                } else if (selectedTransform) {
                    if(selTransformType == TransformType.Crop){
                        updateCropHistory(-1, true)
                        // Crop undo also restores the ratio selection and cropRect of the entry
                        // now at the cursor.
                        restoreCropParams()
                    }
                    else {
                        updateTransformHistory(-1, true)
                        // Transform undo reselects the menu item of the entry now at the cursor.
                        restoreTransformParams()
                    }
                }
                else {
                    updateHistory(-1, true)
                    // Inside a feature the sliders and selections are set back to the restored
                    // step; updateHistory has already drawn its image.
                    if(historyMode == HistoryMode.Sub)
                        restoreSubFeatureParams()
                }
            }

            // Redo takes the same route as undo with a step of +1.
            vNext.setOnClickListener {
                FirebaseCrashlytics.getInstance().log("Redo")
                if (landmarkChangeMode) {
                    updateLandmarksChange(1, true)
                } else if (selectedTransform) {
                    if(selTransformType == TransformType.Crop) {
                        updateCropHistory(1, true)
                        restoreCropParams()
                    }
                    else {
                        updateTransformHistory(1, true)
                        restoreTransformParams()
                    }
                }
                else {
                    updateHistory(1, true)
                    if(historyMode == HistoryMode.Sub)
                        restoreSubFeatureParams()
                }
            }

            vSlide.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // Holding vSlide shows a comparison image: the current bitmap in transform
                    // mode, the landmarks with -1 in landmark mode, and otherwise mainOriginal.
                    // Outside landmark mode, the press backs up the current result so that release
                    // can bring it back with restoreBackup. Landmark mode takes no backup. On
                    // release it regenerates the overlay, passing selIndex.
                    when(event?.action){
                        // Press shows the comparison image described above.
                        MotionEvent.ACTION_DOWN -> {
                            curResult = if(selectedTransform){
                                Anylighter.instance!!.backupCurrent()
                                Anylighter.instance!!.getCurrentBitmap()
                            } else if (landmarkChangeMode) {
                                AppUtils.generateLandmarksBitmap(
                                    Anylighter.instance!!.getCurrentBitmap(),
                                    Anylighter.instance!!.getFacialLanmarks().toMutableList(),
                                    -1)
                            } else {
                                Anylighter.instance!!.backupCurrent()
                                Anylighter.instance!!.getMainOriginal()
                            }
                            // Blur keeps its ring overlay on the comparison image as well.
                            if(curFeature == BottomMenuTools.BLUR.type)
                                curResult = AppUtils.generateConcentricCicleBitmap(curResult, blurCenter, blurInsideRadius.toFloat(), blurOutsideRadius.toFloat())
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                        MotionEvent.ACTION_UP -> {
                            // Release returns to the editing view: landmark mode redraws the
                            // points with the current selection, other modes take back the bitmap
                            // saved by backupCurrent.
                            curResult = if(landmarkChangeMode) {
                                AppUtils.generateLandmarksBitmap(
                                    Anylighter.instance!!.getCurrentBitmap(),
                                    faceLandmarks,
                                    selIndex)
                            } else {
                                Anylighter.instance!!.restoreBackup()
                            }
                            if(curFeature == BottomMenuTools.BLUR.type)
                                curResult = AppUtils.generateConcentricCicleBitmap(curResult, blurCenter, blurInsideRadius.toFloat(), blurOutsideRadius.toFloat())
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                    }
                    return true
                }
            })

            // In transform mode back returns to the transform menu, and finishCrop folds any crop
            // into the transform history; otherwise it climbs one menu level using the scroll
            // position the view model kept.
            ivBack.setOnClickListener {
                if(selectedTransform)
                {
                    viewModel.setSelectedMenuType(BottomMenuTools.TRANSFORM.type)
                    updateMenuItems(transformItem!!.bottomMenuItems,0)
                    ivBack.visible(false)
                    bottomMenuAdapter.setUnselectedAll()
                    finishCrop()
                }
                else
                {
                    val scrollPos = viewModel.getScrollPositionForParent()
                    val parentMenuItems = viewModel.getMenuItemsForParent()
                    // The back button stays visible only while a parent menu remains.
                    ivBack.visible(viewModel.parentBottomMenuType.value!=null)
                    updateMenuItems(parentMenuItems, scrollPos)
                }
            }

            // Cancel closes the panel and discards: transform mode discards in the engine through
            // finishTransform(false), and an open feature ends through finishSubFeature(false),
            // which drops its sub steps.
            ivCancel.setOnClickListener {
                FirebaseCrashlytics.getInstance().log("${viewModel.selectedBottomMenuType.value}Cancel")
                bottomMenuAdapter.setSelectedItem(null)
                viewModel.setSelectedMenuType(null)
                clearBottomMenuContent()
                if(selectedTransform)
                {
                    // The transform menu becomes the parent again, so the menu shows the transform
                    // items after closing.
                    viewModel.setParentBottomMenuType(BottomMenuTools.TRANSFORM.type)
                    val scrollPos = viewModel.getScrollPositionForParent()
                    val parentMenuItems = viewModel.getMenuItemsForParent()
                    ivBack.visible(viewModel.parentBottomMenuType.value!=null)
                    updateMenuItems(parentMenuItems, scrollPos)
                    finishTransform(false)
                }
                else if(curFeature!=null)
                {
                    finishSubFeature(false)
                }
            }

            // Approve closes the panel the same way but commits, through finishTransform(true) or
            // finishSubFeature(true).
            ivApprove.setOnClickListener {
                FirebaseCrashlytics.getInstance().log("${viewModel.selectedBottomMenuType.value}Confirm")
                bottomMenuAdapter.setSelectedItem(null)
                viewModel.setSelectedMenuType(null)
                clearBottomMenuContent()
                if(selectedTransform)
                {
                    viewModel.setParentBottomMenuType(BottomMenuTools.TRANSFORM.type)
                    val scrollPos = viewModel.getScrollPositionForParent()
                    val parentMenuItems = viewModel.getMenuItemsForParent()
                    ivBack.visible(viewModel.parentBottomMenuType.value!=null)
                    updateMenuItems(parentMenuItems, scrollPos)
                    finishTransform(true)
                }
                else if(curFeature!=null)
                {
                    finishSubFeature(true)
                }
            }

            // Paint button. For glitter it just selects paint mode. For hair and background it
            // toggles paint: entering it from the plain state backs up the image and shows the
            // mask, switching from erase keeps the mask already shown, and leaving it puts the
            // backed-up image back.
            ivGlitterPaint.setOnClickListener {
                when(curFeature){
                    BottomMenuMain.GLITTER.type -> {
                        gliiterPaint = true
                        binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
                        binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                    }
                    BottomMenuMakeUp.HAIRCOLOR.type -> {
                        hairPaint = !hairPaint
                        if(hairPaint) {
                            binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
                            // Erase was on, so the mask is already shown and the backup already
                            // taken; only the erase highlight is cleared.
                            if(hairErase) {
                                hairErase = false
                                binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            }
                            else {
                                Anylighter.instance!!.backupCurrent()
                                curResult = Anylighter.instance!!.showHairMask()
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        else {
                            binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            // Turning paint off returns the bitmap saved when the mask appeared.
                            curResult = Anylighter.instance!!.restoreBackup()
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                    }
                    BottomMenuMain.BACKGROUND.type -> {
                        backgroundPaint = !backgroundPaint
                        if(backgroundPaint) {
                            binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
                            if(backgroundErase) {
                                backgroundErase = false
                                binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            }
                            else {
                                Anylighter.instance!!.backupCurrent()
                                curResult = Anylighter.instance!!.showBackgroundMask()
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        else {
                            binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            curResult = Anylighter.instance!!.restoreBackup()
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                    }
                    else -> {}
                }
            }

            // Erase button, the mirror of the paint button: removal mode for glitter, and for hair
            // and background an erase toggle that shares the same backup and mask.
            ivGlitterRemove.setOnClickListener {
                when(curFeature){
                    BottomMenuMain.GLITTER.type -> {
                        gliiterPaint = false
                        binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                        binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
                    }
                    BottomMenuMakeUp.HAIRCOLOR.type -> {
                        hairErase = !hairErase
                        if(hairErase) {
                            binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
                            if(hairPaint) {
                                hairPaint = false
                                binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            }
                            else {
                                Anylighter.instance!!.backupCurrent()
                                curResult = Anylighter.instance!!.showHairMask()
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        else {
                            binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            curResult = Anylighter.instance!!.restoreBackup()
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                    }
                    BottomMenuMain.BACKGROUND.type -> {
                        backgroundErase = !backgroundErase
                        if(backgroundErase) {
                            binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
                            if(backgroundPaint) {
                                backgroundPaint = false
                                binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            }
                            else {
                                Anylighter.instance!!.backupCurrent()
                                curResult = Anylighter.instance!!.showBackgroundMask()
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        else {
                            binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                            curResult = Anylighter.instance!!.restoreBackup()
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                    }
                    else -> {}
                }
            }

            // seekBar1 drives the main parameter of most features: onChanging previews every value
            // as the thumb moves, and onChanged commits or tidies up on release.
            seekBar1.setActionCallback(object : SeekBarRangedView.SeekBarRangedChangeCallback {
                override fun onChanged(selectedValue: Int) {
                    // Nothing is committed when no menu item or feature is selected.
                    if (viewModel.selectedBottomMenuType.value == null) return
                    if(curFeature == null) return
                    // Group effects preview in onChanging and commit through commitGroupEffect on
                    // release, unless the slider was moved by code.
                    if (groupEffectsNamesOrdered.contains(curFeature)) {
                        if (needUpdateBySeek1) {
                            commitGroupEffect()
                        } else {
                            needUpdateBySeek1 = true
                        }
                    }
                    else if (needUpdateBySeek1) {
                        // Reached only when the slider was moved by the user.
                        when (curFeature) {
                            // For brush tools the slider sets brush size; release only hides the
                            // size circle, since strokes are committed when a touch ends.
                            BottomMenuMain.RESHAPE.type,
                            BottomMenuMain.REMOVAL.type,
                            BottomMenuTools.B_W_REGION.type,
                            BottomMenuTools.MATTE_REGION.type,
                            BottomMenuTools.SMOOTH_REGION.type,
                            BottomMenuTools.SHARPEN_REGION.type,
                            BottomMenuBody.PAINT_SKIN.type,
                            BottomMenuMain.GLITTER.type,
                            BottomMenuMakeUp.HAIRCOLOR.type -> {
                                binding.ivCircle0.visible(false)
                            }
                            // Blur renders its effect only on release; onChanging merely redraws
                            // the rings.
                            BottomMenuTools.BLUR.type -> {
                                curResult = Anylighter.instance!!.blurEffectShow(blurCenter, blurInsideRadius, blurOutsideRadius)
                                curResult = AppUtils.generateConcentricCicleBitmap(
                                    curResult,
                                    blurCenter,
                                    blurInsideRadius.toFloat(),
                                    blurOutsideRadius.toFloat()
                                )
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                                commitEffect()
                            }
                            // The blemish radius follows the marker size: size 0.5 gives 0.2 + 0.4
                            // = 0.6, and with a shorter image side of 800 the radius is 0.6 × 800
                            // / 8 = 60 source pixels.
                            BottomMenuFace.FACE_BLEMISH.type -> {
                                val adjustRadius =
                                    0.2f + sizeStrength * 0.8f
                                val radius =
                                    adjustRadius * Anylighter.instance!!.getMinSize() / 8f
                                curResult = Anylighter.instance!!.showBlemishEffect(blemishCenter0,
                                    blemishCenter1,
                                    radius.toInt())
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                                commitEffect()
                            }
                            else -> {
                                // The remaining features were already rendered by onChanging;
                                // commitEffect returns without committing for names it does not
                                // list.
                                commitEffect()
                            }
                        }
                    } else {
                        // A code-driven change is skipped once; the flag resets for the next user
                        // move.
                        needUpdateBySeek1 = true
                    }
                }
                // Runs on every thumb movement; each branch renders only when its value actually
                // changed, so repeated identical values cause no engine work.
                override fun onChanging(selectedValue: Int) {
                    if (curFeature == null) return
                    if (groupEffectsNamesOrdered.contains(curFeature)) {
                        // Centered maps selectedValue 0 to 0.5 and 50 to 1.0. Linear maps 50 to
                        // 0.5. groupEffectStrengthType is set in initSubHistory.
                        var newGroupEffectStrength = when(groupEffectStrengthType){
                            GroupEffectStrengthType.Centered -> (selectedValue + 50f) / 100f
                            GroupEffectStrengthType.Linear -> (selectedValue / 100f)
                        }
                        if(newGroupEffectStrength != groupEffectStrength) {
                            groupEffectStrength = newGroupEffectStrength
                            curResult = Anylighter.instance!!.groupEffect(groupEffectIndex, groupEffectStrength)
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                        return
                    }
                    when (curFeature) {
                        // The slider edits the nose axis chosen by selIndex, and all four values
                        // go to faceNose. Slider 20 gives 0.7, stored as the width when selIndex
                        // is 1.
                        BottomMenuFace.FACE_NOSE.type -> {
                            val newFloat = (selectedValue + 50f) / 100f
                            // An unknown index leaves onChanging without rendering.
                            val oldFloat = when(selIndex){
                                0 -> noseScaleStrength
                                1 -> noseWidthStrength
                                2 -> noseNarrowStrength
                                3 -> noseLiftStrength
                                else -> return
                            }
                            if(newFloat != oldFloat){
                                when(selIndex){
                                    0 -> noseScaleStrength = newFloat
                                    1 -> noseWidthStrength = newFloat
                                    2 -> noseNarrowStrength = newFloat
                                    3 -> noseLiftStrength = newFloat
                                    else -> return
                                }
                                curResult = Anylighter.instance!!.faceNose(
                                    noseScaleStrength,
                                    noseWidthStrength,
                                    noseNarrowStrength,
                                    noseLiftStrength
                                )
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        "EyebrowStyle" -> {
                            // Eyebrow style, mood, makeup and filter strengths use a 0..100 slider
                            // mapped straight to 0..1.
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.faceEyebrowStyle(selIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        "EyeSize" -> {
                            // Eye size works like the nose: the slider's zero position is 0.5, and
                            // selIndex picks width, height or distance.
                            val newFloat = (selectedValue + 50f) / 100f
                            val oldFloat = when(selIndex){
                                0 -> eyeSizeWidthStrength
                                1 -> eyeSizeHeightStrength
                                2 -> eyeSizeDistanceStrength
                                else -> return
                            }
                            if(newFloat != oldFloat){
                                when(selIndex){
                                    0 -> eyeSizeWidthStrength = newFloat
                                    1 -> eyeSizeHeightStrength = newFloat
                                    2 -> eyeSizeDistanceStrength = newFloat
                                    else -> return
                                }
                                curResult = Anylighter.instance!!.faceEyeSize(
                                    eyeSizeWidthStrength,
                                    eyeSizeHeightStrength,
                                    eyeSizeDistanceStrength
                                )
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuFace.FACE_LIPS.type -> {
                            // Lip size follows the same pattern for scale, width and height.
                            val newFloat = (selectedValue + 50f) / 100f
                            val oldFloat = when(selIndex){
                                0 -> lipSizeScale
                                1 -> lipSizeWidth
                                2 -> lipSizeHeight
                                else -> return
                            }
                            if(newFloat != oldFloat){
                                when(selIndex){
                                    0 -> lipSizeScale = newFloat
                                    1 -> lipSizeWidth = newFloat
                                    2 -> lipSizeHeight = newFloat
                                    else -> return
                                }
                                curResult = Anylighter.instance!!.faceLipSize(
                                    lipSizeScale,
                                    lipSizeWidth,
                                    lipSizeHeight
                                )
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        "FaceHappy" -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.faceHappy(strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        "FaceSad" -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.faceSad(strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.CONTOUR.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.makeupContourMakeup(contourHighlightIndex, contourShadowIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.LIPS.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                // For lip colour selIndex is the colour on palette page 0 and
                                // lipColorTextureIndex the texture tile.
                                curResult = Anylighter.instance!!.makeupLipColor(selIndex, lipColorTextureIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.EYES.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                // The pupil triples let the engine place the colour; they change
                                // when the pupil circle is dragged or pinched.
                                curResult = Anylighter.instance!!.makeupEyeColor(selIndex, colorIndex, eyeColorPupils, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.FOUNDATION.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.makeupFoundation(colorIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.EYELASHES.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.makeupEyelash(selIndex, colorIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.EYELINER.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.makeupEyeliner(selIndex, colorIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.SHADOW.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.makeupEyeshadow(selIndex, colorIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.EYEBROWS.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.makeupEyebrows(selIndex, colorIndex, strength, eyeBrowsShape)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMain.FILTERS.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                // selIndex is the filter chosen in the filter strip.
                                curResult = Anylighter.instance!!.filterEffect(selIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMain.RESHAPE.type -> {
                            // For reshape the slider sets the brush radius, previewed as a circle:
                            // 50 gives 0.5, then 0.2 + 0.8 × 0.5 = 0.6, and a shorter side of 1000
                            // makes the radius 300.
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != reshapeRadius){
                                reshapeRadius = newFloat
                                val standardRadius = 0.2f + reshapeRadius * 0.8f
                                val radius = standardRadius * Anylighter.instance!!.getMinSize() / 2f
                                showSizeCircle(radius)
                            }
                        }
                        BottomMenuMain.REMOVAL.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                val standardRadius = 0.2f + strength * 0.8f
                                // Removal sizes its circle from the longer image side: strength
                                // 0.5 and a longer side of 2000 give 0.6 × 2000 / 20 = 60.
                                val radius = standardRadius * Anylighter.instance!!.getMaxSize() / 20f
                                showSizeCircle(radius)
                            }
                        }
                        BottomMenuTools.B_W_REGION.type,
                        BottomMenuTools.MATTE_REGION.type,
                        BottomMenuTools.SMOOTH_REGION.type,
                        BottomMenuTools.SHARPEN_REGION.type,
                        BottomMenuBody.PAINT_SKIN.type,
                        BottomMenuMain.GLITTER.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != sizeStrength){
                                sizeStrength = newFloat
                                val standardRadius = 0.2f + sizeStrength * 0.8f
                                // Region brushes, paint skin and glitter use the shorter side over
                                // 10, the same formula the glitter stroke uses for its radius.
                                val radius = standardRadius * Anylighter.instance!!.getMinSize() / 10f
                                showSizeCircle(radius)
                            }
                        }
                        BottomMenuTools.BLUR.type -> {
                            val newFloat = (selectedValue / 100f)
                            // The outer blur radius may not drop below the inner one.
                            // minSizeStrength is the inner radius as a fraction of half maxSize.
                            // With maxSize 2000 and an inner radius of 200, minSizeStrength is
                            // 0.2. A slider value of 0.5 then gives an outer radius of 500 and a
                            // distance of 300. Values below 0.2 are ignored and leave sizeStrength
                            // unchanged.
                            val minSizeStrength = blurInsideRadius / (Anylighter.instance!!.getMaxSize()/2f)
                            if(newFloat != sizeStrength && newFloat >= minSizeStrength){
                                sizeStrength = newFloat
                                blurOutsideRadius = (sizeStrength * (Anylighter.instance!!.getMaxSize()/2f)).toInt()
                                blurRadiusDistance = blurOutsideRadius - blurInsideRadius
                                curResult = AppUtils.generateConcentricCicleBitmap(Anylighter.instance!!.getCurrentBitmap(), blurCenter, blurInsideRadius.toFloat(), blurOutsideRadius.toFloat())
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuFace.FACE_BLEMISH.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != sizeStrength){
                                sizeStrength = newFloat
                                // Blemish markers are redrawn at the new size; the effect itself
                                // renders on release.
                                showBlemishMarkers()
                            }
                        }
                        BottomMenuBody.HEIGHT.type -> {
                            // Height uses the centred mapping, so the slider's zero position gives
                            // 0.5, the value at which onPhotoSingleTouchEnd skips rendering and
                            // committing.
                            val newFloat = (selectedValue + 50f) / 100f
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.bodyHeightEffect(selIndex, bodyHeightCenterPos, bodyHeightSize, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuFace.FACE_RELIGHT.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                // The relight preview uses the current light offset and relight
                                // radius.
                                curResult = Anylighter.instance!!.faceRelightShow(faceRelightRadius, faceRelightLightPos, colorIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.HAIRCOLOR.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != sizeStrength){
                                sizeStrength = newFloat
                                val standardRadius = 0.2f + sizeStrength * 0.8f
                                val radius = standardRadius * Anylighter.instance!!.getMinSize() / 20f
                                // Unlike the other brush previews, the hair circle is converted to
                                // view pixels with photoInView.scale.
                                showSizeCircle(radius * photoInView!!.scale)
                            }
                        }
                        BottomMenuMain.BACKGROUND.type -> {
                            // For background seekBar1 is the border strength, re-rendered with
                            // every other background parameter unchanged.
                            var newFloat = (selectedValue / 100f)
                            if(newFloat != backgroundBorderStrength) {
                                backgroundBorderStrength = newFloat
                                curResult =
                                    Anylighter.instance!!.bkgroundChangeEffect(selIndex,
                                        backgroundIsGallery,
                                        backgroundTranslation,
                                        true,
                                        backgroundScale,
                                        backgroundBorderStrength,
                                        backgroundBlurStrength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuTools.ADJUST.type -> {
                            // Adjust uses the centred mapping and stores the value in the slot of
                            // the current icon, so each icon keeps its own strength.
                            val newFloat = (selectedValue + 50f) / 100f
                            if(newFloat != groupEffectStrength){
                                groupEffectStrength = newFloat
                                strengthAdjust!![selIndex] = groupEffectStrength
                                curResult = Anylighter.instance!!.groupEffect(groupEffectIndex, groupEffectStrength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        else -> {
                        }
                    }
                }
            })

            // seekBar2 controls eyebrow shape, brush opacity, hair opacity and background blur;
            // only eyebrows, hair and background commit on release.
            seekBar2.setActionCallback(object : SeekBarRangedView.SeekBarRangedChangeCallback{
                override fun onChanged(selectedValue: Int) {
                    if (viewModel.selectedBottomMenuType.value == null) return
                    if (curFeature == null) return
                    when (curFeature) {
                        BottomMenuMakeUp.EYEBROWS.type,
                        BottomMenuMakeUp.HAIRCOLOR.type,
                        BottomMenuMain.BACKGROUND.type -> {
                            if (needUpdateBySeek2) {
                                commitEffect()
                            }else{
                                needUpdateBySeek2 = true
                            }
                        }
                    }
                }

                override fun onChanging(selectedValue: Int) {
                    if (curFeature == null) return
                    when (curFeature) {
                        BottomMenuMakeUp.EYEBROWS.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != eyeBrowsShape){
                                eyeBrowsShape = newFloat
                                curResult = Anylighter.instance!!.makeupEyebrows(selIndex, colorIndex, strength, eyeBrowsShape)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        // Brush opacity is only stored; the next stroke uses it.
                        BottomMenuMain.GLITTER.type,
                        BottomMenuTools.B_W_REGION.type,
                        BottomMenuTools.MATTE_REGION.type,
                        BottomMenuTools.SMOOTH_REGION.type,
                        BottomMenuTools.SHARPEN_REGION.type,
                        BottomMenuBody.PAINT_SKIN.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != opacityStrength){
                                opacityStrength = newFloat
                            }
                        }
                        BottomMenuMakeUp.HAIRCOLOR.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != opacityStrength){
                                opacityStrength = newFloat
                                // The hair colour comes from the page shown: single colours on
                                // page 0, colour pairs otherwise.
                                colorIndex = if(selIndex==0) hairSingleColorIndex else hairDoubleColorIndex
                                curResult = Anylighter.instance!!.hairColorEffect(selIndex, colorIndex, opacityStrength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMain.BACKGROUND.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != backgroundBlurStrength) {
                                backgroundBlurStrength = newFloat
                                curResult =
                                    Anylighter.instance!!.bkgroundChangeEffect(selIndex,
                                        backgroundIsGallery,
                                        backgroundTranslation,
                                        true,
                                        backgroundScale,
                                        backgroundBorderStrength,
                                        backgroundBlurStrength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                    }
                }
            })

            // seekBar3 is shown only for background, where it sizes the paint and erase brush.
            seekBar3.setActionCallback(object : SeekBarRangedView.SeekBarRangedChangeCallback{
                override fun onChanged(selectedValue: Int) {
                    if (viewModel.selectedBottomMenuType.value == null) return
                    if (needUpdateBySeek3) {
                        if (curFeature == BottomMenuMain.BACKGROUND.type) {
                            binding.ivCircle0.visible(false)
                        }
                    } else {
                        needUpdateBySeek3 = true
                    }
                }
                override fun onChanging(selectedValue: Int) {
                    when (curFeature) {
                        // strength holds the background brush size; the circle uses maxSize / 20 ×
                        // (0.2 + 0.8 × strength) source pixels, converted to view pixels, the same
                        // radius showBackgroundRegion receives while painting.
                        BottomMenuMain.BACKGROUND.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                val standardRadius = 0.2f + strength * 0.8f
                                val radius = standardRadius * Anylighter.instance!!.getMaxSize() / 20f
                                showSizeCircle(radius * photoInView!!.scale)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Resets to main mode with one main step labelled Original and empty sub lists; the engine's
     * own histories are not touched here.
     */
    private fun initHistory() {
        curFeature = null
        historyMode = HistoryMode.Main
        indexOfHistory = 0
        tipMainHistory.clear()
        tipMainHistory.add("Original")
        tipSubHistory.clear()
        subHistoryParams.clear()
        subHistoryFaceIndex.clear()
    }

    /**
     * Starts a feature session. The engine's sub history is prepared first, the starting
     * parameters become sub entry 0, main labels past the cursor are dropped, and the cursor moves
     * to sub entry 0 before the buttons refresh; the group effect index and slider mapping are set
     * last.
     */
    private fun initSubHistory(menuName: String, vararg listParams: Any) {
        Anylighter.instance!!.nativePrepareSubHistory()
        curFeature = menuName
        tipSubHistory.clear()
        tipSubHistory.add("Original")
        subHistoryParams.clear()
        // The vararg array is added as one element, giving entry 0 the same positional layout that
        // commitEffect builds.
        subHistoryParams.add(listParams)
        // As in the engine, a change started on an undone main step drops the steps after it.
        while (tipMainHistory.size > indexOfHistory + 1) tipMainHistory.removeAt(indexOfHistory + 1)
        historyMode = HistoryMode.Sub
        indexOfHistory = 0
        // Offset 0 only refreshes the undo and redo buttons from the engine's sub history count.
        updateHistory(0, false)
        subHistoryFaceIndex.clear()
        // Face of entry 0.
        subHistoryFaceIndex.add(Anylighter.instance!!.getSelFace())
        if(groupEffectsNamesOrdered.contains(curFeature)){
            // Index mapping example: "EyebrowLift" at position 11 gives 12 and then 14.
            groupEffectIndex = groupEffectsNamesOrdered.indexOf(curFeature) + 1
            if(groupEffectIndex > 3)
                groupEffectIndex += 2
            // These five start from zero on the slider; the other group effects are centred on
            // 0.5.
            groupEffectStrengthType = if(curFeature == BottomMenuFace.FACE_WHITEN.type ||
                curFeature == "Eyebag" ||
                curFeature == "Eyeshine" ||
                curFeature == BottomMenuFace.FACE_SKIN.type ||
                curFeature == "EyebrowDarkening")
                GroupEffectStrengthType.Linear
            else
                GroupEffectStrengthType.Centered
        }
    }

    /**
     * Puts the feature's controls back to the sub entry at indexOfHistory after undo or redo.
     * Values are read in the order commitEffect stored them, and sliders move with their
     * needUpdateBySeek flag cleared, so restoring never creates a new step; apart from a few
     * overlays, updateHistory has already drawn the image.
     */
    private fun restoreSubFeatureParams() {
        val anylighter = Anylighter.instance!!
        val curFaceIndex = anylighter.getSelFace()
        // Entries without a recorded face are treated as belonging to the current face.
        val selFace = if (subHistoryFaceIndex.size > indexOfHistory)
            subHistoryFaceIndex[indexOfHistory] else null
        // Switches faces only when the history entry recorded a different face than the one now
        // selected. The feature is prepared for that face asynchronously and then started again.
        if (selFace != null && curFaceIndex != selFace) {
            // The engine switches face at once; the two-argument overload then runs in a coroutine
            // while showWaiting blocks touches, and this method continues without waiting for it.
            anylighter.setSelFace(selFace)
            curFeature?.let {
                showWaiting()
                GlobalScope.launch {
                    restoreSubFeatureParams(it, anylighter)
                }
            }
        }
        // Unchecked cast; every entry is an array, either the vararg array or one built by
        // commitEffect.
        val faceParams = subHistoryParams[indexOfHistory] as Array<Any?>
        if (groupEffectsNamesOrdered.contains(curFeature)) {
            groupEffectStrength = faceParams[0] as Float
            needUpdateBySeek1 = false
            // Inverse of the slider mapping: 0.7 gives 20 for Centered and 70 for Linear.
            binding.seekBar1.setSelectedValue(
                100 * when (groupEffectStrengthType) {
                GroupEffectStrengthType.Centered -> groupEffectStrength - 0.5f
                GroupEffectStrengthType.Linear -> groupEffectStrength
            }
            )
        }
        else if (curFeature == BottomMenuFace.FACE_NOSE.type) {
            // All four nose strengths come back, but the slider shows only the one for the
            // restored selIndex.
            selIndex = faceParams[0] as Int
            noseScaleStrength = faceParams[1] as Float
            noseWidthStrength = faceParams[2] as Float
            noseNarrowStrength = faceParams[3] as Float
            noseLiftStrength = faceParams[4] as Float
            needUpdateBySeek1 = false
            when (selIndex) {
                0 -> binding.seekBar1.setSelectedValue(100 * (noseScaleStrength - 0.5f))
                1 -> binding.seekBar1.setSelectedValue(100 * (noseWidthStrength - 0.5f))
                2 -> binding.seekBar1.setSelectedValue(100 * (noseNarrowStrength - 0.5f))
                3 -> binding.seekBar1.setSelectedValue(100 * (noseLiftStrength - 0.5f))
                else -> Log.e("error", "non recognized index")
            }
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == "EyebrowStyle") {
            selIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
            // The engine is prepared again for the restored style, so the next preview uses it.
            anylighter.nativePrepareEyebrowStyle(selIndex)
        }
        else if (curFeature == "EyeSize") {
            selIndex = faceParams[0] as Int
            eyeSizeWidthStrength = faceParams[1] as Float
            eyeSizeHeightStrength = faceParams[2] as Float
            eyeSizeDistanceStrength = faceParams[3] as Float
            needUpdateBySeek1 = false
            when (selIndex) {
                0 -> binding.seekBar1.setSelectedValue(100 * (eyeSizeWidthStrength - 0.5f))
                1 -> binding.seekBar1.setSelectedValue(100 * (eyeSizeHeightStrength - 0.5f))
                2 -> binding.seekBar1.setSelectedValue(100 * (eyeSizeDistanceStrength - 0.5f))
                else -> Log.e("error", "non recognized index")
            }
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuFace.FACE_LIPS.type) {
            selIndex = faceParams[0] as Int
            lipSizeScale = faceParams[1] as Float
            lipSizeWidth = faceParams[2] as Float
            lipSizeHeight = faceParams[3] as Float
            needUpdateBySeek1 = false
            when (selIndex) {
                0 -> binding.seekBar1.setSelectedValue(100 * (lipSizeScale - 0.5f))
                1 -> binding.seekBar1.setSelectedValue(100 * (lipSizeWidth - 0.5f))
                2 -> binding.seekBar1.setSelectedValue(100 * (lipSizeHeight - 0.5f))
                else -> Log.e("error", "non recognized index")
            }
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == "FaceHappy" || curFeature == "FaceSad") {
            strength = faceParams[0] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
        }
        else if (curFeature == BottomMenuMakeUp.CONTOUR.type) {
            contourHighlightIndex = faceParams[0] as Int
            contourShadowIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            // Page 0 of the contour palette is the highlight and page 1 the shadow.
            dynamicSelectionPagerAdapter!!.colorAdapter.apply {
                this[0]?.selectItem(contourHighlightIndex)
                this[1]?.selectItem(contourShadowIndex)
            }
        }
        else if (curFeature == BottomMenuMakeUp.LIPS.type) {
            selIndex = faceParams[0] as Int
            lipColorTextureIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.imageAdapter?.selectItem(lipColorTextureIndex)
        }
        else if (curFeature == BottomMenuMakeUp.EYES.type) {
            selIndex = faceParams[0] as Int
            // A clone, so later pupil moves do not alter the stored entry.
            eyeColorPupils = (faceParams[1] as IntArray).clone()
            colorIndex = faceParams[2] as Int
            strength = faceParams[3] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            // Eye makeup styles live in the image adapter and their colours on colour page 1.
            dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMakeUp.EYELASHES.type ||
            curFeature == BottomMenuMakeUp.EYELINER.type || curFeature == BottomMenuMakeUp.SHADOW.type) {
            selIndex = faceParams[0] as Int
            colorIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMakeUp.FOUNDATION.type) {
            colorIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMakeUp.EYEBROWS.type) {
            selIndex = faceParams[0] as Int
            colorIndex = faceParams[1] as Int
            strength = faceParams[2] as Float
            eyeBrowsShape = faceParams[3] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * eyeBrowsShape)
            dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
        }
        else if (curFeature == BottomMenuMain.FILTERS.type) {
            selIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            dynamicSelectionPagerAdapter!!.filterAdapter.selectItem(selIndex)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
        }
        else if (curFeature == BottomMenuMain.RESHAPE.type) {
            selIndex = faceParams[0] as Int
            reshapeRadius = faceParams[1] as Float
            touchScale = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * reshapeRadius)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuMain.REMOVAL.type) {
            selIndex = faceParams[0] as Int
            strength = faceParams[1] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuTools.B_W_REGION.type || curFeature == BottomMenuTools.MATTE_REGION.type ||
            curFeature == BottomMenuTools.SMOOTH_REGION.type || curFeature == BottomMenuTools.SHARPEN_REGION.type) {
            selIndex = faceParams[0] as Int
            sizeStrength = faceParams[1] as Float
            opacityStrength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
        else if (curFeature == BottomMenuBody.PAINT_SKIN.type) {
            colorIndex = faceParams[0] as Int
            iconSelected = faceParams[1] as Boolean
            sizeStrength = faceParams[2] as Float
            opacityStrength = faceParams[3] as Float
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
            // The pager page follows iconSelected: page 0 for the brush, page 1 for the icon.
            if (!iconSelected) {
                binding.viewPagerSelections.currentItem = 0
            } else {
                binding.viewPagerSelections.currentItem = 1
            }
            // Resets the engine's paint skin state after restoring.
            anylighter.nativeResetPaintSkinColorEffect()
        }
        else if (curFeature == BottomMenuTools.BLUR.type) {
            blurCenter = faceParams[0] as PointF
            blurInsideRadius = faceParams[1] as Int
            blurOutsideRadius = faceParams[2] as Int
            sizeStrength = faceParams[3] as Float
            blurRadiusDistance = blurOutsideRadius - blurInsideRadius
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            // Blur redraws its rings over the current engine bitmap, replacing the image
            // updateHistory showed.
            curResult = AppUtils.generateConcentricCicleBitmap(
                anylighter.getCurrentBitmap(), blurCenter, blurInsideRadius.toFloat(), blurOutsideRadius.toFloat())
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
        else if (curFeature == BottomMenuMain.GLITTER.type) {
            gliiterPaint = faceParams[0] as Boolean
            selIndex = faceParams[1] as Int
            glitterSingleColorIndex = faceParams[2] as Int
            glitterDoubleColorIndex = faceParams[3] as Int
            sizeStrength = faceParams[4] as Float
            opacityStrength = faceParams[5] as Float
            // Re-highlights paint or remove to match the restored glitter mode.
            if (gliiterPaint) {
                binding.ivGlitterPaint.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_pink),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                binding.ivGlitterRemove.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_dark),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            } else {
                binding.ivGlitterPaint.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_dark),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                binding.ivGlitterRemove.also {
                    it.setColorFilter(
                        ContextCompat.getColor(this, R.color.main_color_pink),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
            // The pager page equals the glitter mode, single or double colour.
            binding.viewPagerSelections.currentItem = selIndex
            dynamicSelectionPagerAdapter!!.colorAdapter.apply {
                this[0]?.selectItem(glitterSingleColorIndex)
                this[1]?.selectItem(glitterDoubleColorIndex)
            }
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
        }
        else if (curFeature == BottomMenuFace.FACE_BLEMISH.type) {
            blemishCenter0 = faceParams[0] as PointF
            blemishCenter1 = faceParams[1] as PointF
            sizeStrength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            selIndex = -1 // no index selected for blemish
            // Markers are redrawn at the restored positions and size.
            showBlemishMarkers()
        }
        else if (curFeature == BottomMenuBody.HEIGHT.type) {
            selIndex = faceParams[0] as Int
            bodyHeightCenterPos = faceParams[1] as PointF
            bodyHeightSize = faceParams[2] as Float
            strength = faceParams[3] as Float
            needUpdateBySeek1 = false
            // Height uses the centred mapping, hence strength minus 0.5.
            binding.seekBar1.setSelectedValue(100 * (strength - 0.5f))
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
            showBodyHeightMarkers()
        }
        else if (curFeature == BottomMenuFace.FACE_RELIGHT.type) {
            colorIndex = faceParams[0] as Int
            faceRelightLightPos = faceParams[1] as PointF
            strength = faceParams[2] as Float
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * strength)
            dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            // Redraws the relight arcs and light thumb for the restored offset.
            showFaceRelightShapes()
        }
        else if (curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {
            selIndex = faceParams[0] as Int
            hairSingleColorIndex = faceParams[1] as Int
            hairDoubleColorIndex = faceParams[2] as Int
            sizeStrength = faceParams[3] as Float
            opacityStrength = faceParams[4] as Float
            hairPaint = faceParams[5] as Boolean
            hairErase = faceParams[6] as Boolean
            // The button highlights follow the restored hair brush modes.
            binding.ivGlitterPaint.setColorFilter(
                ContextCompat.getColor(this,
                    if(hairPaint) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            binding.ivGlitterRemove.setColorFilter(
                ContextCompat.getColor(this,
                    if(hairErase) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            binding.viewPagerSelections.currentItem = selIndex
            dynamicSelectionPagerAdapter!!.colorAdapter.apply {
                this[0]?.selectItem(hairSingleColorIndex)
                this[1]?.selectItem(hairDoubleColorIndex)
            }
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * sizeStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100 * opacityStrength)
        }
        else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            selIndex = faceParams[0] as Int
            backgroundIsGallery = faceParams[1] as Boolean
            backgroundTranslation = faceParams[2] as PointF
            backgroundScale = faceParams[3] as Float
            backgroundBorderStrength = faceParams[4] as Float
            backgroundBlurStrength = faceParams[5] as Float
            strength = faceParams[6] as Float
            // The path list is rebuilt from the entry, so the tile list can be regenerated with
            // the same gallery slots.
            val restored_backgroundUserImagePaths = faceParams[7] as MutableList<*>
            backgroundUserImagePaths.clear()
            for(path in restored_backgroundUserImagePaths) backgroundUserImagePaths.add(path as String)

            // bottom menu index, offset past the two leading items
            val bottomMenuIdx = when {
                // Gallery slot s is at adapter position s + 2.
                backgroundIsGallery -> selIndex + 2
                // Built-in 0 is the first tile; any other built-in b sits after the picker and the
                // gallery tiles at b + count + 1, so with two gallery images built-in 3 is at
                // position 6.
                selIndex == 0 -> 0
                else -> selIndex + backgroundUserImagePaths.size + 1
            }
            updateBackgroundBottomMenu(bottomMenuIdx)
            backgroundPaint = faceParams[8] as Boolean
            backgroundErase = faceParams[9] as Boolean
            binding.ivGlitterPaint.setColorFilter(
                ContextCompat.getColor(this,
                    if(backgroundPaint) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            binding.ivGlitterRemove.setColorFilter(
                ContextCompat.getColor(this,
                    if(backgroundErase) R.color.main_color_pink else R.color.main_color_dark)
                , PorterDuff.Mode.SRC_IN)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100f * backgroundBorderStrength)
            needUpdateBySeek2 = false
            binding.seekBar2.setSelectedValue(100f * backgroundBlurStrength)
            needUpdateBySeek3 = false
            // seekBar3 shows the background brush size.
            binding.seekBar3.setSelectedValue(100f * strength)
        }
        else if (curFeature == BottomMenuTools.ADJUST.type) {
            selIndex = faceParams[0] as Int
            strengthAdjust = (faceParams[1] as FloatArray).clone()
            // Adjust icons map to engine indices starting at 19.
            groupEffectIndex = 19 + selIndex
            groupEffectStrength = strengthAdjust!![selIndex]
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(100 * (groupEffectStrength - 0.5f))
            bottomMenuIconSelectionAdapter.setSelectedItem(selIndex)
        }
    }

    /**
     * Moves the history cursor by a relative step, sets the undo and redo buttons from the
     * engine's main or sub history count, and optionally draws the engine's image for the new
     * position.
     */
    private fun updateHistory(indexOffset: Int, drawResult: Boolean) {
        // Counts come from the engine, so the local label and params lists must stay in step with
        // it.
        val historyCount = if (historyMode == HistoryMode.Main) {
            Anylighter.instance!!.nativeGetMainHistoryCount()
        } else {
            Anylighter.instance!!.nativeGetSubHistoryCount()
        }
        // indexOffset is a relative step, such as -1 or +1, and 0 only re-evaluates the buttons.
        // No bound is applied here, so callers must keep the cursor inside the history.
        indexOfHistory += indexOffset
        // With three steps, cursor 0 enables only redo, 2 only undo and 1 both; a single step at 0
        // disables both.
        if (indexOfHistory == 0) {
            viewModel.setPreviousEnabled(false)
            viewModel.setNextEnabled(historyCount != 1)
        } else if (indexOfHistory == historyCount - 1) {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(false)
        } else {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(true)
        }
        if (drawResult) {
            // The engine supplies the stored image, so no feature is re-run.
            curResult = if (historyMode == HistoryMode.Main) {
                Anylighter.instance!!.getMainHistory(indexOfHistory)
            } else {
                Anylighter.instance!!.getSubHistory(indexOfHistory)
            }
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
    }

    /**
     * Ends the current sub-feature, committing or discarding its change.
     */
    private fun finishSubFeature(approve: Boolean) {
        val instance = Anylighter.instance!!
        // Feature-specific shutdown; features absent from this list need no engine call here.
        when (curFeature) {
            // basic
            BottomMenuMain.RESHAPE.type -> instance.nativeEndReshapeEffect()
            BottomMenuMakeUp.CONTOUR.type -> instance.nativeEndContourMakeup()
            BottomMenuTools.ADJUST.type -> instance.nativeEndGeneralEffect(approve)
            // facial
            BottomMenuFace.FACE_AUTO.type -> instance.nativeEndAutoEffect()
            BottomMenuFace.FACE_BLEMISH.type -> {
                binding.ivCircle0.visible(false)
                binding.ivCircle1.visible(false)
                binding.ivConnectShape.visible(false)
                binding.tvSelectFace.visible(false)
                instance.nativeEndBlemishEffect()
            }

            BottomMenuFace.FACE_SKIN.type -> instance.nativeEndFaceSkin()
            BottomMenuFace.FACE_RELIGHT.type -> {
                binding.ivCircle0.visible(false)
                binding.ivCircle1.visible(false)
                binding.ivConnectShape.visible(false)

                // Relight and blur reset the engine scale, and needRemainPhotoTransform is cleared
                // so the next onReady records the new view instead of restoring the old zoom.
                instance.setScale(1.0f)
                needRemainPhotoTransform = false
                // Approve renders the final relight; cancel shows the engine's bitmap without it.
                curResult = if (approve) {
                    instance.faceRelightEffect(
                        faceRelightRadius,
                        faceRelightLightPos,
                        colorIndex,
                        strength
                    )
                } else {
                    instance.getEngineBitmap()
                }
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                instance.nativeEndFaceRelight()
            }

            BottomMenuFace.FACE_FOREHEAD.type -> instance.nativeEndForehead()
            // makeup
            BottomMenuMakeUp.EYES.type -> {
                selPupilIndex = -1
                selectedMakeupEyeColor = false
                instance.nativeEndEyeColorEffect()
            }

            BottomMenuMakeUp.HAIRCOLOR.type -> instance.nativeEndHairColorEffect(approve)

            // body
            BottomMenuBody.HEIGHT.type -> {
                binding.ivCircle0.visible(false)
                binding.ivCircle1.visible(false)
                binding.ivConnectShape.visible(false)
                // Body height hid the top controls in prepareFeature; they come back here.
                showHideTopRightControls(true)
                // Cancel asks the engine to undo the height change and shows the bitmap it
                // returns.
                if (approve) {
                    instance.nativeEndIncreaseHeightEffect()
                } else {
                    curResult = instance.cancelBodyHeightEffect()
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                }
            }

            BottomMenuBody.PAINT_SKIN.type -> instance.nativeEndPaintSkinColorEffect()
            // tools
            BottomMenuTools.BLUR.type -> {
                Anylighter.instance!!.setScale(1.0f)
                needRemainPhotoTransform = false
                // Approve renders the final blur; cancel shows the engine bitmap.
                curResult = if (approve) {
                    instance.blurEffect(blurCenter, blurInsideRadius, blurOutsideRadius)
                } else {
                    instance.getEngineBitmap()
                }
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                instance.nativeEndBlurEffect()
            }

            // main
            BottomMenuMain.FILTERS.type -> instance.nativeEndFilterEffect()
            BottomMenuMain.GLITTER.type -> Anylighter.instance!!.nativeEndGlitterEffect()
            BottomMenuMain.BACKGROUND.type -> instance.nativeEndBackgroundChangeEffect(approve)
            BottomMenuMain.REMOVAL.type -> instance.nativeEndObjectRemoveEffect()
        }
        tipSubHistory.clear()
        subHistoryParams.clear()
        // Approve commits to the main history only when the session produced a step beyond entry
        // 0, except auto, which commits even with none; an approval with no steps adds nothing and
        // discards nothing.
        if (approve) {
            if (curFeature == BottomMenuFace.FACE_AUTO.type || indexOfHistory > 0) {
                instance.nativeCommitMainChange()
                tipMainHistory.add(curFeature!!)
            }
        } else {
            // Cancel discards the session in the engine and shows the bitmap it returns.
            curResult = instance.discardMainChange()
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
        // The main cursor moves to the newest step whether or not anything was committed.
        indexOfHistory = instance.nativeGetMainHistoryCount() - 1
        historyMode = HistoryMode.Main
        updateHistory(0, false)
        // These flags record which group the closed feature belonged to; isInValidItemClick reads
        // them to decide which items may be opened next.
        selectedEyebrows = when (curFeature) {
            "EyebrowRaise", "EyebrowShape", "EyebrowStyle", "EyebrowThick", "EyebrowLift", "EyebrowTilt", "EyebrowDarkening" -> true
            else -> false
        }
        selectedEyes = when (curFeature) {
            "Eyeshine", "EyeSize", "Eyebag" -> true
            else -> false
        }
        selectedMood = when (curFeature) {
            "FaceHappy", "FaceSad" -> true
            else -> false
        }
        // True only when the closed feature's name is one of the transform actions; any other
        // feature clears the flag.
        selectedTransform = curFeature == BottomMenuTransform.CROP.type
                || curFeature == BottomMenuTransform.ROTATE.type
                || curFeature == BottomMenuTransform.MIRROR.type
                || curFeature == BottomMenuTransform.RESET.type
        // curFeature is cleared only after every check above has read it.
        curFeature = null
    }

    /**
     * Centres the brush circle on the finger in view coordinates, showing it if hidden.
     */
    private fun moveSizeCircle(x: Float, y: Float) {
        binding.ivCircle0.x = x - binding.ivCircle0.width / 2
        binding.ivCircle0.y = y - binding.ivCircle0.height / 2
        if (binding.ivCircle0.visibility == View.GONE)
            binding.ivCircle0.visible(true)
    }

    /**
     * Draws a grey circle of the given radius and centres it in ivPhoto: radius 100 places its
     * left edge at half the view width minus 100.
     */
    private fun showSizeCircle(size: Float) {
        binding.ivCircle0.setImageBitmap(AppUtils.generateGrayCircleBitmap(size))
        binding.ivCircle0.x = binding.ivPhoto.width / 2f - size
        binding.ivCircle0.y = binding.ivPhoto.height / 2f - size
        if (binding.ivCircle0.visibility == View.GONE)
            binding.ivCircle0.visible(true)
    }

    /**
     * Draws an arrow bitmap between two view points and centres it on their midpoint.
     */
    private fun showBlemishArrow(pos0: PointF, pos1: PointF) {
        val bitmap: Bitmap = AppUtils.generateArrow(pos0, pos1)
        binding.ivConnectShape.setImageBitmap(bitmap)
        val center = AppUtils.centerPoint(pos0, pos1)
        binding.ivConnectShape.x = center.x - bitmap.width / 2f
        binding.ivConnectShape.y = center.y - bitmap.height / 2f
        if (binding.ivConnectShape.visibility == View.GONE)
            binding.ivConnectShape.visible(true)
    }

    private fun showBlemishMarkers() {
        // sizeStrength from 0 to 1 maps to a zoom from 0.2 to 1.0. For example, 0.5 gives 0.6, and
        // with minSize 800 that gives sourceRadius = 60 source pixels. At scale 1.5 this becomes a
        // 90-pixel view radius.
        val strength2Zoom = 0.2f + 0.8f * sizeStrength
        val sourceRadius = strength2Zoom * Anylighter.instance!!.getMinSize() / 8f
        val radius = sourceRadius * photoInView!!.scale
        binding.ivCircle0.setImageBitmap(AppUtils.generateTransparentCircleBitmap(radius, 10f))
        binding.ivCircle1.setImageBitmap(AppUtils.generateTransparentCircleBitmap(radius, 10f))
        // Marker positions come from source coordinates, so they follow zoom and pan; views are
        // placed by their top-left corner, hence the radius offset.
        val coord0 = binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!
        binding.ivCircle0.x = coord0.x - radius
        binding.ivCircle0.y = coord0.y - radius
        val coord1 = binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
        binding.ivCircle1.x = coord1.x - radius
        binding.ivCircle1.y = coord1.y - radius
        if (binding.ivCircle0.visibility == View.GONE)
            binding.ivCircle0.visible(true)
        if (binding.ivCircle1.visibility == View.GONE)
            binding.ivCircle1.visible(true)
        val p0 = binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!
        val p1 = binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
        showBlemishArrow(p0, p1)
    }

    /**
     * Places the two body height bars around bodyHeightCenterPos. selIndex 0 draws horizontal bars
     * across the photo width, other values vertical bars across its height; each is offset by half
     * bodyHeightSize in view pixels and by BodyHeightThumbRadius so it is centred on its line.
     */
    private fun showBodyHeightMarkers() {

        val pos = binding.ivPhoto.sourceToViewCoord(bodyHeightCenterPos)!!

        if (selIndex == 0) {
            binding.ivCircle0.setImageBitmap(
                AppUtils.generateBodyHorizontalBar(
                    BodyHeightThumbRadius,
                    photoInView!!.width.toInt()
                )
            )
            binding.ivCircle1.setImageBitmap(
                AppUtils.generateBodyHorizontalBar(
                    BodyHeightThumbRadius,
                    photoInView!!.width.toInt()
                )
            )

            // Half the span in view pixels: 200 source pixels at scaleY 1.5 gives 150 on each side
            // of the centre.
            val offset = bodyHeightSize * photoInView!!.scaleY / 2F
            binding.ivCircle0.x = photoInView!!.topLeft.x
            // The BodyHeightThumbRadius given to the bar generator is subtracted here, and the
            // region in showBodyHeightRegion is offset by the same amount.
            binding.ivCircle0.y = pos.y - offset - BodyHeightThumbRadius

            binding.ivCircle1.x = photoInView!!.topLeft.x
            binding.ivCircle1.y = pos.y + offset - BodyHeightThumbRadius
        } else {
            binding.ivCircle0.setImageBitmap(
                AppUtils.generateBodyVerticalBar(
                    BodyHeightThumbRadius,
                    photoInView!!.height.toInt()
                )
            )
            binding.ivCircle1.setImageBitmap(
                AppUtils.generateBodyVerticalBar(
                    BodyHeightThumbRadius,
                    photoInView!!.height.toInt()
                )
            )

            val offset = bodyHeightSize * photoInView!!.scaleX / 2F
            binding.ivCircle0.x = pos.x - offset - BodyHeightThumbRadius
            binding.ivCircle0.y = photoInView!!.topLeft.y

            binding.ivCircle1.x = pos.x + offset - BodyHeightThumbRadius
            binding.ivCircle1.y = photoInView!!.topLeft.y
        }
        if (binding.ivCircle0.visibility == View.GONE) {
            binding.ivCircle0.visible(true)
        }
        if (binding.ivCircle1.visibility == View.GONE) {
            binding.ivCircle1.visible(true)
        }
    }

    /**
     * Draws the shaded rectangle between the bars from their current view positions, so it follows
     * a drag before the source values are updated.
     */
    private fun showBodyHeightRegion() {

        val width: Float
        width = if (selIndex == 0) {
            photoInView!!.width
        } else {
            binding.ivCircle1.x - binding.ivCircle0.x
        }

        val height: Float
        height = if (selIndex == 0) {
            binding.ivCircle1.y - binding.ivCircle0.y
        } else {
            photoInView!!.height
        }

        binding.ivConnectShape.setImageBitmap(
            AppUtils.generateBodyRectangle(
                width.toInt(),
                height.toInt()
            )
        )

        // The rectangle starts BodyHeightThumbRadius past the first bar's corner, where that bar's
        // line lies.
        binding.ivConnectShape.x =
            if (selIndex == 0) photoInView!!.topLeft.x else binding.ivCircle0.x + BodyHeightThumbRadius
        binding.ivConnectShape.y =
            if (selIndex == 0) binding.ivCircle0.y + BodyHeightThumbRadius else photoInView!!.topLeft.y

        if (binding.ivConnectShape.visibility == View.GONE) {
            binding.ivConnectShape.visible(true)
        }
    }

    /**
     * Draws the relight guides: an arc through three landmarks on each side of the face, pushed 20
     * scaled units outward, and the light thumb inside a circle around the face rectangle. It also
     * sets faceRelightRadius, faceRelightCenter and faceRelightThumbRadius, which the drag code
     * reads.
     */
    fun showFaceRelightShapes() {

        val facialLandmarks = Anylighter.instance!!.getFacialLanmarks()
        val leftIds = intArrayOf(1, 3, 6)
        val leftPoints = ArrayList<PointF>()
        for (i in 0..2) {
            val id = leftIds[i]
            // Landmarks are scaled by faceScale before conversion to view coordinates.
            val pos = binding.ivPhoto.sourceToViewCoord(
                facialLandmarks[id].x * faceScale - 20F,
                facialLandmarks[id].y * faceScale
            )!!
            leftPoints.add(pos)
        }

        binding.ivCircle0.setImageBitmap(AppUtils.generateFaceArc(leftPoints))
        // The left arc is placed at its first point; the right arc uses the x of its first point
        // and the y of its third.
        binding.ivCircle0.x = leftPoints[0].x
        binding.ivCircle0.y = leftPoints[0].y

        if (binding.ivCircle0.visibility == View.GONE) {
            binding.ivCircle0.visible(true)
        }

        val rightIds = intArrayOf(10, 13, 15)
        val rightPoints = ArrayList<PointF>()
        for (i in 0..2) {
            val id = rightIds[i]
            val pos = binding.ivPhoto.sourceToViewCoord(
                facialLandmarks[id].x * faceScale + 20F,
                facialLandmarks[id].y * faceScale
            )!!
            rightPoints.add(pos)
        }

        binding.ivCircle1.setImageBitmap(AppUtils.generateFaceArc(rightPoints))
        binding.ivCircle1.x = rightPoints[0].x
        binding.ivCircle1.y = rightPoints[2].y

        if (binding.ivCircle1.visibility == View.GONE) {
            binding.ivCircle1.visible(true)
        }

        // The face rectangle is x, y, width and height in the same units as the landmarks.
        val faceRect = Anylighter.instance!!.nativeGetSelFaceRect()
        val p0 =
            binding.ivPhoto.sourceToViewCoord(faceRect[0] * faceScale, faceRect[1] * faceScale)!!
        val p1 = binding.ivPhoto.sourceToViewCoord(
            (faceRect[0] + faceRect[2]) * faceScale,
            (faceRect[1] + faceRect[3]) * faceScale
        )!!

        val centerPos = AppUtils.centerPoint(p0, p1)
        val dis0 = AppUtils.distance(centerPos, p0)
        val dis1 = AppUtils.distance(centerPos, PointF(p1.x, p0.y))
        // The larger of the distances from the centre to the top-left and top-right corners of the
        // face rectangle in view pixels.
        faceRelightRadius = Math.max(dis0, dis1)
        faceRelightCenter = centerPos
        faceRelightThumbRadius = faceRelightRadius / 5f
        binding.ivConnectShape.setImageBitmap(AppUtils.generateGrayCircleBitmap(faceRelightThumbRadius))
        // The thumb sits at centre plus light offset, less its radius, because views are placed by
        // their corner.
        binding.ivConnectShape.x =
            faceRelightCenter.x + faceRelightLightPos.x - faceRelightThumbRadius
        binding.ivConnectShape.y =
            faceRelightCenter.y + faceRelightLightPos.y - faceRelightThumbRadius
    }

    /**
     * Start of a two-finger pinch at the given view midpoint. Blur, background, eye colour and
     * body height claim the pinch, reshape only in mode 2; other features let ivPhoto zoom.
     */
    fun onPhotoScaleBegin(touchCenter: PointF) {
        touchProcess = (curFeature == BottomMenuTools.BLUR.type) ||
                (curFeature == BottomMenuMain.BACKGROUND.type) ||
                (curFeature == BottomMenuMakeUp.EYES.type)

        if (curFeature == BottomMenuBody.HEIGHT.type) {
            touchProcess = true
        } else if (curFeature == BottomMenuMain.RESHAPE.type) {
            touchProcess = (selIndex == 2)
        }

        if (curFeature == BottomMenuMain.RESHAPE.type ||
            curFeature == BottomMenuTools.BLUR.type
        ) {
            // Scale is measured from 1 for each new pinch.
            touchScale = 1F

            if (curFeature.equals(BottomMenuMain.RESHAPE.type)) {
                // Reshape mode 2 resizes around the pinch midpoint.
                reshapeCenter = touchCenter
            }
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            // With selIndex 0 and no gallery background, BACKGROUND keeps its touchProcess value
            // but touchScale is not reset.
            if (selIndex == 0 && !backgroundIsGallery) {
                return
            }

            touchScale = 1F
        }
    }

    // Called while the photo is pinch-scaled; updates the preview of the active feature.
    fun onPhotoScale(scale: Float) {
        touchProcess =
            curFeature == BottomMenuTools.BLUR.type || curFeature == BottomMenuMain.BACKGROUND.type || curFeature == BottomMenuMakeUp.EYES.type
        if (curFeature == BottomMenuBody.HEIGHT.type) touchProcess = true
        else if (curFeature == BottomMenuMain.RESHAPE.type) {
            touchProcess = selIndex == 2
        }
        // Only reshape mode 2 reacts, re-rendering with the new scale around the pinch midpoint;
        // the radius is shorter side / 2 × reshapeRadius, for example 1000 / 2 × 0.4 = 200.
        if (curFeature == BottomMenuMain.RESHAPE.type) {
            if (selIndex == 2) {
                if (scale != touchScale) {
                    touchScale = scale
                    val modifiedRadius =
                        Anylighter.instance!!.getMinSize() / 2f * reshapeRadius
                    val sourceCenterPos =
                        binding.ivPhoto.viewToSourceCoord(reshapeCenter.x, reshapeCenter.y)
                    curResult = Anylighter.instance!!.reshapeEffect(
                        selIndex,
                        sourceCenterPos!!,
                        modifiedRadius.toInt(),
                        touchScale
                    )
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                }
            }
        } else if (curFeature == BottomMenuTools.BLUR.type) {
            // Both radii follow the pinch but not below a tenth of the longer side for the inner
            // ring, with the outer floor kept in proportion. Inner 200, outer 400 and longer side
            // 2000 give a floor of 200 and ratio 2; scale 1.5 gives 300 and 600, sizeStrength 0.6
            // and distance 300.
            if (scale != touchScale) {
                val outsideToInsideRatio: Float =
                    blurOutsideRadius.toFloat() / blurInsideRadius.toFloat()
                val minRadius =
                    Anylighter.instance!!.getMaxSize() / 10f
                val realInsideRadius =
                    max(minRadius, blurInsideRadius * scale)
                val realOutsideRadius =
                    max(
                        minRadius * outsideToInsideRatio,
                        blurOutsideRadius * scale
                    )
                // An outer ring beyond half the longer side is ignored and touchScale keeps its
                // last accepted value; with the numbers above, scale 3 would give 1200 and is
                // dropped.
                if (realOutsideRadius > Anylighter.instance!!.getMaxSize() / 2f) return
                // The slider follows the pinch without committing.
                sizeStrength = realOutsideRadius / (Anylighter.instance!!.getMaxSize() / 2f)
                needUpdateBySeek1 = false
                binding.seekBar1.setSelectedValue(sizeStrength * 100f)
                touchScale = scale

                blurRadiusDistance = (realOutsideRadius - realInsideRadius).toInt()

                curResult = AppUtils.generateConcentricCicleBitmap(
                    Anylighter.instance!!.getCurrentBitmap(), blurCenter, realInsideRadius,
                    realOutsideRadius
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            }
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            // selIndex 0 with no gallery background does not react to pinching.
            if (selIndex == 0 && !backgroundIsGallery) return
            // The preview zoom is the saved zoom times the pinch scale, rendered with false as the
            // fourth argument; onPhotoScaleEnd renders with true.
            if (touchScale != scale) {
                touchScale = scale
                curResult = Anylighter.instance!!.bkgroundChangeEffect(
                    selIndex,
                    backgroundIsGallery,
                    backgroundTranslation,
                    false,
                    touchScale * backgroundScale,
                    backgroundBorderStrength,
                    backgroundBlurStrength
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            }
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            // Eye colour pinch resizes the circle around the selected pupil: stored source radius
            // times view scale times pinch scale. The pupil index comes from the touch begin that
            // preceded the pinch.
            val pupilViewCenter = binding.ivPhoto.sourceToViewCoord(
                PointF(
                    eyeColorPupils[selPupilIndex * 3].toFloat(),
                    eyeColorPupils[selPupilIndex * 3 + 1].toFloat()
                )
            )!!
            val modifiedRadius =
                eyeColorPupils[selPupilIndex * 3 + 2].toFloat() * photoInView!!.scale * scale
            binding.ivCircle0.setImageBitmap(
                AppUtils.generateTransparentCircleBitmap(modifiedRadius, 5f)
            )
            binding.ivCircle0.x = pupilViewCenter.x - modifiedRadius
            binding.ivCircle0.y = pupilViewCenter.y - modifiedRadius
        }
    }

    // Called when the pinch gesture ends; applies the final scale and commits the effect.
    fun onPhotoScaleEnd() {
        // End of a pinch: fixes the final values of the active feature and commits when the
        // feature claimed the pinch.
        touchProcess =
            curFeature == BottomMenuTools.BLUR.type || curFeature == BottomMenuMain.BACKGROUND.type || curFeature == BottomMenuMakeUp.EYES.type
        if (curFeature == BottomMenuBody.HEIGHT.type) touchProcess = true
        else if (curFeature == BottomMenuMain.RESHAPE.type) {
            touchProcess = selIndex == 2
        }
        var forceCommit = true
        if (curFeature == BottomMenuMain.RESHAPE.type) {
            // Reshape commits only in mode 2; its other modes commit their strokes on touch end.
            forceCommit = selIndex == 2
        } else if (curFeature == BottomMenuTools.BLUR.type) {
            val outsideToInsideRatio: Float =
                blurOutsideRadius.toFloat() / blurInsideRadius.toFloat()
            val minRadius =
                Anylighter.instance!!.getMaxSize() / 10f
            // Radii become final using the last accepted touchScale, clamped to the same floors as
            // the preview; the slider moves to match without committing.
            blurInsideRadius =
                max(minRadius.toInt(), (blurInsideRadius * touchScale).toInt())
            blurOutsideRadius =
                max(
                    (minRadius * outsideToInsideRatio).toInt(),
                    (blurOutsideRadius * touchScale).toInt()
                )
            blurRadiusDistance = blurOutsideRadius - blurInsideRadius
            sizeStrength = blurOutsideRadius / (Anylighter.instance!!.getMaxSize() / 2f)
            needUpdateBySeek1 = false
            binding.seekBar1.setSelectedValue(sizeStrength * 100f)
            val bitmap = Anylighter.instance!!.blurEffectShow(
                blurCenter,
                blurInsideRadius,
                blurOutsideRadius
            )
            curResult = AppUtils.generateConcentricCicleBitmap(
                bitmap, blurCenter, blurInsideRadius.toFloat(),
                blurOutsideRadius.toFloat()
            )
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            // The zoom accumulates across pinches: 1.2 followed by 1.5 gives 1.8.
            backgroundScale = backgroundScale * touchScale
            curResult = Anylighter.instance!!.bkgroundChangeEffect(
                selIndex,
                backgroundIsGallery,
                backgroundTranslation,
                true,
                backgroundScale,
                backgroundBorderStrength,
                backgroundBlurStrength
            )
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            // The new source radius is read back from the circle view: 120 pixels wide at view
            // scale 2 gives 30.
            val modifiedRadius = binding.ivCircle0.width / 2f / photoInView!!.scale
            eyeColorPupils[selPupilIndex * 3 + 2] = modifiedRadius.toInt()
            curResult = Anylighter.instance!!.makeupEyeColor(
                selIndex,
                colorIndex,
                eyeColorPupils,
                strength
            )
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            binding.ivCircle0.visible(false)
        }
        // Body height claims pinches but has no branch above, so it only commits.
        if (touchProcess && forceCommit) {
            commitEffect()
        }
    }

    /**
     * Start of a one-finger touch at view coordinates. Landmark mode and crop mode are handled
     * first and return; otherwise the active feature decides whether it claims the touch and
     * records what the drag will need.
     */
    fun onPhotoSingleTouchBegin(x: Float, y: Float) {
        // A touch that never moves offsets nothing.
        touchPointOffset = PointF()
        // Landmark hit test in source pixels with a radius of 10; the first point within range is
        // selected.
        if (landmarkChangeMode) {
            selIndex = -1
            val srcPt: PointF = binding.ivPhoto.viewToSourceCoord(x, y)!!

            for (i in 0 until NumLandmarks) {
                if (AppUtils.circleContainsPoint(faceLandmarks!![i], 10f, srcPt.x, srcPt.y)) {
                    selIndex = i
                    break
                }
            }

            // Missing every landmark leaves the touch to ivPhoto for panning.
            touchProcess = selIndex >= 0
            if (touchProcess) {
                touchPoint = binding.ivPhoto.viewToSourceCoord(x, y)!!

                val bitmap = Anylighter.instance!!.getCurrentBitmap()
                // Landmarks are redrawn with the selected one passed by index.
                curResult = AppUtils.generateLandmarksBitmap(bitmap, faceLandmarks, selIndex)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            }

            return
        }

        if (selectedTransform && selTransformType == TransformType.Crop) {
            touchProcess = true
            touchPoint = PointF(x, y)
            // A touch that moves nothing ends with the rectangle it started with.
            lastCropRect = cropRect

            // Which crop handle or area was pressed, tested in view coordinates.
            cropTouchedThumbIndex =
                photoInView!!.getCropTouchIndex(cropRect, cropThumbEdge, x, y)

            return
        }

        // Removal, blur and the region tools are not listed, so their press goes on to ivPhoto
        // while their moves are claimed.
        touchProcess = (curFeature == BottomMenuMain.RESHAPE.type ||
                curFeature == BottomMenuBody.PAINT_SKIN.type ||
                curFeature == BottomMenuMain.GLITTER.type ||
                curFeature == BottomMenuFace.FACE_BLEMISH.type ||
                curFeature == BottomMenuBody.HEIGHT.type ||
                curFeature == BottomMenuFace.FACE_RELIGHT.type ||
                curFeature == BottomMenuMakeUp.HAIRCOLOR.type ||
                curFeature == BottomMenuMain.BACKGROUND.type ||
                curFeature == BottomMenuMakeUp.EYES.type)

        when (curFeature) {
            // Photo feature
            BottomMenuMain.RESHAPE.type -> {
                if (selIndex != 2) {
                    // Reshape modes other than 2 start a stroke in the engine, passing view
                    // coordinates.
                    Anylighter.instance!!.nativeStartReshapeEffect(x, y)
                }
            }

            BottomMenuBody.PAINT_SKIN.type -> {
                Anylighter.instance!!.nativeStartPaintSkinColorEffect(x, y)
            }

            BottomMenuMain.GLITTER.type -> {
                Anylighter.instance!!.nativeStartGlitterEffect(x, y)
            }

            BottomMenuFace.FACE_BLEMISH.type -> {
                // The marker radius is the blemish source radius in view pixels; marker 0 is
                // tested first, and a press outside both leaves selIndex -1, so the end handler
                // skips the commit.
                val r = sizeStrength * 0.8f + 0.2f
                var radius: Float = (r * Anylighter.instance!!.getMinSize().toFloat() / 8.0f)
                radius *= photoInView!!.scale

                val point0 = binding.ivPhoto.sourceToViewCoord(blemishCenter0)
                val point1 = binding.ivPhoto.sourceToViewCoord(blemishCenter1)
                selIndex = -1
                if (AppUtils.circleContainsPoint(point0!!, radius, x, y)) {
                    selIndex = 0
                } else if (AppUtils.circleContainsPoint(point1!!, radius, x, y)) {
                    selIndex = 1
                }

                touchPoint = PointF(x, y)
            }

            // Body height
            BottomMenuBody.HEIGHT.type -> {
                // Thumb centres lie on the bars: at 90 percent of the width for horizontal bars
                // and at 10 percent of the height for vertical ones.
                val thumb0Center = if (selIndex == 0) PointF(
                    binding.ivCircle0.x + photoInView!!.width * 0.9f,
                    binding.ivCircle0.y + BodyHeightThumbRadius
                ) else PointF(
                    binding.ivCircle0.x + BodyHeightThumbRadius,
                    binding.ivCircle0.y + photoInView!!.height * 0.1f
                )
                val thumb1Center = if (selIndex == 0) PointF(
                    binding.ivCircle1.x + photoInView!!.width * 0.9f,
                    binding.ivCircle1.y + BodyHeightThumbRadius
                ) else PointF(
                    binding.ivCircle1.x + BodyHeightThumbRadius,
                    binding.ivCircle1.y + photoInView!!.height * 0.1f
                )

                bodyHeightThumbIndex = -1
                // The first bar's thumb wins over the second's, and either wins over the region
                // between them.
                if (AppUtils.circleContainsPoint(thumb0Center, BodyHeightThumbRadius, x, y)) {
                    bodyHeightThumbIndex = 0
                } else if (AppUtils.circleContainsPoint(thumb1Center, BodyHeightThumbRadius, x, y)) {
                    bodyHeightThumbIndex = 1
                } else {
                    // Region between the two thumbs
                    val rect = if (selIndex == 0) RectF(
                        photoInView!!.topLeft.x,
                        binding.ivCircle0.y,
                        photoInView!!.bottomRight.x,
                        binding.ivCircle1.y
                    ) else RectF(
                        binding.ivCircle0.x,
                        photoInView!!.topLeft.y,
                        binding.ivCircle1.x,
                        photoInView!!.bottomRight.y
                    )

                    // A press between the bars moves both together.
                    if (rect.contains(x, y)) {
                        bodyHeightThumbIndex = 2
                    }
                }

                // A press on neither thumb nor region is claimed but changes nothing.
                if (bodyHeightThumbIndex >= 0) {
                    touchPoint = PointF(x, y)
                    showBodyHeightRegion()
                }
            }

            // Relighting
            BottomMenuFace.FACE_RELIGHT.type -> {
                touchPoint = PointF(x, y)
                // The light thumb is shown while dragging and hidden again on release.
                binding.ivConnectShape.visible(true)
            }

            // Background
            BottomMenuMain.BACKGROUND.type -> {
                // The first built-in background cannot be moved or zoomed, so no start point is
                // recorded.
                if (selIndex == 0 && !backgroundIsGallery)
                    return

                touchPoint = PointF(x, y)
            }

            // Eye color
            BottomMenuMakeUp.EYES.type -> {
                // eye region
                val leftPupil = PointF(eyeColorPupils[0].toFloat(), eyeColorPupils[1].toFloat())
                // Pupils are stored as x, y, radius triples: the left one at indices 0 to 2, the
                // right one at 3 to 5.
                val rightPupil = PointF(eyeColorPupils[3].toFloat(), eyeColorPupils[4].toFloat())
                val pupilsMidpoint = binding.ivPhoto.sourceToViewCoord(
                    AppUtils.centerPoint(leftPupil, rightPupil)
                )
                // A touch left of the on-screen midpoint selects the left pupil.
                selPupilIndex = if (x < pupilsMidpoint!!.x) 0 else 1
                // Geometry is refreshed so the scale used for the radius matches the current zoom.
                photoInView!!.update()
                val centerPoint = binding.ivPhoto.sourceToViewCoord(
                    if (selPupilIndex == 0) leftPupil else rightPupil
                )!!
                val eyeRadius = eyeColorPupils[selPupilIndex * 3 + 2] * photoInView!!.scale
                binding.ivCircle0.setImageBitmap(
                    AppUtils.generateTransparentCircleBitmap(eyeRadius, 5f)
                )
                binding.ivCircle0.x = centerPoint.x - eyeRadius
                binding.ivCircle0.y = centerPoint.y - eyeRadius
                if (binding.ivCircle0.visibility == View.GONE) {
                    binding.ivCircle0.visible(true)
                }

                touchPoint = PointF(x, y)
            }

        }
    }

    // Updates the preview while one finger drags over the photo, according to the active tool.
    fun onPhotoSingleTouchMove(x: Float, y: Float) {

        // Landmark drag: only the selected point moves, in source coordinates, on a fresh copy of
        // the list, so faceLandmarks changes only when the touch ends.
        if (landmarkChangeMode && selIndex >= 0) {
            touchProcess = true

            val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

            // The offset extension sets touchPointOffset from the current source point and
            // touchPoint; the end handler applies the same value to the stored landmark.
            touchPointOffset.offset(pos, touchPoint)

            // Copy the 68 face landmarks, moving only the selected one by the drag offset
            val landmarks = arrayListOf<PointF>()
            (0 until NumLandmarks).forEach { i ->
                landmarks.add(faceLandmarks[i].clone())
                if (i == selIndex) {
                    landmarks[i].offset(touchPointOffset)
                }
            }

            curResult = AppUtils.generateLandmarksBitmap(
                Anylighter.instance!!.getCurrentBitmap(), landmarks, selIndex
            )

            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            // A 120-pixel magnifier around the finger is shown in ivCircleOverlay.
            curResult.cropImage(pos, 120)?.let {
                binding.ivCircleOverlay.setImageBitmap(it)
            }

            if (binding.ivCircleOverlay.visibility == View.GONE) {
                binding.ivCircleOverlay.visible(true)
            }

        } else if (selectedTransform && selTransformType == TransformType.Crop) {

            // Crop drag: deltas are measured from the touch start and applied to cropRect, which
            // stays unchanged until release, so every move recomputes from the same base
            // rectangle.
            touchProcess = true
            var isMoved = false
            var newRect = cropRect

            when (cropTouchedThumbIndex) {
                0, 1, 2, 3 -> {
                    isMoved = true
                    newRect = photoInView!!.getCropSizingRect(
                        cropRect,
                        cropTouchedThumbIndex, x - touchPoint.x, y - touchPoint.y,
                        cropThumbEdge
                    )
                }

                4 -> {
                    isMoved = true
                    newRect = photoInView!!.getCropTranslationRect(
                        cropRect, x - touchPoint.x, y - touchPoint.y
                    )
                }

                else -> {}
            }

            if (isMoved) {
                // Release copies this into cropRect.
                lastCropRect = newRect
                curResult = AppUtils.generateCropMask(
                    cropBitmap,
                    newRect, cropThumbEdge, cropThumbThick
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            }
        } else {

            // Features listed here claim the move; the branches below render their previews.
            touchProcess = (curFeature == BottomMenuMain.RESHAPE.type
                    || curFeature == BottomMenuMain.REMOVAL.type
                    || curFeature == BottomMenuTools.B_W_REGION.type
                    || curFeature == BottomMenuTools.MATTE_REGION.type
                    || curFeature == BottomMenuTools.SMOOTH_REGION.type
                    || curFeature == BottomMenuTools.SHARPEN_REGION.type
                    || curFeature == BottomMenuBody.PAINT_SKIN.type
                    || curFeature == BottomMenuTools.BLUR.type
                    || curFeature == BottomMenuFace.FACE_BLEMISH.type
                    || curFeature == BottomMenuBody.HEIGHT.type
                    || curFeature == BottomMenuMakeUp.HAIRCOLOR.type
                    || curFeature == BottomMenuMain.BACKGROUND.type
                    || curFeature == BottomMenuMakeUp.EYES.type)

            if (curFeature == BottomMenuMain.RESHAPE.type) {
                if (selIndex != 2) {
                    // Modes other than 2 apply at the finger with radius shorter side / 2 ×
                    // reshapeRadius: 1000 / 2 × 0.4 = 200 source pixels.
                    val radius = (Anylighter.instance!!.getMinSize() / 2.0f * reshapeRadius).toInt()
                    val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                    curResult = Anylighter.instance!!.reshapeEffect(
                        selIndex,
                        pos, radius, touchScale
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                }

            } else if (curFeature == BottomMenuMain.REMOVAL.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                // selIndex 0 is passed as true, choosing between the two removal icons; the engine
                // shows the marked region while dragging.
                curResult = Anylighter.instance!!.showObjectRemoveRegion(
                    pos,
                    selIndex == 0,
                    strength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                curResult.cropImage(pos, 120)?.let {
                    binding.ivCircleOverlay.setImageBitmap(it)
                }

                if (binding.ivCircleOverlay.visibility == View.GONE) {
                    binding.ivCircleOverlay.visible(true)
                }

            } else if (curFeature == BottomMenuTools.B_W_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                // Region tools take the icon choice as a flag plus size and opacity; black and
                // white shows a magnifier, the other three move the brush circle.
                curResult = Anylighter.instance!!.bwEffeect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                curResult.cropImage(pos, 120)?.let {
                    binding.ivCircleOverlay.setImageBitmap(it)
                }

                if (binding.ivCircleOverlay.visibility == View.GONE) {
                    binding.ivCircleOverlay.visible(true)
                }

            } else if (curFeature == BottomMenuTools.MATTE_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.matteRegionEffect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuTools.SMOOTH_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.smoothRegionEffect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuTools.SHARPEN_REGION.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                curResult = Anylighter.instance!!.sharpenRegionEffect(
                    pos, selIndex == 0,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuBody.PAINT_SKIN.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!

                // The third argument stays true until the icon page has been chosen.
                curResult = Anylighter.instance!!.paintSkinEffect(
                    colorIndex, pos, !iconSelected,
                    sizeStrength, opacityStrength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                moveSizeCircle(
                    x, y
                )

            } else if (curFeature == BottomMenuTools.BLUR.type) {

                // Dragging moves the blur centre; only the rings are redrawn, and the blur itself
                // renders on release.
                blurCenter = binding.ivPhoto.viewToSourceCoord(x, y)!!
                curResult = AppUtils.generateConcentricCicleBitmap(
                    Anylighter.instance!!.getCurrentBitmap(), blurCenter, blurInsideRadius.toFloat(), blurOutsideRadius.toFloat()
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            } else if (curFeature == BottomMenuMain.GLITTER.type) {

                val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!
                // Glitter radius: shorter side / 10 × (0.2 + 0.8 × size), so size 0.5 and a
                // shorter side of 1000 give 60; the colour index depends on the single or double
                // page.
                val radius = Anylighter.instance!!.getMinSize() / 10.0f * (sizeStrength * 0.8f + 0.2f)
                val colorIdx = if (selIndex == 0) glitterSingleColorIndex else glitterDoubleColorIndex
                curResult = Anylighter.instance!!.glitterEffect(
                    selIndex, colorIdx,
                    pos, gliiterPaint,
                    radius.toInt(), opacityStrength
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            } else if (curFeature == BottomMenuFace.FACE_BLEMISH.type) {

                // Blemish markers move in view coordinates only; their source centres are
                // recomputed from the marker views when the touch ends.
                val deltaX = x - touchPoint.x
                val deltaY = y - touchPoint.y

                when (selIndex) {
                    0 -> {

                        val pos = binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!
                        pos.offset(deltaX, deltaY)

                        binding.ivCircle0.apply {
                            this.x = pos.x - width / 2.0f
                            this.y = pos.y - height / 2.0f
                        }

                        showBlemishArrow(
                            pos,
                            binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
                        )
                    }

                    1 -> {

                        val pos = binding.ivPhoto.sourceToViewCoord(blemishCenter1)!!
                        pos.offset(deltaX, deltaY)

                        binding.ivCircle1.apply {
                            this.x = pos.x - width / 2.0f
                            this.y = pos.y - height / 2.0f
                        }

                        showBlemishArrow(
                            binding.ivPhoto.sourceToViewCoord(blemishCenter0)!!,
                            pos
                        )
                    }

                    else -> {}
                }

            } else if (curFeature == BottomMenuBody.HEIGHT.type) {

                // Positions are recomputed from the stored centre and size plus the drag delta, so
                // the drag is relative to the state at touch start, not to the previous move.
                val deltaX = x - touchPoint.x
                val deltaY = y - touchPoint.y
                val pos = binding.ivPhoto.sourceToViewCoord(bodyHeightCenterPos)!!
                val size = bodyHeightSize * (if (selIndex == 0) photoInView!!.scaleY else photoInView!!.scaleX)

                when (bodyHeightThumbIndex) {
                    0 -> {

                        if (selIndex == 0) {
                            // The first bar stays between the photo's top and 83 pixels above the
                            // second bar.
                            val newY = pos.y - size / 2 - BodyHeightThumbRadius + deltaY
                            if (AppUtils.inRange(
                                    newY,
                                    photoInView!!.topLeft.y, binding.ivCircle1.y - 83.0f
                                )
                            ) {
                                binding.ivCircle0.y = newY
                            }
                        } else {
                            val newX = pos.x - size / 2 - BodyHeightThumbRadius + deltaX
                            if (AppUtils.inRange(
                                    newX,
                                    photoInView!!.topLeft.x, binding.ivCircle1.x - 83.0f
                                )
                            ) {
                                binding.ivCircle0.x = newX
                            }
                        }

                        showBodyHeightRegion()
                    }

                    1 -> {

                        if (selIndex == 0) {
                            // The second bar stays 83 pixels below the first and 83 above the
                            // photo's bottom.
                            val newY = pos.y + size / 2 - BodyHeightThumbRadius + deltaY
                            if (AppUtils.inRange(
                                    newY,
                                    binding.ivCircle0.y + 83.0f,
                                    photoInView!!.bottomRight.y - 83.0f
                                )
                            ) {
                                binding.ivCircle1.y = newY
                            }
                        } else {
                            val newX = pos.x + size / 2 - BodyHeightThumbRadius + deltaX
                            if (AppUtils.inRange(
                                    newX,
                                    binding.ivCircle0.x + 83.0f,
                                    photoInView!!.bottomRight.x - 83.0f
                                )
                            ) {
                                binding.ivCircle1.x = newX
                            }
                        }

                        showBodyHeightRegion()
                    }

                    2 -> {

                        if (selIndex == 0) {
                            val newY0 = pos.y - size / 2 - BodyHeightThumbRadius + deltaY
                            val newY1 = pos.y + size / 2 - BodyHeightThumbRadius + deltaY

                            // Moving the region keeps the first bar inside the photo and the
                            // second 83 pixels inside its far edge; otherwise both stay where they
                            // are.
                            if (newY0 >= photoInView!!.topLeft.y
                                && newY1 < photoInView!!.bottomRight.y - 83.0f
                            ) {
                                binding.ivCircle0.y = newY0
                                binding.ivCircle1.y = newY1
                            }

                        } else {
                            val newX0 = pos.x - size / 2 - BodyHeightThumbRadius + deltaX
                            val newX1 = pos.x + size / 2 - BodyHeightThumbRadius + deltaX

                            if (newX0 >= photoInView!!.topLeft.x
                                && newX1 < photoInView!!.bottomRight.x - 83.0f
                            ) {
                                binding.ivCircle0.x = newX0
                                binding.ivCircle1.x = newX1
                            }
                        }

                        showBodyHeightRegion()
                    }

                    else -> {}
                }

            } else if (curFeature == BottomMenuFace.FACE_RELIGHT.type) {

                val deltaX = x - touchPoint.x
                val deltaY = y - touchPoint.y
                // A copy, so the stored offset changes only when the touch ends.
                val lightPos = PointF(faceRelightLightPos)
                lightPos.set(lightPos.x + deltaX, lightPos.y + deltaY)

                // Positions outside the relight circle are ignored: with radius 100, an offset of
                // (80, 80), about 113 long, is dropped.
                if (lightPos.length() > faceRelightRadius) {
                    return
                }

                binding.apply {
                    ivConnectShape.apply {
                        this.x = faceRelightCenter.x + lightPos.x - faceRelightThumbRadius
                        this.y = faceRelightCenter.y + lightPos.y - faceRelightThumbRadius
                    }
                }

                curResult = Anylighter.instance!!.faceRelightShow(
                    faceRelightRadius,
                    lightPos, colorIndex, strength
                )

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

            } else if (curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {

                // Hair strokes need paint or erase mode; otherwise the drag does nothing but is
                // still claimed.
                if (hairPaint || hairErase) {

                    val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!
                    val radius = Anylighter.instance!!.getMinSize() / 20.0f * (sizeStrength * 0.8f + 0.2f)

                    curResult = Anylighter.instance!!.showHairColorRegion(
                        radius.toInt(), pos, hairPaint
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                    curResult.cropImage(pos, 120)?.let {
                        binding.ivCircleOverlay.setImageBitmap(it)
                    }

                    if (binding.ivCircleOverlay.visibility == View.GONE) {
                        binding.ivCircleOverlay.visible(true)
                    }
                }

            } else if (curFeature == BottomMenuMain.BACKGROUND.type) {

                if (backgroundPaint || backgroundErase) {

                    val pos = binding.ivPhoto.viewToSourceCoord(x, y)!!
                    // Brush radius from seekBar3's value held in strength: 0.5 and a longer side
                    // of 2000 give 60 source pixels.
                    val radius = Anylighter.instance!!.getMaxSize() / 20.0f * (strength * 0.8f + 0.2f)

                    curResult = Anylighter.instance!!.showBackgroundRegion(
                        pos, backgroundPaint,
                        radius.toInt()
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                    curResult.cropImage(pos, 120)?.let {
                        binding.ivCircleOverlay.setImageBitmap(it)
                    }

                    if (binding.ivCircleOverlay.visibility == View.GONE) {
                        binding.ivCircleOverlay.visible(true)
                    }

                } else if (selIndex == 0 && !backgroundIsGallery) {
                    // The first built-in background has no translation to drag.
                    return
                } else {

                    // The drag is converted to source pixels: 30 view pixels at scaleX 1.5 is 20.
                    touchPointOffset.x = (x - touchPoint.x) / photoInView!!.scaleX
                    touchPointOffset.y = (y - touchPoint.y) / photoInView!!.scaleY

                    val newTrans = PointF(
                        backgroundTranslation.x + touchPointOffset.x,
                        backgroundTranslation.y + touchPointOffset.y
                    )

                    // Preview only; the translation is stored on release.
                    curResult = Anylighter.instance!!.bkgroundChangeEffect(
                        selIndex, backgroundIsGallery, newTrans,
                        false, backgroundScale, backgroundBorderStrength, backgroundBlurStrength
                    )

                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

                }

            } else if (curFeature == BottomMenuMakeUp.EYES.type) {

                // The pupil circle follows the finger in view coordinates; the new source position
                // is read back on release.
                touchPointOffset.offset(
                    PointF(x, y),
                    touchPoint
                )

                val pos = binding.ivPhoto.sourceToViewCoord(
                    PointF(
                        eyeColorPupils[selPupilIndex * 3 + 0].toFloat(),
                        eyeColorPupils[selPupilIndex * 3 + 1].toFloat()
                    )
                )!!

                pos.offset(touchPointOffset.x, touchPointOffset.y)

                binding.ivCircle0.apply {
                    val halfWidth = width / 2.0f
                    this.x = pos.x - halfWidth
                    this.y = pos.y - halfWidth
                }

            }
        }
    }

    /**
     * End of a one-finger touch: applies landmark or crop edits, or finalises the active feature's
     * stroke or drag and commits it when the feature claimed the touch and produced a change.
     */
    fun onPhotoSingleTouchEnd() {
        // Cleared when the touch produced nothing that needs committing
        var commit = true
        if (landmarkChangeMode && selIndex >= 0) {
            // The landmark takes the offset of the last move, and the new positions become a
            // landmark history step.
            faceLandmarks[selIndex].offset(touchPointOffset)
            val currentBitmap = Anylighter.instance!!.getCurrentBitmap()
            curResult = AppUtils.generateLandmarksBitmap(currentBitmap, faceLandmarks, selIndex)
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            commitLandmarkChanges()
            binding.ivCircleOverlay.visible(false)
            selIndex = -1
            touchProcess = true
            return
        }
        if (selectedTransform && selTransformType == TransformType.Crop) {
            touchProcess = true
            // The rectangle from the last move becomes the crop.
            cropRect = lastCropRect
            return
        }
        // Unlike the move handler, this list includes glitter and relight, so their strokes and
        // drags commit here.
        touchProcess = curFeature == BottomMenuMain.RESHAPE.type ||
                curFeature == BottomMenuTools.B_W_REGION.type ||
                curFeature == BottomMenuMain.REMOVAL.type ||
                curFeature == BottomMenuTools.MATTE_REGION.type ||
                curFeature == BottomMenuTools.SMOOTH_REGION.type ||
                curFeature == BottomMenuTools.SHARPEN_REGION.type ||
                curFeature == BottomMenuBody.PAINT_SKIN.type ||
                curFeature == BottomMenuTools.BLUR.type ||
                curFeature == BottomMenuMain.GLITTER.type ||
                curFeature == BottomMenuFace.FACE_BLEMISH.type ||
                curFeature == BottomMenuBody.HEIGHT.type ||
                curFeature == BottomMenuFace.FACE_RELIGHT.type ||
                curFeature == BottomMenuMakeUp.HAIRCOLOR.type ||
                curFeature == BottomMenuMain.BACKGROUND.type ||
                curFeature == BottomMenuMakeUp.EYES.type
        if (curFeature == BottomMenuTools.B_W_REGION.type || curFeature == BottomMenuMain.REMOVAL.type) {
            binding.ivCircleOverlay.visible(false)
        } else if (curFeature == BottomMenuTools.MATTE_REGION.type || curFeature == BottomMenuTools.SMOOTH_REGION.type ||
            curFeature == BottomMenuTools.SHARPEN_REGION.type || curFeature == BottomMenuBody.PAINT_SKIN.type) {
            binding.ivCircle0.visible(false)
            // The engine's paint skin state is reset after each stroke has been shown.
            if (curFeature.equals(BottomMenuBody.PAINT_SKIN.type)) {
                Anylighter.instance!!.nativeResetPaintSkinColorEffect()
            }
        } else if (curFeature == BottomMenuTools.BLUR.type) {
            // Blur renders at the new centre with its rings drawn over the result.
            val blurResult = Anylighter.instance!!.blurEffectShow(blurCenter, blurInsideRadius, blurOutsideRadius)
            curResult = AppUtils.generateConcentricCicleBitmap(blurResult, blurCenter, blurInsideRadius.toFloat(), blurOutsideRadius.toFloat())
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
        } else if (curFeature == BottomMenuMain.GLITTER.type) {
            // The engine's glitter stroke state is reset after each stroke.
            Anylighter.instance!!.nativeResetGlitterEffect()
        } else if (curFeature == BottomMenuFace.FACE_BLEMISH.type) {
            if (selIndex >= 0) {
                // Marker centres are read from the marker views and converted back to source
                // coordinates.
                val pos0 = PointF(binding.ivCircle0.x + binding.ivCircle0.width / 2f, binding.ivCircle0.y + binding.ivCircle0.height / 2f)
                val pos1 = PointF(binding.ivCircle1.x + binding.ivCircle1.width / 2f, binding.ivCircle1.y + binding.ivCircle1.height / 2f)
                blemishCenter0 = binding.ivPhoto.viewToSourceCoord(pos0)!!
                blemishCenter1 = binding.ivPhoto.viewToSourceCoord(pos1)!!
                val blemishRadius = (sizeStrength * 0.8f + 0.2f) * Anylighter.instance!!.getMinSize() / 8.0f
                curResult = Anylighter.instance!!.showBlemishEffect(blemishCenter0, blemishCenter1, blemishRadius.toInt())
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))

                showBlemishArrow(pos0, pos1)
            } else {
                // Nothing was grabbed, so nothing is committed.
                commit = false
            }
        } else if (curFeature == BottomMenuBody.HEIGHT.type) {
            // Midpoint between the two thumbs, shifted by a fixed view offset
            val centerX = (binding.ivCircle0.x + binding.ivCircle1.x) / 2f + BodyHeightThumbRadius
            val centerY = (binding.ivCircle0.y + binding.ivCircle1.y) / 2f + BodyHeightThumbRadius
            // Horizontal bars: the view gap divided by scaleY gives the source size, and the
            // centre keeps half the image width as x; vertical bars do the same along x.
            if (selIndex == 0) {
                val viewSpan = binding.ivCircle1.y - binding.ivCircle0.y
                bodyHeightSize = viewSpan / photoInView!!.scaleY
                val sourceCenter = binding.ivPhoto.viewToSourceCoord(PointF(0f, centerY))
                bodyHeightCenterPos = PointF(Anylighter.instance!!.getWidth() / 2f, sourceCenter!!.y)
            } else {
                val viewSpan = binding.ivCircle1.x - binding.ivCircle0.x
                bodyHeightSize = viewSpan / photoInView!!.scaleX
                val sourceCenter = binding.ivPhoto.viewToSourceCoord(PointF(centerX, 0f))
                bodyHeightCenterPos = PointF(sourceCenter!!.x, Anylighter.instance!!.getHeight() / 2f)
            }
            // A strength of exactly 0.5, the slider's zero position, skips the render and the
            // commit.
            if (strength != 0.5f) {
                curResult = Anylighter.instance!!.bodyHeightEffect(selIndex, bodyHeightCenterPos, bodyHeightSize, strength)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            } else {
                commit = false
            }

            binding.ivConnectShape.visible(false)
        } else if (curFeature == BottomMenuFace.FACE_RELIGHT.type) {
            // The light offset is read back from the thumb view, relative to the relight centre.
            faceRelightLightPos = PointF(binding.ivConnectShape.x + faceRelightThumbRadius - faceRelightCenter.x,
                binding.ivConnectShape.y + faceRelightThumbRadius - faceRelightCenter.y)

            binding.ivConnectShape.visible(false)
        } else if (curFeature == BottomMenuMakeUp.HAIRCOLOR.type) {
            // After a hair stroke the colour is re-rendered and both brush modes are switched off.
            if (hairPaint || hairErase) {
                binding.ivCircleOverlay.visible(false)
                colorIndex = if (selIndex == 0) hairSingleColorIndex else hairDoubleColorIndex
                curResult = Anylighter.instance!!.hairColorEffect(selIndex, colorIndex, opacityStrength)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                hairPaint = false
                hairErase = false
                binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
            }
        } else if (curFeature == BottomMenuMain.BACKGROUND.type) {
            if (!backgroundPaint && !backgroundErase) {
                // A drag on a movable background adds the offset to the translation and renders
                // the final image.
                if (selIndex != 0 || backgroundIsGallery) {
                    backgroundTranslation = backgroundTranslation.clone().apply { offset(touchPointOffset) }
                    curResult = Anylighter.instance!!.bkgroundChangeEffect(selIndex, backgroundIsGallery, backgroundTranslation, true, backgroundScale, backgroundBorderStrength, backgroundBlurStrength)
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                }
            } else {
                // After a background paint or erase stroke the image is rendered in full and both
                // brush modes are switched off.
                curResult = Anylighter.instance!!.bkgroundChangeEffect(selIndex, backgroundIsGallery, backgroundTranslation, true, backgroundScale, backgroundBorderStrength, backgroundBlurStrength)
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                binding.ivCircleOverlay.visible(false)
                backgroundPaint = false
                backgroundErase = false
                binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
            }
        } else if (curFeature == BottomMenuMakeUp.EYES.type) {
            // The pupil's new source centre is read from the circle view's centre.
            val radius = binding.ivCircle0.width / 2f
            val x = binding.ivCircle0.x + radius
            val y = binding.ivCircle0.y + radius
            val sourcePos = binding.ivPhoto.viewToSourceCoord(x, y)!!
            eyeColorPupils[selPupilIndex * 3 + 0] = sourcePos.x.toInt()
            eyeColorPupils[selPupilIndex * 3 + 1] = sourcePos.y.toInt()
            curResult = Anylighter.instance!!.makeupEyeColor(selIndex, colorIndex, eyeColorPupils, strength)
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))

            binding.ivCircle0.visible(false)
        }
        // Commits only when the feature claimed the touch and no branch cancelled it.
        if (touchProcess && commit) {
            commitEffect()
        }

    }

    /**
     * Shows the spinner and makes the window ignore touches until hideWaiting clears the flag.
     */
    internal fun showWaiting() {
        binding.pbWaiting.visible(true)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    internal fun hideWaiting() {
        binding.pbWaiting.visible(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Switches the icon mode of the open feature. Nothing happens when no feature is open or the
     * same icon is pressed again; otherwise the feature re-renders, commits, and the slider jumps
     * to the stored value for the new icon without committing a second time.
     */
    fun onMenuIconClick(index: Int) {
        if (curFeature != null && selIndex != index) {
            selIndex = index
            with (Anylighter.instance!!) {
                when (curFeature) {
                    BottomMenuFace.FACE_NOSE.type -> {
                        // All four nose strengths are sent; the slider then shows the one for the
                        // new icon.
                        curResult = faceNose(noseScaleStrength, noseWidthStrength, noseNarrowStrength, noseLiftStrength)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            needUpdateBySeek1 = false
                            when (selIndex) {
                                0 -> seekBar1.setSelectedValue((noseScaleStrength - 0.5f) * 100)
                                1 -> seekBar1.setSelectedValue((noseWidthStrength - 0.5f) * 100)
                                2 -> seekBar1.setSelectedValue((noseNarrowStrength - 0.5f) * 100)
                                3 -> seekBar1.setSelectedValue((noseLiftStrength - 0.5f) * 100)
                            }
                        }
                    }
                    "EyebrowStyle" -> {
                        // The engine is prepared for the new eyebrow style before it renders.
                        nativePrepareEyebrowStyle(selIndex)
                        curResult = faceEyebrowStyle(selIndex, strength)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            needUpdateBySeek1 = false
                            seekBar1.setSelectedValue(strength * 100)
                        }
                    }
                    "EyeSize" -> {
                        curResult = faceEyeSize(eyeSizeWidthStrength, eyeSizeHeightStrength, eyeSizeDistanceStrength)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            needUpdateBySeek1 = false
                            when (selIndex) {
                                0 -> seekBar1.setSelectedValue((eyeSizeWidthStrength - 0.5f) * 100)
                                1 -> seekBar1.setSelectedValue((eyeSizeHeightStrength - 0.5f) * 100)
                                2 -> seekBar1.setSelectedValue((eyeSizeDistanceStrength - 0.5f) * 100)
                            }
                        }
                    }
                    BottomMenuFace.FACE_LIPS.type -> {
                        curResult = faceLipSize(lipSizeScale, lipSizeWidth, lipSizeHeight)
                        binding.apply {
                            ivPhoto.setImage(ImageSource.bitmap(curResult))
                            commitEffect()

                            needUpdateBySeek1 = false
                            when (selIndex) {
                                0 -> seekBar1.setSelectedValue((lipSizeScale - 0.5f) * 100)
                                1 -> seekBar1.setSelectedValue((lipSizeWidth - 0.5f) * 100)
                                2 -> seekBar1.setSelectedValue((lipSizeHeight - 0.5f) * 100)
                            }
                        }
                    }
                    BottomMenuBody.HEIGHT.type -> {
                        // Switching body height direction resets the region to the image centre, a
                        // quarter of the shorter side in size, and strength 0.5; nothing is
                        // committed.
                        bodyHeightCenterPos = PointF(getWidth() / 2f, getHeight() / 2f)
                        bodyHeightSize = getMinSize() / 4f
                        strength = 0.5f

                        binding.apply {
                            needUpdateBySeek1 = false
                            seekBar1.setSelectedValue(0f)
                            showBodyHeightMarkers()
                        }
                    }
                    BottomMenuTools.ADJUST.type -> {
                        // The engine's apply call runs before the index changes; the new icon's
                        // strength comes back from strengthAdjust.
                        nativeApplyGeneralEffect()
                        groupEffectIndex = selIndex + 19
                        groupEffectStrength = strengthAdjust[selIndex]

                        binding.apply {
                            needUpdateBySeek1 = false
                            seekBar1.setSelectedValue((groupEffectStrength - 0.5f) * 100)

                            commitEffect()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when a leaf menu item must not open. Without a face and with no feature open,
     * face and makeup features are blocked, as is everything while an eyebrow, eyes or mood flag
     * is set. With a feature open, those groups pass only their style or size item, and face
     * features are blocked.
     */
    private fun isInValidItemClick(feature : String) : Boolean {
        var res = false

        val hasFace = Anylighter.instance!!.hasFace()
        if (!hasFace) {
            res = (curFeature.isNullOrEmpty())
                    && (selectedEyebrows || selectedEyes || selectedMood
                            || (feature == BottomMenuFace.FACE_AUTO.type) || (feature == BottomMenuFace.FACE_SKIN.type)
                            || (feature == BottomMenuFace.FACE_WIDTH.type) || (feature == BottomMenuFace.FACE_CHIN.type)
                            || (feature == BottomMenuFace.FACE_FOREHEAD.type) || (feature == BottomMenuFace.FACE_WHITEN.type)
                            || (feature == BottomMenuFace.FACE_SHADOW.type) || (feature == BottomMenuFace.FACE_HIGHLIGHT.type)
                            || (feature == BottomMenuFace.FACE_RELIGHT.type) || (feature == BottomMenuFace.FACE_BLEMISH.type)
                            || (feature == BottomMenuFace.FACE_NOSE.type) || (feature == BottomMenuFace.FACE_LIPS.type)
                            || (feature == BottomMenuMakeUp.LIPS.type) || (feature == BottomMenuMakeUp.EYES.type)
                            || (feature == BottomMenuMakeUp.CONTOUR.type) || (feature == BottomMenuMakeUp.FOUNDATION.type)
                            || (feature == BottomMenuMakeUp.EYELASHES.type) || (feature == BottomMenuMakeUp.EYELINER.type)
                            || (feature == BottomMenuMakeUp.SHADOW.type) || (feature == BottomMenuMakeUp.EYEBROWS.type)
                            || (feature == BottomMenuFace.FACE_RELIGHT.type))
        }

        if (!curFeature.isNullOrEmpty()) {
            if (selectedEyebrows) {
                if (feature != "EyebrowStyle")
                    res = true
            } else if (selectedEyes) {
                if (feature != "EyeSize")
                    res = true
            } else if (selectedMood || (feature == BottomMenuFace.FACE_AUTO.type) || (feature == BottomMenuFace.FACE_SKIN.type)
                || (feature == BottomMenuFace.FACE_WIDTH.type) || (feature == BottomMenuFace.FACE_CHIN.type)
                || (feature == BottomMenuFace.FACE_FOREHEAD.type) || (feature == BottomMenuFace.FACE_WHITEN.type)
                || (feature == BottomMenuFace.FACE_SHADOW.type) || (feature == BottomMenuFace.FACE_HIGHLIGHT.type)
                || (feature == BottomMenuFace.FACE_RELIGHT.type) || (feature == BottomMenuFace.FACE_BLEMISH.type)) {
                res = true
            }
        }

        return res
    }

    /**
     * Starts or restarts a feature by name. With resetHistory true most branches open a new sub
     * history with the slider's values; with false they reuse or reset parameters without one.
     * Returns false for nose, eye size, lip size, reshape, removal, region tools, paint skin,
     * glitter and body height, which wait for input, and true otherwise.
     */
    internal fun initFeature(featureName: String, resetHistory: Boolean): Boolean {
        val braronia = Anylighter.instance!!

        // Conditions are checked in order; a guarded feature that does not apply falls through to the next checks
        when {
            featureName == BottomMenuFace.FACE_AUTO.type -> {
                // Auto commits at once only when several faces exist.
                if (resetHistory)
                    initSubHistory(featureName)
                curResult = braronia.autoEffect()
                if (braronia.faceCount() > 1) {
                    commitEffect()
                }
            }

            featureName == BottomMenuFace.FACE_SKIN.type -> {
                // Skin uses the linear mapping: slider 30 gives 0.3.
                groupEffectStrength = binding.seekBar1.selectedValue / 100f
                if (resetHistory)
                    // groupEffectIndex is recomputed only inside initSubHistory, so with
                    // resetHistory false the previous index is reused.
                    initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                groupEffectStrengthType = GroupEffectStrengthType.Linear
                commitGroupEffect()
            }

            featureName == BottomMenuFace.FACE_WIDTH.type -> {
                // Width, chin, forehead, shadow and highlight use the centred mapping: slider -20
                // gives 0.3.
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
                // The nose starts on the icon the adapter has selected, and all four strengths
                // start from the slider value.
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()
                if (resetHistory) {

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
                    // Without a history reset the slider moves to 0 without committing and every
                    // strength returns to 0.5.
                    needUpdateBySeek1 = false
                    binding.seekBar1.selectedValue = 0f
                    noseScaleStrength = 0.5f
                    noseWidthStrength = 0.5f
                    noseNarrowStrength = 0.5f
                    noseLiftStrength = 0.5f
                }
                return false
            }
            // Eyebrows
            selectedEyebrows && featureName == "Styles" -> {
                // Eyebrow submenu items use short names and are recorded under full feature names
                // such as EyebrowStyle.
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()
                strength = binding.seekBar1.selectedValue / 100f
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
                // Eye size starts all three strengths from the slider value, like the nose.
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()
                if (resetHistory) {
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
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()
                if (resetHistory) {
                    lipSizeScale = (binding.seekBar1.selectedValue + 50f) / 100f
                    lipSizeWidth = lipSizeScale
                    lipSizeHeight = lipSizeScale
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
                if (resetHistory) {
                    // Contour starts at index 0 on both pages; without a reset the previous
                    // indices and strength are reused.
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
                if (resetHistory) {
                    // Lip colour opens on fixed defaults, colour 6 and texture 1, selected in the
                    // adapters before the history records them.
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
                    // Eye colour starts with style 0 and colour 0; entry 0 stores a copy of the
                    // pupils computed in prepareFeature.
                    dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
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
                    // Eyelashes use safe calls, so a missing adapter skips the selection instead
                    // of throwing.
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
                // Colours start a new sub history whatever resetHistory says.
                initSubHistory(featureName, groupEffectStrength)
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitGroupEffect()
                return true
            }
            // Filters
            featureName == BottomMenuMain.FILTERS.type -> {
                // The filter starts from the strip's current selection.
                selIndex = dynamicSelectionPagerAdapter!!.filterAdapter.getSelectedIndex()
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
                // All eleven adjust slots start at the same slider value; entry 0 stores a copy of
                // the array.
                for (i in 0..10) {
                    strengthAdjust[i] = groupEffectStrength
                }
                groupEffectIndex = selIndex + 19
                initSubHistory(featureName, selIndex, strengthAdjust.copyOf())
                curResult = braronia.groupEffect(groupEffectIndex, groupEffectStrength)
                commitEffect()
                return true
            }

            featureName == BottomMenuMain.RESHAPE.type -> {
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()
                reshapeRadius = binding.seekBar1.selectedValue / 100f
                // Reshape starts with pinch scale 1 and renders nothing until the first stroke.
                touchScale = 1f
                initSubHistory(featureName, selIndex, reshapeRadius, touchScale)
                return false
            }

            featureName == BottomMenuMain.REMOVAL.type -> {
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()
                strength = binding.seekBar1.selectedValue / 100f
                initSubHistory(featureName, selIndex, strength)
                return false
            }

            featureName == BottomMenuTools.B_W_REGION.type ||
                    featureName == BottomMenuTools.MATTE_REGION.type ||
                    featureName == BottomMenuTools.SMOOTH_REGION.type ||
                    featureName == BottomMenuTools.SHARPEN_REGION.type -> {
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()
                sizeStrength = binding.seekBar1.selectedValue / 100f
                opacityStrength = binding.seekBar2.selectedValue / 100f
                initSubHistory(featureName, selIndex, sizeStrength, opacityStrength)
                return false
            }

            featureName == BottomMenuBody.PAINT_SKIN.type -> {
                colorIndex = 0
                iconSelected = false
                sizeStrength = binding.seekBar1.selectedValue / 100f
                opacityStrength = binding.seekBar2.selectedValue / 100f
                initSubHistory(featureName, colorIndex, iconSelected, sizeStrength, opacityStrength)
                return false
            }

            featureName == BottomMenuTools.BLUR.type -> {
                // Blur starts at the engine's centre with the outer radius set by the slider and
                // the inner radius half of it: longer side 2000 and size 0.5 give 500 and 250.
                sizeStrength = binding.seekBar1.selectedValue / 100f
                blurCenter = braronia.getCenter()
                blurOutsideRadius = (braronia.getMaxSize() / 2 * sizeStrength).toInt()
                blurInsideRadius = blurOutsideRadius / 2
                blurRadiusDistance = blurOutsideRadius - blurInsideRadius
                initSubHistory(
                    featureName,
                    blurCenter,
                    blurInsideRadius,
                    blurOutsideRadius,
                    sizeStrength
                )
                val blurMap = braronia.blurEffectShow(
                    blurCenter, blurInsideRadius, blurOutsideRadius
                )
                curResult = AppUtils.generateConcentricCicleBitmap(
                    blurMap,
                    blurCenter,
                    blurInsideRadius.toFloat(),
                    blurOutsideRadius.toFloat()
                )
                commitEffect()
                return true
            }

            featureName == BottomMenuMain.GLITTER.type -> {
                sizeStrength = binding.seekBar1.selectedValue / 100f
                opacityStrength = binding.seekBar2.selectedValue / 100f
                // Glitter starts in paint mode on the single-colour page with colour 0 on both
                // pages.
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
                return false
            }

            // 暗疮
            featureName == BottomMenuFace.FACE_BLEMISH.type -> {
                // Blemish markers start at the image centre and 50 pixels right and down from it,
                // with no marker selected.
                selIndex = -1
                val width = braronia.getWidth()
                val height = braronia.getHeight()
                blemishCenter0 = PointF(width.toFloat() / 2, height.toFloat() / 2)
                blemishCenter1 = PointF(blemishCenter0.x + 50f, blemishCenter0.y + 50f)
                sizeStrength = binding.seekBar1.selectedValue / 100f
                initSubHistory(featureName, blemishCenter0, blemishCenter1, sizeStrength)
                // Radius as elsewhere: (0.2 + 0.8 × size) × shorter side / 8.
                var blemishRadius =
                    (sizeStrength * 0.8f + 0.2f) * braronia.getMinSize() / 8f
                curResult = braronia.showBlemishEffect(
                    blemishCenter0,
                    blemishCenter1,
                    blemishRadius.toInt()
                )
                commitEffect()
                return true
            }

            // 美型
            featureName == BottomMenuBody.HEIGHT.type -> {
                // Height starts with a region centred in the image, a quarter of the shorter side
                // in size, in the direction the icon adapter has selected.
                selIndex = bottomMenuIconSelectionAdapter.getSelIndex()

                bodyHeightCenterPos = PointF(braronia.getWidth() / 2f, braronia.getHeight() / 2f)
                bodyHeightSize = braronia.getMinSize() / 4f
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
                if (resetHistory) {
                    colorIndex = 0
                    dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
                    strength = binding.seekBar1.selectedValue / 100f
                    // The light starts at the centre, offset (0, 0); the first preview uses radius
                    // 1 until showFaceRelightShapes computes the real one.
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
                // Hair colour starts with both brush modes off, the single-colour page and colour
                // 0, and renders that colour at once.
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
                curResult = braronia.hairColorEffect(selIndex, hairSingleColorIndex, opacityStrength)
                commitEffect()
                return true
            }

            featureName == BottomMenuMain.BACKGROUND.type -> {
                // Background starts on the first built-in tile with no gallery images, zero
                // offset, zoom 1 and brush size 0.5, with seekBar3 moved without committing.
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
                backgroundUserImagePaths.clear()
                backgroundBorderStrength = binding.seekBar1.selectedValue / 100f
                backgroundBlurStrength = binding.seekBar2.selectedValue / 100f
                strength = 0.5f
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
        return true
    }

    /**
     * The chosen face index is set before the open feature is prepared again. Nothing is redrawn
     * when no feature is active.
     */
    private fun onFaceChaned(faceIndex: Int) {
        // The face change goes to the engine first, so the restarted feature works on the new
        // face.
        with(Anylighter.instance!!) {
            setSelFace(faceIndex)
            curFeature?.let { feature ->
                showWaiting()
                GlobalScope.launch {
                    // FaceChangeTask receives the feature name, this activity and the engine; the
                    // waiting overlay stays until hideWaiting is called.
                    FaceChangeTask(feature, this@PhotoActivity, this@with).execute()
                }
            }
        }
    }

    /**
     * Engine setup for a feature before its panel is used. Contour, paint skin, glitter, hair and
     * background also set curFeature here; getAllPageColors and
     * getCountAddedBackgroundGalleryImage read curFeature when their pages are filled.
     */
    fun prepareFeature(name: String) {
        with(Anylighter.instance!!) {
            when (name) {
                BottomMenuFace.FACE_AUTO.type -> {
                    nativePrepareAutoEffect()
                }
                BottomMenuFace.FACE_SKIN.type -> {
                    nativePrepareFaceSkin()
                }
                BottomMenuFace.FACE_FOREHEAD.type -> {
                    nativePrepareForehead()
                }
                BottomMenuMakeUp.CONTOUR.type -> {
                    curFeature = name
                    nativePrepareContourMakeup()
                }
                BottomMenuMakeUp.EYES.type -> {
                    // Eye colour gets the pupils from the engine as x, y, radius triples.
                    selPupilIndex = -1
                    selectedMakeupEyeColor = true
                    nativeCalcPupils().apply {
                        eyeColorPupils = this
                    }
                }
                BottomMenuMain.FILTERS.type -> {
                    nativePrepareFilters()
                }
                BottomMenuMain.RESHAPE.type -> {
                    nativePrepareReshapeEffect()
                }
                BottomMenuMain.REMOVAL.type -> {
                    nativeResetObjectRemoveEffect()
                }
                BottomMenuBody.PAINT_SKIN.type -> {
                    curFeature = name
                    nativeResetPaintSkinColorEffect()
                }
                BottomMenuTools.BLUR.type -> {
                    prepareBlurEffect()
                }
                BottomMenuMain.GLITTER.type -> {
                    curFeature = name
                    nativePrepareGlitterEffect()
                }
                BottomMenuFace.FACE_BLEMISH.type -> {
                    nativePrepareBlemishEffect()
                }
                BottomMenuBody.HEIGHT.type -> {
                    showHideTopRightControls(false)
                    nativePrepareIncreaseHeightEffect()
                }
                BottomMenuFace.FACE_RELIGHT.type -> {
                    // The relight scale factor is kept for mapping landmarks to the view.
                    faceScale = prepareFaceRelight()
                }
                BottomMenuMakeUp.HAIRCOLOR.type -> {
                    curFeature = name
                    nativePrepareHairColorEffect()
                }
                BottomMenuMain.BACKGROUND.type -> {
                    curFeature = name
                    nativePrepareBackgroundChangeEffect()
                }
                BottomMenuTools.ADJUST.type -> {
                    nativePrepareGeneralEffect()
                }
            }
        }
    }

    /**
     * Draws the starting overlay of features that have one, once photoInView's geometry is known.
     * Region brushes only receive their circle bitmap; it becomes visible when a stroke moves it.
     */
    private fun initDraws() {
        when (curFeature) {
            BottomMenuTools.MATTE_REGION.type, BottomMenuTools.SMOOTH_REGION.type,
            BottomMenuTools.SHARPEN_REGION.type, BottomMenuBody.PAINT_SKIN.type -> {
                with(Anylighter.instance!!) {
                    val standardRadius = sizeStrength * 0.8f + 0.2f
                    val circleRadius = getMinSize() / 10f * standardRadius
                    binding.ivCircle0.setImageBitmap(AppUtils.generateGrayCircleBitmap(circleRadius))
                }
            }
            BottomMenuFace.FACE_BLEMISH.type -> {
                showBlemishMarkers()
            }
            BottomMenuBody.HEIGHT.type -> {
                showBodyHeightMarkers()
            }
            BottomMenuFace.FACE_RELIGHT.type -> {
                showFaceRelightShapes()
            }
        }
    }

    /**
     * Handles a bottom menu item. Leaf items open a feature, or apply a crop or transform action
     * while transform is open; items with children open a submenu. Clicks are ignored during
     * landmark editing.
     */
    override fun onItemClick(item: BottomMenuItem) {
        FirebaseCrashlytics.getInstance().log(item.type)
        if (landmarkChangeMode)
            return
        // calculate click counter
        val isMainMenu =  BottomMenuMain.values().find { it.type == item.type } != null
        var isToolMenu =  BottomMenuTools.values().find { it.type == item.type } != null

        val isFaceMenu =  BottomMenuFace.values().find { it.type == item.type } != null
        val isMakeUpMenu =  BottomMenuMakeUp.values().find { it.type == item.type } != null
        val isBodyMenu =  BottomMenuBody.values().find { it.type == item.type } != null
        val isReshapeMenu =  BottomMenuReshape.values().find { it.type == item.type } != null

        isToolMenu = isMainMenu || isFaceMenu || isMakeUpMenu || isBodyMenu || isReshapeMenu || isToolMenu

        if (!prefs.isPremium && isToolMenu) {
            clickedMenuCount++
        }

        // The count resets only when an ad is shown, so it keeps rising while no ad is ready.
        if (clickedMenuCount >= 6 && IronSource.isInterstitialReady() &&
            !IronSource.isInterstitialPlacementCapped(getString(R.string.iron_source_interstitial_placement))) {
            clickedMenuCount = 0
            IronSource.showInterstitial(getString(R.string.iron_source_interstitial_placement))
        }

        if (item.type == BottomMenuMain.BACKGROUND.type) {
            // Background needs the engine's background images; until they are ready an error
            // dialog is shown and nothing opens.
            if (!Anylighter.instance!!.getBackgroundImagesAreReady()) {
                ErrorDialog.newInstance(
                    getString(R.string.error_title_background_images_not_ready),
                    getString(R.string.error_message_background_images_not_ready),
                    false
                ).showSafe(supportFragmentManager, ErrorDialog::class.java.simpleName)
                return
            }
        }

        if (item.bottomMenuItems.isNullOrEmpty()) {
            // selected source item
            if (isInValidItemClick(item.type)) return
            // In transform mode leaf items are crop ratios or the rotate, mirror and reset
            // actions.
            if (selectedTransform) {
                if (selTransformType == TransformType.Crop) {
                    onCropItemClicked(item)
                } else {
                    onTransformItemClicked(item)
                }
            } else {
                binding.ivBack.visible(false)
                bottomMenuAdapter.setSelectedItem(item)
                viewModel.setSelectedMenuType(item.type)
                // Touches are blocked while the feature prepares; showSelectedItem runs in a
                // coroutine.
                showWaiting()
                // Feature preparation runs off the main thread. showSelectedItem then builds the
                // panel and starts the feature on the main thread.
                GlobalScope.launch {
                    showSelectedItem(item)
                }
            }
        } else {
            with(Anylighter.instance!!) {
                // Face and makeup submenus stay closed when no face was found.
                if (!hasFace() && (item.type == BottomMenuMain.FACE.type ||
                            item.type == BottomMenuMain.MAKEUP.type)) {
                    return
                }
                // Entering these submenus sets the flags that isInValidItemClick checks.
                if (hasFace()) {
                    if (item.type == BottomMenuFace.FACE_EYEBROWS.type) {
                        selectedEyebrows = true
                    }
                    else if (item.type == BottomMenuFace.FACE_EYES.type) {
                        selectedEyes = true
                    }
                    else if (item.type == BottomMenuFace.FACE_MOOD.type) {
                        selectedMood = true
                    }
                }
            }

            binding.ivBack.visible(true)
            viewModel.setParentBottomMenuType(item.type)
            updateMenuItems(item.bottomMenuItems, 0)
            // Opening transform hides back, records the item and starts a fresh transform history
            // on the current engine image.
            if (item.type == BottomMenuTools.TRANSFORM.type) {
                binding.ivBack.visible(false)
                viewModel.setSelectedMenuType(item.type)

                transformItem = item
                selectedTransform = true

                initTransformParams(item)
            } else if (item.type == BottomMenuTransform.CROP.type) {
                // All crop ratio items are enabled before the crop history starts.
                for (menuItem in item.bottomMenuItems) {
                    menuItem.state = BottomMenuItemState.ENABLED
                }

                initCropParams(item)
            }
        }
    }

    /**
     * Enters landmark editing: saves selIndex and a copy of the view state, copies the engine's
     * landmarks, draws them with none selected, and starts a landmark history whose entry 0 is
     * that starting state.
     */
    private fun initLandmarksParams() {
        backupSelIndex = selIndex
        backupViewState = viewState?.run { ImageViewState(scale, center, orientation) }

        selIndex = -1
        faceLandmarks = Anylighter.instance!!.getFacialLanmarks().toMutableList()
        curResult = AppUtils.generateLandmarksBitmap(
            Anylighter.instance!!.getCurrentBitmap(), faceLandmarks, selIndex
        )
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

        indexOfLanmarkHistory = 0
        tipLandmarkHistory.clear()
        landmarkHistoryParams.clear()
        tipLandmarkHistory.add("Landmark Original")
        landmarkHistoryParams.add(
            arrayOf(
                faceLandmarks.clonePointF(),
                selIndex,
                viewState?.run { ImageViewState(scale, center, orientation) }
            )
        )
        updateLandmarksChange(0, false)
    }

    /**
     * Same cursor and button rules as updateHistory, sized by the local landmark list; showResult
     * restores a copy of the stored landmarks, the selection and the view state for the new
     * cursor.
     */
    private fun updateLandmarksChange(offset: Int, showResult: Boolean) {
        val historySize = tipLandmarkHistory.size
        indexOfLanmarkHistory += offset
        if (indexOfLanmarkHistory == 0) {
            viewModel.setPreviousEnabled(false)
            viewModel.setNextEnabled(historySize > 1)
        } else if (indexOfLanmarkHistory == historySize - 1) {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(false)
        } else {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(true)
        }

        if (showResult) {
            (landmarkHistoryParams[indexOfLanmarkHistory] as Array<*>).run {
                (get(0) as MutableList<*>).let {
                    faceLandmarks.clear()
                    for (item in it) {
                        faceLandmarks.add((item as PointF).clone())
                    }
                }
                selIndex = get(1) as Int
                // The stored view state is applied by onReady once the new bitmap loads, while
                // needRemainPhotoTransform is true.
                viewState = get(2) as ImageViewState?
                curResult = AppUtils.generateLandmarksBitmap(
                    Anylighter.instance!!.getCurrentBitmap(), faceLandmarks, selIndex
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            }
        }
    }

    /**
     * Adds the current landmarks as a new step, first dropping steps past the cursor: with five
     * steps and the cursor at 2, two are removed and the new one becomes step 3.
     */
    private fun commitLandmarkChanges() {
        val historySize = tipLandmarkHistory.size
        if (indexOfLanmarkHistory < historySize - 1) {
            val deletedCount = historySize - indexOfLanmarkHistory - 1
            for (i in 0 until deletedCount) {
                tipLandmarkHistory.removeAt(indexOfLanmarkHistory + 1)
                landmarkHistoryParams.removeAt(indexOfLanmarkHistory + 1)
            }
        }

        tipLandmarkHistory.add("Landmark Changes, index of landmarks = $selIndex")
        landmarkHistoryParams.add(
            arrayOf(
                faceLandmarks.clonePointF(),
                selIndex,
                viewState?.run { ImageViewState(scale, center, orientation) }
            )
        )

        updateLandmarksChange(1, false)
    }

    /**
     * Leaves landmark editing: sends the edited landmarks to the engine, clears the landmark
     * history and restores the saved view and selection before showing the engine image.
     */
    private fun finishLandmarkChange() {
        Anylighter.instance!!.updateFacialLandmarks(faceLandmarks)

        indexOfLanmarkHistory = 0
        tipLandmarkHistory.clear()
        landmarkHistoryParams.clear()
        faceLandmarks.clear()

        viewState = backupViewState
        selIndex = backupSelIndex

        curResult = Anylighter.instance!!.getCurrentBitmap()
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

        // The main history buttons are refreshed, since landmark mode had taken them over.
        updateHistory(0, false)
    }

    /**
     * Applies the crop entry at the cursor to the selection state: ratio, rectangle and
     * highlighted item, unhighlighting everything for the original entry.
     */
    private fun restoreCropParams() {
        val params = cropHistoryParams[indexOfCrop] as Array<*>
        val item = params[0] as BottomMenuItem
        val type = params[1] as CropType
        selCropType = type
        cropRect = params[2] as RectF
        if (type == CropType.CROP_NONE) {
            bottomMenuAdapter.setUnselectedAll()
        } else {
            bottomMenuAdapter.setSelectedItem(item)
        }
    }

    /**
     * Highlights the item of the transform entry at the cursor, or none at the original entry.
     */
    private fun restoreTransformParams() {
        if (indexOfTransform == 0) {
            bottomMenuAdapter.setUnselectedAll()
        } else {
            val params = transformHistoryParams[indexOfTransform] as Array<*>
            val item = params[0] as BottomMenuItem
            bottomMenuAdapter.setSelectedItem(item)
        }
    }

    /**
     * Appends a transform step, with the crop ratio and rectangle for crops, and moves the cursor
     * onto it.
     */
    private fun commitTransform(item: BottomMenuItem) {
        when (selTransformType) {
            TransformType.Rotate,
            TransformType.Mirror,
            TransformType.Reset -> {
                tipTransformHistory.add("Action: ${
                    when (selTransformType) {
                        TransformType.Rotate -> "Rotate"
                        TransformType.Mirror -> "Mirror"
                        TransformType.Reset -> "Reset"
                        else -> "None"
                    }
                }"
                )
                transformHistoryParams.add(arrayOf(item, selTransformType))
            }
            TransformType.Crop -> {
                tipTransformHistory.add("Crop: ${selCropType.type}")
                transformHistoryParams.add(arrayOf(item, selTransformType, selCropType, cropRect))
            }
            else -> return
        }
        updateTransformHistory(+1, false)
    }

    /**
     * Appends a crop step and moves the crop cursor onto it.
     */
    private fun commitCrop(item: BottomMenuItem) {
        tipCropHistory.add("Crop: ${selCropType.type}")
        cropHistoryParams.add(arrayOf(item, selCropType, cropRect))
        updateCropHistory(+1, false)
    }

    /**
     * Starts crop editing on the image now shown: the rectangle covers the whole bitmap, entry 0
     * records it with CROP_NONE, and cropBitmap is created from curResult as the base for masks.
     */
    private fun initCropParams(item: BottomMenuItem) {
        selTransformType = TransformType.Crop
        selCropType = CropType.CROP_NONE
        indexOfCrop = 0
        tipCropHistory.clear()
        cropHistoryParams.clear()
        cropRect = RectF(0f, 0f, curResult.width.toFloat(), curResult.height.toFloat())
        tipCropHistory.add("Crop Original")
        cropHistoryParams.add(arrayOf(item, selCropType, cropRect))
        cropBitmap = Bitmap.createBitmap(curResult)
        updateCropHistory(0, false)
    }

    /**
     * Starts the transform history from the engine's current image with a single None entry.
     */
    private fun initTransformParams(item: BottomMenuItem) {
        selTransformType = TransformType.None
        indexOfTransform = 0
        tipTransformHistory.clear()
        transformHistoryParams.clear()
        tipTransformHistory.add("Original")
        transformHistoryParams.add(arrayOf(item, selTransformType))
        needUpdatePhotoParams = true

        curResult = Anylighter.instance!!.getCurrentBitmap()
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

        updateTransformHistory(0, false)
    }

    /**
     * Applies rotate, mirror or reset to curResult and records it; a second reset in a row is
     * ignored. Rotation asks for a geometry update since width and height swap; mirror does not.
     */
    private fun onTransformItemClicked(item: BottomMenuItem) {
        if (item.type == BottomMenuTransform.RESET.type && selTransformType == TransformType.Reset) {
            return
        }
        bottomMenuAdapter.setSelectedItem(item)
        var commit = false
        needUpdatePhotoParams = false
        when (item.type) {
            BottomMenuTransform.ROTATE.type -> {
                needUpdatePhotoParams = true
                selTransformType = TransformType.Rotate
                curResult = curResult.rotateImage(90f)
                commit = true
            }
            BottomMenuTransform.MIRROR.type -> {
                selTransformType = TransformType.Mirror
                curResult = curResult.mirrorImage()
                commit = true
            }
            BottomMenuTransform.RESET.type -> {
                selTransformType = TransformType.Reset
                curResult = Anylighter.instance!!.getCurrentBitmap()
                commit = true
            }
        }

        if (commit) {
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            commitTransform(item)
        }
    }

    /**
     * Shows a centred rectangle of the chosen ratio as a mask over cropBitmap and records it;
     * reset shows the whole base image. Clicking the current ratio does nothing.
     */
    private fun onCropItemClicked(
        item: BottomMenuItem
    ) {
        var commit = false
        if (selCropType.type != item.type) {
            bottomMenuAdapter.setSelectedItem(item)
            when (item.type) {
                BottomMenuCrop.CROP_1_1.type -> {   // 1:1
                    selCropType = CropType.CROP_1_1
                    cropRect = photoInView!!.getSourceCenterRectForCrop(1, 1)
                    curResult = AppUtils.generateCropMask(
                        cropBitmap,
                        cropRect,
                        cropThumbEdge,
                        cropThumbThick
                    )
                    commit = true
                }
                BottomMenuCrop.CROP_3_2.type -> {   // 3:2
                    selCropType = CropType.CROP_3_2
                    cropRect = photoInView!!.getSourceCenterRectForCrop(3, 2)
                    curResult = AppUtils.generateCropMask(
                        cropBitmap,
                        cropRect,
                        cropThumbEdge,
                        cropThumbThick
                    )
                    commit = true
                }
                BottomMenuCrop.CROP_2_3.type -> {   // 2:3
                    selCropType = CropType.CROP_2_3
                    cropRect = photoInView!!.getSourceCenterRectForCrop(2, 3)
                    curResult = AppUtils.generateCropMask(
                        cropBitmap,
                        cropRect,
                        cropThumbEdge,
                        cropThumbThick
                    )
                    commit = true
                }
                BottomMenuCrop.CROP_4_3.type -> {   // 4:3
                    selCropType = CropType.CROP_4_3
                    cropRect = photoInView!!.getSourceCenterRectForCrop(4, 3)
                    curResult = AppUtils.generateCropMask(
                        cropBitmap,
                        cropRect,
                        cropThumbEdge,
                        cropThumbThick
                    )
                    commit = true
                }
                BottomMenuCrop.CROP_16_9.type -> {  // 16:9
                    selCropType = CropType.CROP_16_9
                    cropRect = photoInView!!.getSourceCenterRectForCrop(16, 9)
                    curResult = AppUtils.generateCropMask(
                        cropBitmap,
                        cropRect,
                        cropThumbEdge,
                        cropThumbThick
                    )
                    commit = true
                }
                BottomMenuCrop.CROP_RESET.type -> { // Reset
                    selCropType = CropType.CROP_RESET
                    cropRect = RectF(
                        0f,
                        0f,
                        cropBitmap.width.toFloat(),
                        cropBitmap.height.toFloat()
                    )
                    curResult = Bitmap.createBitmap(cropBitmap)
                    commit = true
                }
            }

            if (commit) {
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                commitCrop(item)
            }
        }
    }

    /**
     * Moves the crop cursor and, when asked, shows the image for it. Each replayed entry is drawn
     * from cropBitmap alone, so only the entry at the cursor decides the result.
     */
    private fun updateCropHistory(indexOffset: Int, showResult: Boolean) {
        val count = tipCropHistory.size
        indexOfCrop += indexOffset
        if (indexOfCrop == 0) {
            viewModel.setPreviousEnabled(false)
            viewModel.setNextEnabled(count>1)
        } else if (indexOfCrop == count - 1) {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(false)
        } else {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(true)
        }
        if (showResult) {
            curResult = cropBitmap
            if (indexOfCrop >= 1) {
                for (i in 1..indexOfCrop) {
                    val params = cropHistoryParams[i] as Array<*>
                    val cropType = params[1] as CropType
                    val cropRect = params[2] as RectF
                    curResult = if (cropType == CropType.CROP_RESET) {
                        cropBitmap
                    } else {
                        AppUtils.generateCropMask(
                            cropBitmap,
                            cropRect,
                            cropThumbEdge,
                            cropThumbThick
                        )
                    }
                }
            }
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
    }

    /**
     * Moves the transform cursor and, when asked, replays every step up to it on a fresh engine
     * image. Each step is applied to both curResult and cropBitmap, so later crops cut from the
     * transformed base.
     */
    private fun updateTransformHistory(indexOffset: Int, showResult: Boolean) {
        val count = tipTransformHistory.size
        indexOfTransform += indexOffset
        if (indexOfTransform == 0) {
            viewModel.setPreviousEnabled(false)
            viewModel.setNextEnabled(count>1)
        } else if (indexOfTransform == count - 1) {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(false)
        } else {
            viewModel.setPreviousEnabled(true)
            viewModel.setNextEnabled(true)
        }
        if (showResult) {
            curResult = Anylighter.instance!!.getCurrentBitmap()
            cropBitmap = Bitmap.createBitmap(curResult)
            if (indexOfTransform >= 1) {
                for (i in 1..indexOfTransform) {
                    val params = transformHistoryParams[i] as Array<*>
                    when (params[1] as TransformType) {
                        TransformType.None -> {}
                        TransformType.Crop -> {
                            val cropType = params[2] as CropType
                            val cropRect = params[3] as RectF
                            if (cropType == CropType.CROP_RESET) {
                                curResult = Bitmap.createBitmap(cropBitmap)
                                cropBitmap = Bitmap.createBitmap(cropBitmap)
                            } else {
                                // A crop cuts the stored rectangle from cropBitmap and makes it
                                // the new base; a crop reset keeps the base as it is.
                                curResult = cropBitmap.cropImage(cropRect.toRect())
                                cropBitmap = cropBitmap.cropImage(cropRect.toRect())
                            }
                        }
                        TransformType.Rotate -> {
                            curResult = curResult.rotateImage(90f)
                            cropBitmap = cropBitmap.rotateImage(90f)
                        }
                        TransformType.Mirror -> {
                            curResult = curResult.mirrorImage()
                            cropBitmap = cropBitmap.mirrorImage()
                        }
                        TransformType.Reset -> {
                            curResult = Anylighter.instance!!.getCurrentBitmap()
                            cropBitmap = Bitmap.createBitmap(curResult)
                        }
                    }
                }
            }
            needUpdatePhotoParams = true
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
    }

    /**
     * Ends crop editing. With no ratio chosen nothing is added; otherwise the crop is cut from
     * cropBitmap, shown, and appended to the transform history under the crop menu item stored in
     * crop entry 0. The crop state is then cleared.
     */
    private fun finishCrop() {
        if (selCropType == CropType.CROP_NONE) {
            updateTransformHistory(0, false)
            bottomMenuAdapter.setUnselectedAll()
        } else {
            needUpdatePhotoParams = true
            curResult = cropBitmap.cropImage(cropRect.toRect())
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            tipTransformHistory.add("Crop: ${selCropType.type}")
            transformHistoryParams.add(
                arrayOf(
                    (cropHistoryParams[0] as Array<*>)[0] as BottomMenuItem,
                    selTransformType,
                    selCropType,
                    cropRect
                )
            )
            updateTransformHistory(+1, false)
        }
        restoreTransformParams()
        selTransformType = TransformType.None
        selCropType = CropType.CROP_NONE
        cropRect = RectF()
        tipCropHistory.clear()
        cropHistoryParams.clear()
    }

    /**
     * Leaves transform mode. On approve with any change the result reinitialises the engine
     * through commitWithInit; otherwise the engine discards. Then transform and crop state is
     * cleared, cropBitmap recycled, the main history shown at its newest step, and the face picker
     * reopened when several faces exist.
     */
    private fun finishTransform(
        approve: Boolean
    ) {
        if (approve && (selTransformType != TransformType.None || indexOfTransform > 0)) {
            // A crop still open at approve is cut from cropBitmap; other results are committed
            // from curResult.
            if (selTransformType == TransformType.Crop && selCropType != CropType.CROP_NONE) {
                Anylighter.instance!!.commitWithInit(
                    cropBitmap.cropImage(cropRect.toRect())
                )
            } else {
                Anylighter.instance!!.commitWithInit(curResult)
            }
        } else {
            // Nothing is committed, so the engine discards, dropping any undone steps as well.
            Anylighter.instance!!.discardMainChange()
        }

        selTransformType = TransformType.None
        selectedTransform = false
        transformItem = null
        indexOfTransform = 0
        tipTransformHistory.clear()
        transformHistoryParams.clear()
        selCropType = CropType.CROP_NONE
        cropRect = RectF()
        tipCropHistory.clear()
        cropHistoryParams.clear()
        // cropBitmap must not be drawn after this until initCropParams or updateTransformHistory
        // replaces it.
        cropBitmap.recycle()
        needUpdatePhotoParams = true
        curResult = Anylighter.instance!!.getCurrentBitmap()
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        indexOfHistory = Anylighter.instance!!.nativeGetMainHistoryCount() - 1
        historyMode = HistoryMode.Main
        updateHistory(0, false)
        // The image may have changed, so faces are counted again.
        val faceCount = Anylighter.instance!!.faceCount()
        binding.vPickFace.visible(faceCount > 1)
        binding.tvFaceCount.text = "$faceCount"
        if (faceCount > 1) {
            binding.vPickFace.performClick()
        }
    }

    /** A commit after undo first drops the sub history entries past the cursor, as the engine does. */
    private fun dropSubHistoryRedo() {
        // Keeps entries 0 through indexOfHistory in the label, params and face lists: four entries
        // with the cursor at 1 leave two.
        listOf(tipSubHistory, subHistoryParams, subHistoryFaceIndex).forEach { while (it.size > indexOfHistory + 1) it.removeAt(indexOfHistory + 1) }
    }

    /**
     * Records a group effect step: trims redo entries, stores the strength, commits in the engine,
     * advances the cursor, then stores the face, keeping the lists the same length.
     */
    private fun commitGroupEffect() {
        dropSubHistoryRedo()
        subHistoryParams.add(arrayOf(groupEffectStrength))
        tipSubHistory.add("${curFeature}, Strength = ${groupEffectStrength}")
        Anylighter.instance!!.nativeCommitSubChange()
        updateHistory(+1, false)
        subHistoryFaceIndex.add(Anylighter.instance!!.getSelFace())
    }

    /**
     * Snapshots the current feature's parameters into the sub-history. Each branch reads only its
     * own feature's fields.
     */
    internal fun commitEffect() {
        dropSubHistoryRedo()
        // Each branch's array layout must match what restoreSubFeatureParams reads for that
        // feature.
        when (curFeature) {
            BottomMenuFace.FACE_NOSE.type -> {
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
                subHistoryParams.add(
                    arrayOf(strength)
                )
                tipSubHistory.add("$curFeature, Strength = $strength")
            }

            BottomMenuFace.FACE_RELIGHT.type -> {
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
                // The pupils are cloned so later drags do not change this entry.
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
                // Anylighter.instance is asserted non-null here and in the calls below, so a null
                // instance throws NullPointerException.
                val selFace = Anylighter.instance!!.getSelFace()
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
                // Ten values in the order restoreSubFeatureParams reads them, indices 0 to 9.
                subHistoryParams.add(
                    arrayOf<Any>(
                        selIndex,
                        backgroundIsGallery,
                        backgroundTranslation,
                        backgroundScale,
                        backgroundBorderStrength,
                        backgroundBlurStrength,
                        strength,
                        backgroundUserImagePaths.clone(),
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
                // Unlisted features, the group effects among them, get no sub step and no engine
                // commit here.
                return
            }
        }
        // The engine commit, cursor advance and face record run only after a snapshot was added,
        // so the lists and the engine count stay equal.
        Anylighter.instance!!.nativeCommitSubChange()
        updateHistory(1, false)
        subHistoryFaceIndex.add(Anylighter.instance!!.getSelFace())

    }

    /**
     * Empty string when no feature is open.
     */
    override fun getCurrentFeatureName(): String {
        return curFeature ?: ""
    }

    /**
     * Number of gallery images added in the current background session.
     */
    override fun getCountAddedBackgroundGalleryImage(): Int {
        return backgroundUserImagePaths.size
    }

    /**
     * Builds the swatches for a pager page from engine RGB data, marking the first as selected.
     * Contour has a palette per page, paint skin a single one, and glitter and hair use single
     * colours on page 0 and pairs on later pages.
     */
    override fun getAllPageColors(position: Int): List<DynamicValue<String>> {
        val colors = ArrayList<DynamicValue<String>>()

        if (curFeature == BottomMenuMakeUp.CONTOUR.type) {
            val data: IntArray = Anylighter.instance!!.nativeGetAllContourColors(position)
            // Three ints per colour, so 9 values give 3 swatches.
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

        } else if (curFeature == BottomMenuBody.PAINT_SKIN.type) {
            val data: IntArray = Anylighter.instance!!.nativeGetAllSkinColors()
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
                Anylighter.instance!!.nativeGetAllGlitterColors(position)
            else
                Anylighter.instance!!.nativeGetAllHairColors(position)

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
                // Six ints per pair, joined as two hex strings separated by a comma.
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
        return colors
    }

    /**
     * Handles a swatch tap. Tapping the current swatch only reselects it in the adapter; a new one
     * updates the index, and features with an immediate preview re-render and commit. Paint skin
     * and glitter only store the index for the next stroke.
     */
    override fun colorSelected(
        pageIndex: Int,
        index: Int,
    ) {
        if (curFeature == BottomMenuMakeUp.CONTOUR.type) {
            // Page 0 sets the contour highlight, other pages the shadow.
            if (pageIndex == 0) {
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
            // Both contour indices are always passed, so the side the user has not touched yet keeps
            // the index initFeature gave it.
            curResult =
                Anylighter.instance!!.makeupContourMakeup(
                    contourHighlightIndex,
                    contourShadowIndex,
                    strength,
                )
            commitEffect()
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        } else if (curFeature == BottomMenuMakeUp.LIPS.type) {
            if (selIndex != index) {
                selIndex = index
                curResult =
                    Anylighter.instance!!.makeupLipColor(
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
                    Anylighter.instance!!.makeupEyeColor(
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
                curResult = Anylighter.instance!!.makeupFoundation(colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYELASHES.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult = Anylighter.instance!!.makeupEyelash(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYELINER.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult = Anylighter.instance!!.makeupEyeliner(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.SHADOW.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult = Anylighter.instance!!.makeupEyeshadow(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[1]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYEBROWS.type) {
            if (colorIndex != index) {
                colorIndex = index
                curResult =
                    Anylighter.instance!!.makeupEyebrows(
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
            if (colorIndex != index) {
                colorIndex = index
            } else {
                dynamicSelectionPagerAdapter!!.colorAdapter[0]?.selectItem(colorIndex)
            }
        } else if (curFeature == BottomMenuMain.GLITTER.type) {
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
                    Anylighter.instance!!.faceRelightShow(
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
            if (pageIndex == 0) {
                // Hair page 0 renders in single-colour mode 0, the other page in double-colour
                // mode 1.
                if (hairSingleColorIndex != index) {
                    hairSingleColorIndex = index
                    curResult =
                        Anylighter.instance!!.hairColorEffect(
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
                        Anylighter.instance!!.hairColorEffect(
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
     * Handles a tap on an image tile: lip textures, eye makeup styles and background tiles. A tap
     * on the current tile reselects it; a new tile re-renders and commits.
     */
    override fun imageSelected(
        position: Int,
        index: Int,
    ) {
        if (curFeature == BottomMenuMakeUp.LIPS.type) {
            if (lipColorTextureIndex != index) {
                lipColorTextureIndex = index
                curResult =
                    Anylighter.instance!!.makeupLipColor(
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
                    Anylighter.instance!!.makeupEyeColor(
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
                curResult = Anylighter.instance!!.makeupEyelash(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYELINER.type) {
            if (selIndex != index) {
                selIndex = index
                curResult = Anylighter.instance!!.makeupEyeliner(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.SHADOW.type) {
            if (selIndex != index) {
                selIndex = index
                curResult = Anylighter.instance!!.makeupEyeshadow(selIndex, colorIndex, strength)
                commitEffect()
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            } else {
                dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(selIndex)
            }
        } else if (curFeature == BottomMenuMakeUp.EYEBROWS.type) {
            if (selIndex != index) {
                selIndex = index
                curResult =
                    Anylighter.instance!!.makeupEyebrows(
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
                // Opens the system picker for any image; the result arrives in onActivityResult.
                val photoPickerIntent = Intent(Intent.ACTION_PICK)
                photoPickerIntent.type = "image/*"
                startActivityForResult(photoPickerIntent, REQUEST_IMAGE)
            } else {
                // Tile index to background: with two gallery images, tile 2 is gallery 0, tile 3
                // gallery 1 and tile 4 built-in 1, since built-in b = index - 1 - count.
                val userImageCount = backgroundUserImagePaths.size
                var imageIndex = 0
                if (index != 0) imageIndex = index - 1
                backgroundIsGallery = imageIndex > 0 && imageIndex < userImageCount + 1
                val backgroundIndex = if (backgroundIsGallery) imageIndex - 1 else imageIndex - userImageCount
                if (selIndex != backgroundIndex) {
                    selIndex = backgroundIndex
                    curResult =
                        Anylighter.instance!!.bkgroundChangeEffect(
                            selIndex,
                            backgroundIsGallery,
                            backgroundTranslation,
                            true,
                            backgroundScale,
                            backgroundBorderStrength,
                            backgroundBlurStrength,
                        )
                    binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                    // A new background switches both brush modes off.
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
                    commitEffect()
                } else {
                    dynamicSelectionPagerAdapter!!.imageAdapter!!.selectItem(index)
                }
            }
        }
    }

    /**
     * Only paint skin reacts to its icon page.
     */
    override fun iconSelected(position: Int) {
        if (curFeature == BottomMenuBody.PAINT_SKIN.type) {
            iconSelected = true
        }
    }

    /**
     * Re-renders the filter when a different thumbnail is tapped; the same one is just reselected.
     */
    override fun bitmapSelected(position: Int, index: Int) {
        if (curFeature == BottomMenuMain.FILTERS.type) {
            if (selIndex != index) {
                selIndex = index
                curResult = Anylighter.instance!!.filterEffect(selIndex, strength)

                // The change is committed after filterEffect has produced the new result.
                commitEffect()

                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
            } else {
                dynamicSelectionPagerAdapter!!.filterAdapter.selectItem(selIndex)
            }
        }
    }

    /**
     * Lays out the feature panel for a menu content: glitter, hair and background tools, up to
     * three sliders, the selection pager and the icon row. Type checks use case-insensitive
     * substring matching.
     */
    internal fun setBottomMenuContentViews(bottomMenuContent: BottomMenuContent?) {
        bottomMenuContent?.apply {
            // Glitter, Hair Color & Background View setup:
            val glitterHairColorBackgroundVisibility =
                bottomMenuType.contains(BottomMenuMain.GLITTER.type, ignoreCase = true) ||
                        bottomMenuType.contains(BottomMenuMakeUp.HAIRCOLOR.type, ignoreCase = true) ||
                        bottomMenuType.contains(BottomMenuMain.BACKGROUND.type, ignoreCase = true)
            binding.vGlitter.visible(glitterHairColorBackgroundVisibility)

            if (glitterHairColorBackgroundVisibility) {
                binding.tvGlitterDirection.visible(false)
                binding.seekBar3.visible(false)
            }

            // Background
            if (bottomMenuType.contains(BottomMenuMain.BACKGROUND.type, ignoreCase = true)) {
                binding.seekBar3.visible(true)

                // seekBar3 is reset to 50 without committing.
                needUpdateBySeek3 = false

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

            // Spacers are shown when only the first slider exists.
            val leftRightEmptyViewVisibility =
                sliderContent1 != null && sliderContent2 == null
            binding.leftSpace.visible(leftRightEmptyViewVisibility)
            binding.rightSpace.visible(leftRightEmptyViewVisibility)
            setSelectionContent(this)
            setIconSelectionContent(iconSelectionContents, iconSelectionApplyButtonVisibility)
        }
    }

    /**
     * Shows a slider when content exists and sets its range, start 0, default value and optional
     * title from a string resource name.
     */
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
                tvSeekBarTitle.text = this@PhotoActivity.getStringResourceByName(it)
            }
        }
    }

    /**
     * Builds the pager of selection pages; a page listener keeps selIndex and the highlighted
     * colour in step with the page for glitter and hair, and marks the brush page of paint skin.
     */
    private fun setSelectionContent(bottomMenuContent: BottomMenuContent) {
        val selectionVisibility =
            bottomMenuContent.bottomMenuSelectionContents?.isEmpty() == false
        binding.vBottomMenuSelections.visible(selectionVisibility)

        if (selectionVisibility) {
            binding.vBottomMenu.visible(false)
            dynamicSelectionPagerAdapter = DynamicSelectionPagerAdapter(bottomMenuContent.bottomMenuSelectionContents, layoutInflater, this)
            binding.viewPagerSelections.adapter = dynamicSelectionPagerAdapter

            binding.viewPagerSelections.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Ignores a page index past the content list.
                        if (bottomMenuContent.bottomMenuSelectionContents != null && bottomMenuContent.bottomMenuSelectionContents!!.size > position) {
                            val selectionType = bottomMenuContent.bottomMenuSelectionContents?.get(position)?.type
                            if (selectionType == BottomMenuSelectionType.ICON.type) {
                                iconSelected(position)
                            }

                            if (curFeature.equals(BottomMenuBody.PAINT_SKIN.type, ignoreCase = false) && position == 0) {
                                iconSelected = false
                            }

                            if (curFeature.equals(BottomMenuMain.GLITTER.type, ignoreCase = false)) {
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
            // Tabs appear only with more than one page.
            binding.tabLayoutSelections.visible(bottomMenuContent.bottomMenuSelectionContents?.size.safe() > 1)

            binding.tabLayoutSelections.setupWithViewPager(binding.viewPagerSelections)

            if (bottomMenuContent.bottomMenuType.contains(BottomMenuMain.FILTERS.type, ignoreCase = true)) {
                val bitmaps = ArrayList<Bitmap>()
                // Filters show 18 thumbnails, indices 0 to 17 from the engine.
                for (i in 0..17) {
                    bitmaps.add(Anylighter.instance!!.getFilterThumb(i))
                }
                dynamicSelectionPagerAdapter?.setBitmapsForFilter(this, bitmaps)
            }
        }
    }

    /**
     * Shows the icon row, fills it and calls onMenuIconClick with the adapter's selection; that
     * call does nothing unless a feature is open with a different index.
     */
    private fun setIconSelectionContent(
        bottomMenuIconSelectionContent: List<BottomMenuIconSelectionContent>?, applyButtonVisibility: Boolean?
    ) {
        val iconSelectionVisibility = bottomMenuIconSelectionContent.isNullOrEmpty().not()
        binding.vBottomMenuIconSelection.visible(iconSelectionVisibility)

        if (iconSelectionVisibility) {
            binding.vBottomMenu.visible(false)
            bottomMenuIconSelectionAdapter.updateItems(bottomMenuIconSelectionContent!!)
            binding.rvIconSelection.adapter = bottomMenuIconSelectionAdapter
            binding.tvApply.visible(applyButtonVisibility.safe())

            onMenuIconClick(bottomMenuIconSelectionAdapter.getSelIndex())
        }
    }

    /**
     * Returns to the plain menu and zeroes the range and value of all three sliders.
     */
    private fun clearBottomMenuContent() {
        binding.ivBack.visible(viewModel.parentBottomMenuType.value != null)
        binding.vGlitter.visible(false)
        binding.vSeekBar.visible(false)
        binding.vBottomMenuSelections.visible(false)
        binding.vBottomMenuIconSelection.visible(false)
        binding.vBottomMenu.visible(true)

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

    override fun getLayoutRes(): Int = R.layout.activity_photo

    /**
     * Shows a menu level: fewer than five items are wrapped and centred, five or more fill the
     * width after the back button. Null or empty lists leave the menu unchanged.
     */
    private fun updateMenuItems(
        bottomMenuItems: List<BottomMenuItem>?,
        scrollToPosition: Int? = null
    ) {
        if (!bottomMenuItems.isNullOrEmpty()) {
            bottomMenuAdapter.updateBottomMenuItems(bottomMenuItems)
            val layoutParams = RelativeLayout.LayoutParams(
                if (bottomMenuItems.size < 5) RelativeLayout.LayoutParams.WRAP_CONTENT else RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            if (bottomMenuItems.size >= 5) {
                layoutParams.addRule(RelativeLayout.END_OF, R.id.ivBack)
            }
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            binding.rvBottomMenu.layoutParams = layoutParams
            binding.rvBottomMenu.smoothScrollToPosition(scrollToPosition ?: 0)
        }
    }

    /**
     * Premium users save at once; others first see SavePhotoDialog, which saves through its
     * callback.
     */
    private fun savePhoto() {
        if (prefs.isPremium) {
            savePhotoToGallery()
        } else {
            val dialog = SavePhotoDialog.newInstance().apply {
                setSavePhotoCallback(object : SavePhotoDialog.SavePhotoCallback {
                    override fun savePhoto() {
                        savePhotoToGallery()
                    }
                })
            }
            dialog.showSafe(supportFragmentManager, SavePhotoDialog::class.java.simpleName)
        }
    }

    /**
     * Writes the engine's current image as a JPEG through MediaStore and opens the share screen
     * with its URI.
     */
    private fun savePhotoToGallery() {
        val c = Calendar.getInstance()
        // Date fields are not zero padded, so month 3 and day 5 appear as 35.
        val fileName =
            "${c[Calendar.YEAR]}${c[Calendar.MONTH] + 1}${c[Calendar.DAY_OF_MONTH]}${c[Calendar.HOUR_OF_DAY]}${c[Calendar.MINUTE]}${c[Calendar.SECOND]}.jpg"
        val bitmap = Anylighter.instance!!.getCurrentBitmap()
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // From API level Q the file goes to the Pictures folder and stays pending until
            // written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES
                )
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        val uri =
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        uri?.let { outputUri ->
            contentResolver.openOutputStream(outputUri)?.use { f ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, f)
                f.flush()
                f.close()
                // The image is written, so it no longer needs to be hidden from other apps
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    contentResolver.update(outputUri, contentValues, null, null)
                }
            }
        }
        startActivity(uri?.let { ShareActivity.newIntent(this, it) })
    }

    /**
     * Registers the interstitial listener, initialises the ad SDK with the key from resources for
     * interstitial and rewarded video, and starts loading an interstitial for onItemClick to show.
     */
    private fun setUpIronSource() {
        IronSource.setInterstitialListener(IronSourceInterstitialListener())
        IronSource.init(
            this,
            getString(R.string.iron_source_key),
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.REWARDED_VIDEO
        )
        IronSource.loadInterstitial()
    }
}

package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.menu.BottomMenuIconSelectionContent
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.safe
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuIconSelectionAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.braronia.photo.editor.view.SeekBarRangedView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.hypot

@AndroidEntryPoint
class PhotoActivity : BaseActivity<PhotoViewModel, ActivityPhotoBinding>(PhotoViewModel::class), BaseRecyclerItemClickListener<BottomMenuItem>, DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    /**
     * Main steps through whole-photo edits, and Sub steps through edits inside the open feature.
     * indexOfHistory refers to whichever mode is active.
     */
    private enum class HistoryMode {
        Main, Sub
    }

    /**
     * Index 0 is always the "Original" entry of the active history.
     */
    private var indexOfHistory = 0
    private var historyMode: HistoryMode? = null
    var needInitDraws = false
    var needUpdatePhotoParams = false
    private var needRemainPhotoTransform = false
    var curFeature: String? = null
    private var selectedTransform = false
    private var touchProcess = false
    private var selectedMakeupEyeColor = false
    private var landmarkChangeMode = false
    private var changeFaceMode = false

    private var photoInView: PhotoInContainer? = null
    private lateinit var allFaceRects : MutableList<RectF>
    private var viewState: ImageViewState? = null

    private var touchPointerIdPrimary = 0
    private var touchPointerIdSecondary = 0
    private var colorIndex = 0
    var eyeColorPupils : IntArray? = null
    private var hairDoubleColorIndex = 0
    private var hairSingleColorIndex = 0
    private var lipColorTextureIndex = 0
    private var contourHighlightIndex  = 0
    private var contourShadowIndex = 0
    private var eyeBrowsShape = 0f
    private var selIndex = 0
    private var strength = 0f

    private var distanceTouch = 0f
    private var touchWaitingNext = false
    private var reshapeRadius = 0f
    private var gliiterPaint = false
    private var hairPaint = false
    private var hairErase = false
    private var backgroundPaint = false
    private var backgroundErase = false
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
    private var bodyHeightCenterPos : PointF? = null
    private var bodyHeightSize = 0f
    private var faceRelightLightPos : PointF? = null
    private var faceRelightRadius = 0f
    private var backgroundBorderStrength = 0f
    private var backgroundBlurStrength = 0f
    private var backgroundIsGallery = false
    private var backgroundTranslation : PointF? = null
    private var backgroundScale = 0f
    private var blurCenter: PointF? = null
    private var blurInsideRadius = 0
    private var blurOutsideRadius = 0
    private var blurRadiusDistance = 0
    private var sizeStrength = 0f
    private var blemishCenter0: PointF? = null
    private var blemishCenter1: PointF? = null
    private var selTransformType : TransformType? = null
    var curResult: Bitmap? = null

    private var faceLandmarks : List<PointF>? = null
    private var opacityStrength = 1f
    private var selectedEyebrows = false
    private var selectedEyes = false

    private var strengthAdjust : FloatArray? = null

    private var groupEffectIndex = 0
    private var groupEffectStrength = 0f
    private var groupEffectStrengthType: GroupEffectStrengthType? = null
    /**
     * Centered maps the slider as (value + 50) / 100, and Linear maps it as value / 100.
     */
    enum class GroupEffectStrengthType{
        Centered,
        Linear
    }

    /**
     * Crop keeps a separate undo history from the other transform types.
     */
    enum class TransformType{
        None,
        Crop,
        Rotate,
        Mirror,
        Reset,
    }

    private var subHistoryFaceIndex = mutableListOf<Int>()

    @Inject
    lateinit var prefs: Prefs

    /**
     * These flags gate the onChanged commits. The first onChanged after a flag is cleared only
     * sets it and commits nothing.
     */
    private var needUpdateBySeek1 = false
    private var needUpdateBySeek2 = false
    private var needUpdateBySeek3 = false

    private var transformItem: BottomMenuItem? = null
    private lateinit var bottomMenuAdapter: BottomMenuAdapter
    private lateinit var tipMainHistory: MutableList<String>
    private lateinit var tipSubHistory: MutableList<String>
    private lateinit var subHistoryParams: MutableList<Any>
    private lateinit var bottomMenuIconSelectionAdapter: BottomMenuIconSelectionAdapter

    override fun init() {
        // Finishing and returning here keeps every Anylighter.instance!! below from running
        // without an instance.
        if(Anylighter.instance == null)
        {
            finish()
            return
        }

        binding.vm = getViewModel()
        setUpIronSource()

        binding.ivOffScreen.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    var selFaceIndex = -1
                    // The touch point is converted to source bitmap coordinates, the same space
                    // the face rects are stored in.
                    val srcPoint = binding.ivPhoto.viewToSourceCoord(event.x, event.y)!!
                    // When rects overlap, the first one in list order wins.
                    for (rect in allFaceRects) {
                        if (rect.contains(srcPoint.x, srcPoint.y)) {
                            selFaceIndex = allFaceRects.indexOf(rect)
                            break
                        }
                    }
                    if (selFaceIndex >= 0) {
                        changeFaceMode = false
                        showOffScreen(false)
                        // Leaving landmark mode here replaces the landmark overlay with the plain
                        // current bitmap before the face switches.
                        if(landmarkChangeMode){
                            landmarkChangeMode = false
                            binding.ivLandmark.isActivated = false
                            curResult = Anylighter.instance!!.currentBitmap
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                        // onFaceChaned runs only when a different face is picked. Picking the
                        // current face just closes the picker.
                        if(selFaceIndex != Anylighter.instance!!.selFace) {
                            onFaceChaned(selFaceIndex)
                        }
                    }
                }
                // Every event is consumed, including taps outside any face. Those taps leave the
                // picker open and do not reach views beneath it.
                return true
            }

        })

        binding.vPickFace.setOnClickListener{
            changeFaceMode = true
            // The local name refers to the same list object as the field. Clearing and refilling
            // it in place updates what the ivOffScreen touch listener reads.
            val allFaceRects = allFaceRects
            val faceRects = Anylighter.instance!!.nativeGetAllFaceRects()
            // The native call returns four ints per face: x, y, width, height. Width and height
            // are added to give right and bottom, so 10, 20, 100, 120 becomes RectF(10, 20, 110,
            // 140). A trailing incomplete group is dropped by the integer division.
            val rectCount = faceRects.size / 4
            allFaceRects.clear()

            for (i in 0 until rectCount) {
                val left = faceRects[4*i+0].toFloat()
                val top = faceRects[4*i+1].toFloat()
                val right = faceRects[4*i+2].toFloat() + left
                val bottom = faceRects[4*i+3].toFloat() + top
                allFaceRects.add(RectF(left, top, right, bottom))
            }
            val resource = AppUtils.generateFaceRects(Anylighter.instance!!.currentBitmap,
                allFaceRects,
                Anylighter.instance!!.selFace,
                photoInView!!,
                binding.root.width,
                binding.root.height)
            binding.ivOffScreen.setImageBitmap(resource)
            showOffScreen(true)
        }

        initHistory()
        needInitDraws = false
        // The first onReady updates photoInView. The flags are reset so a re-run of init starts
        // from the default state.
        needUpdatePhotoParams = true
        needRemainPhotoTransform = true
        selectedTransform = false
        selectedMakeupEyeColor = false
        landmarkChangeMode = false

        visible(binding.ivCircle0, false)
        visible(binding.ivCircle0, false)
        visible(binding.ivConnectShape, false)
        visible(binding.ivCircleOverlay, false)
        visible(binding.pbWaiting, false)
        visible(binding.tvSelectFace, false)

        val faceCount = Anylighter.instance!!.faceCount()
        visible(binding.vPickFace, faceCount > 1)
        visible(binding.ivLandmark, faceCount > 0)
        binding.tvFaceCount.text = "$faceCount"
        FirebaseCrashlytics.getInstance().log("FaceCount = $faceCount")
        // With more than one face, the picker button is shown and changeFaceMode starts true. The
        // first onReady then clicks vPickFace, which opens the picker at once.
        changeFaceMode = faceCount > 1
        showOffScreen(false)

        // photo background: gradient of the two most used colors
        val arrMostUsedTwoColors = Anylighter.instance!!.nativeGetMostUsedTwoColors()
        // The array holds six ints: three components for the first colour, then three for the
        // second. Each triple becomes a hex string. parseColor throws IllegalArgumentException if
        // the result is not a valid colour string.
        val firstColor = Color.parseColor("#" + AppUtils.getHexColorString(arrMostUsedTwoColors[0], arrMostUsedTwoColors[1], arrMostUsedTwoColors[2]))
        val secondColor = Color.parseColor("#" + AppUtils.getHexColorString(arrMostUsedTwoColors[3], arrMostUsedTwoColors[4], arrMostUsedTwoColors[5]))
        val gd = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(firstColor, secondColor))
        binding.ivPhoto.background = gd

        curResult = Anylighter.instance!!.currentBitmap
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))

        getViewModel().loadMenuContentsFromJson(this)
        getViewModel().isPremium = prefs.initResponse?.isPremium.safe(false)

        bottomMenuAdapter.setOnItemClickListener(this)
        updateMenuItems(getViewModel().generateBottomMenuItems(resources),0)

        bottomMenuIconSelectionAdapter.setOnItemClickListener(object : BaseRecyclerItemClickListener<BottomMenuIconSelectionContent>{
            override fun onItemClick(item: BottomMenuIconSelectionContent) {
                // The icon click is mapped to its position in the adapter before being handled.
                val index = bottomMenuIconSelectionAdapter.getIndex(item)
                onMenuIconClick(index)
            }
        })

        binding.ivPhoto.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener{
            override fun onReady() {
                // PhotoInContainer is created once, on the first ready image, and reused after
                // that.
                if(photoInView == null)
                    photoInView = PhotoInContainer(binding.ivPhoto)
                // initDraws only ever runs after photoInView has been updated on the same load.
                if(needUpdatePhotoParams)
                {
                    photoInView!!.update()
                    needUpdatePhotoParams = false
                    if(needInitDraws)
                    {
                        initDraws()
                        needInitDraws = false
                    }
                }
                // While needRemainPhotoTransform is true, every load reapplies the last saved
                // scale and center. This keeps the user's zoom and pan when the bitmap is swapped.
                // When it is false, the fresh default state becomes the new viewState and the flag
                // is re-armed, so only that one load adopts the default view.
                if(needRemainPhotoTransform)
                {
                    if(viewState!=null)
                        binding.ivPhoto.setScaleAndCenter(viewState!!.scale, viewState!!.center)
                }
                else
                {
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
            // viewState follows every zoom and pan so the next reload can restore it. Blemish
            // markers are redrawn so they keep tracking the image.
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

        binding.tvApply.setOnClickListener {
            FirebaseCrashlytics.getInstance().log("Apply")
            savePhoto()
        }

        binding.ivPhoto.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (binding.ivPhoto.isReady && event != null) {
                    // touchProcess is reset for each event. Unless something sets it during this
                    // event, the event falls through to the image view's own pan and zoom handling
                    // below.
                    touchProcess = false
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            touchWaitingNext = true
                            // -1 marks "no pointer" for both ids. The move and up branches test
                            // against it.
                            touchPointerIdPrimary = event.getPointerId(0)
                            touchPointerIdSecondary = -1
                            onPhotoSingleTouchBegin(event.x, event.y)
                        }
                        MotionEvent.ACTION_POINTER_DOWN -> {
                            val downTime = event.eventTime - event.downTime //in ms
                            // A second finger starts a two-finger scale only if it lands within 50
                            // ms of the first touch-down. A later second finger leaves
                            // touchPointerIdSecondary at -1, so moves keep going down the
                            // single-touch path.
                            if (event.pointerCount == 2 && downTime <= 50) {
                                touchPointerIdSecondary =
                                    event.getPointerId(if (touchPointerIdPrimary == event.getPointerId(0)) 1 else 0)

                                val firstTouchX = event.getX(0)
                                val firstTouchY = event.getY(0)
                                val secondTouchX = event.getX(1)
                                val secondTouchY = event.getY(1)
                                val distance = hypot(secondTouchX - firstTouchX, secondTouchY - firstTouchY)
                                // This is the baseline finger distance. Each later move reports
                                // scale as the current distance over this one. For example, 200 px
                                // at the start and 300 px now gives 1.5.
                                distanceTouch = distance
                                val centerPoint = PointF((firstTouchX+secondTouchX)/2, (firstTouchY+secondTouchY)/2)
                                onPhotoScaleBegin(centerPoint)
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            if (touchPointerIdPrimary != -1 && touchPointerIdSecondary == -1) {
                                // For the first 50 ms after touch-down, moves are swallowed to
                                // leave time for a second finger. The move that crosses 50 ms only
                                // clears the flag and is not forwarded, so the stroke starts on
                                // the next move.
                                if (touchWaitingNext) {
                                    if (event.eventTime - event.downTime > 50) {
                                        touchWaitingNext = false
                                    }
                                } else {
                                    val touchMovePrimaryPointerIndex =
                                        event.findPointerIndex(touchPointerIdPrimary)
                                    // If the primary pointer is missing from this event, the
                                    // stroke ends. Both ids are set to -1 so further moves are
                                    // ignored until the next ACTION_DOWN.
                                    if (touchMovePrimaryPointerIndex >= 0) {
                                        val touchX = event.getX(touchMovePrimaryPointerIndex)
                                        val touchY = event.getY(touchMovePrimaryPointerIndex)
                                        onPhotoSingleTouchMove(touchX, touchY)
                                    } else {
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

                                // If either tracked pointer is missing, the scale gesture ends.
                                // Both ids are reset so the remaining finger does not restart a
                                // stroke.
                                if (touchMovePrimaryPointerIndex >= 0 && touchMoveSecondaryPointerIndex >= 0) {
                                    val firstTouchX = event.getX(touchMovePrimaryPointerIndex)
                                    val firstTouchY = event.getY(touchMovePrimaryPointerIndex)
                                    val secondTouchX = event.getX(touchMoveSecondaryPointerIndex)
                                    val secondTouchY = event.getY(touchMoveSecondaryPointerIndex)
                                    val distance = hypot(secondTouchX - firstTouchX, secondTouchY - firstTouchY)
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
                            if (touchPointerIdPrimary != -1 && touchPointerIdSecondary == -1) {
                                onPhotoSingleTouchEnd()
                            } else if (touchPointerIdPrimary != -1 && touchPointerIdSecondary != -1) {
                                onPhotoScaleEnd()
                            }
                            // Both ids are cleared after up or cancel, whichever branch ended the
                            // gesture.
                            touchPointerIdPrimary = -1
                            touchPointerIdSecondary = -1
                        }
                        else -> {
                        }
                    }
                    if (!touchProcess) {
                        return binding.ivPhoto.onTouchEvent(event)
                    }
                    return true
                }
                // Before the image is ready, touches are not consumed.
                return false
            }
        })

        selectedEyes = false
        selectedEyebrows = false

        binding.apply {
            lifecycleOwner = this@PhotoActivity
            adapter = bottomMenuAdapter
            tabLayoutSelections.setTabRippleColor(null)

            ivPageBack.setOnClickListener {
                finish()
            }

            ivLandmark.setOnClickListener {
                // The landmark toggle works only when a face exists and no feature is open.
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
                // Save is ignored while a feature or a landmark edit is open. The Apply button
                // saves without this check.
                if(curFeature == null && !landmarkChangeMode)
                    savePhoto()
            }

            vPrevious.setOnClickListener {
                // Undo goes first to landmark edits, then to transforms (crop has its own
                // history), then to main or sub history. The matching restore runs after the index
                // moves so the controls reflect that step.
                FirebaseCrashlytics.getInstance().log("Undo")
                if (landmarkChangeMode) {
                    updateLandmarksChange(-1, true)
                } else if (selectedTransform) {
                    if(selTransformType == TransformType.Crop){
                        updateCropHistory(-1, true)
                        restoreCropParams()
                    }
                    else {
                        updateTransformHistory(-1, true)
                        restoreTransformParams()
                    }
                }
                else {
                    updateHistory(-1, true)
                    if(historyMode == HistoryMode.Sub)
                        restoreSubFeatureParams()
                }
            }

            vNext.setOnClickListener {
                // Redo uses the same order as undo, stepping forward by one.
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
                    // Actions 0 and 1 are ACTION_DOWN and ACTION_UP. Holding vSlide shows a
                    // comparison image: the current bitmap in transform mode, the landmarks with
                    // -1 in landmark mode, and otherwise mainOriginal. Outside landmark mode, the
                    // press backs up the current result so that release can bring it back with
                    // restoreBackup. Landmark mode takes no backup. On release it regenerates the
                    // overlay, passing selIndex.
                    when(event?.action){
                        0 -> {
                            curResult = if(selectedTransform){
                                Anylighter.instance!!.backupCurrent()
                                Anylighter.instance!!.currentBitmap
                            } else if (landmarkChangeMode) {
                                AppUtils.generateLandmarksBitmap(
                                    Anylighter.instance!!.currentBitmap,
                                    Anylighter.instance!!.facialLanmarks,
                                    -1)
                            } else {
                                Anylighter.instance!!.backupCurrent()
                                Anylighter.instance!!.mainOriginal
                            }
                            // The blur circles are drawn over both the pressed and released images
                            // so they stay visible.
                            if(curFeature == BottomMenuTools.BLUR.type)
                                curResult = AppUtils.generateConcentricCicleBitmap(curResult, blurCenter, blurInsideRadius, blurOutsideRadius)
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                        1 -> {
                            curResult = if(landmarkChangeMode) {
                                AppUtils.generateLandmarksBitmap(
                                    Anylighter.instance!!.currentBitmap,
                                    faceLandmarks,
                                    selIndex)
                            } else {
                                Anylighter.instance!!.restoreBackup()
                            }
                            if(curFeature == BottomMenuTools.BLUR.type)
                                curResult = AppUtils.generateConcentricCicleBitmap(curResult, blurCenter, blurInsideRadius, blurOutsideRadius)
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                    }
                    return true
                }
            })

            ivBack.setOnClickListener {
                // Inside the transform submenu, Back returns to the transform item list and ends
                // the crop instead of going to the parent menu.
                if(selectedTransform)
                {
                    getViewModel().setSelectedMenuType(BottomMenuTools.TRANSFORM.type)
                    updateMenuItems(transformItem!!.bottomMenuItems,0)
                    visible(ivBack, false)
                    bottomMenuAdapter.setUnselectedAll()
                    finishCrop()
                }
                else
                {
                    val scrollPos = getViewModel().scrollPositionForParent
                    val parentMenuItems = getViewModel().menuItemsForParent
                    visible(ivBack, getViewModel().parentBottomMenuType.value!=null)
                    updateMenuItems(parentMenuItems, scrollPos)
                }
            }

            ivCancel.setOnClickListener {
                FirebaseCrashlytics.getInstance().log("${getViewModel().selectedBottomMenuType.value}Cancel")
                bottomMenuAdapter.setSelectedItem(null)
                getViewModel().setSelectedMenuType(null)
                clearBottomMenuContent()
                // Cancel and approve run the same menu reset and differ only in the argument
                // passed to finishTransform or finishSubFeature.
                if(selectedTransform)
                {
                    getViewModel().setParentBottomMenuType(BottomMenuTools.TRANSFORM.type)
                    val scrollPos = getViewModel().scrollPositionForParent
                    val parentMenuItems = getViewModel().menuItemsForParent
                    visible(ivBack, getViewModel().parentBottomMenuType.value!=null)
                    updateMenuItems(parentMenuItems, scrollPos)
                    finishTransform(false)
                }
                else if(curFeature!=null)
                {
                    finishSubFeature(false)
                }
            }

            ivApprove.setOnClickListener {
                FirebaseCrashlytics.getInstance().log("${getViewModel().selectedBottomMenuType.value}Confirm")
                bottomMenuAdapter.setSelectedItem(null)
                getViewModel().setSelectedMenuType(null)
                clearBottomMenuContent()
                if(selectedTransform)
                {
                    getViewModel().setParentBottomMenuType(BottomMenuTools.TRANSFORM.type)
                    val scrollPos = getViewModel().scrollPositionForParent
                    val parentMenuItems = getViewModel().menuItemsForParent
                    visible(ivBack, getViewModel().parentBottomMenuType.value!=null)
                    updateMenuItems(parentMenuItems, scrollPos)
                    finishTransform(true)
                }
                else if(curFeature!=null)
                {
                    finishSubFeature(true)
                }
            }

            ivGlitterPaint.setOnClickListener {
                when(curFeature){
                    BottomMenuMain.GLITTER.type -> {
                        // Glitter paint and remove are set explicitly. They take no backup and
                        // show no mask.
                        gliiterPaint = true
                        binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
                        binding.ivGlitterRemove.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_dark), PorterDuff.Mode.SRC_IN)
                    }
                    BottomMenuMakeUp.HAIRCOLOR.type -> {
                        // Hair paint and erase are exclusive toggles that share one backup. The
                        // backup is taken and the mask shown only when one mode turns on while the
                        // other is off. Switching directly between them keeps the mask. Turning
                        // the active mode off restores the backup, which is the image from before
                        // the mask.
                        hairPaint = !hairPaint
                        if(hairPaint) {
                            binding.ivGlitterPaint.setColorFilter(ContextCompat.getColor(this@PhotoActivity, R.color.main_color_pink), PorterDuff.Mode.SRC_IN)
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
                            curResult = Anylighter.instance!!.restoreBackup()
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                    }
                    BottomMenuMain.BACKGROUND.type -> {
                        // Background paint and erase follow the same backup rule as hair paint and
                        // erase.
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

            seekBar1.setActionCallback(object : SeekBarRangedView.SeekBarRangedChangeCallback {
                override fun onChanged(selectedValue: Int) {
                    if (getViewModel().selectedBottomMenuType.value == null) return
                    if(curFeature == null) return
                    // Group effects and all other features share needUpdateBySeek1. A release
                    // commits only once the flag is already set.
                    if (groupEffectsNamesOrdered.contains(curFeature)) {
                        if (needUpdateBySeek1) {
                            commitGroupEffect()
                        } else {
                            needUpdateBySeek1 = true
                        }
                    }
                    else if (needUpdateBySeek1) {
                        when (curFeature) {
                            // For brush-size features, release only hides the size preview circle.
                            // Nothing is committed here.
                            BottomMenuMain.RESHAPE.type,
                            BottomMenuMain.REMOVAL.type,
                            BottomMenuTools.B_W_REGION.type,
                            BottomMenuTools.MATTE_REGION.type,
                            BottomMenuTools.SMOOTH_REGION.type,
                            BottomMenuTools.SHARPEN_REGION.type,
                            BottomMenuBody.PAINT_SKIN.type,
                            BottomMenuMain.GLITTER.type,
                            BottomMenuMakeUp.HAIRCOLOR.type -> {
                                visible(binding.ivCircle0, false)
                            }
                            BottomMenuTools.BLUR.type -> {
                                // Blur is rendered on release. The circles are drawn over it, and
                                // then the result is committed.
                                curResult = Anylighter.instance!!.blurEffectShow(blurCenter, blurInsideRadius, blurOutsideRadius)
                                curResult = AppUtils.generateConcentricCicleBitmap(
                                    curResult,
                                    blurCenter,
                                    blurInsideRadius,
                                    blurOutsideRadius
                                )
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                                commitEffect()
                            }
                            BottomMenuFace.FACE_BLEMISH.type -> {
                                // Blemish radius maps sizeStrength 0..1 to 0.2..1.0, then
                                // multiplies by minSize / 8. For example, minSize 800 at 0.5 gives
                                // 0.6 * 100 = 60, and toInt truncates any fraction.
                                val adjustRadius =
                                    0.2f + sizeStrength * 0.8f
                                val radius =
                                    adjustRadius * Anylighter.instance!!.minSize / 8f
                                curResult = Anylighter.instance!!.showBlemishEffect(blemishCenter0,
                                    blemishCenter1,
                                    radius.toInt())
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                                commitEffect()
                            }
                            else -> {
                                commitEffect()
                            }
                        }
                    } else {
                        needUpdateBySeek1 = true
                    }
                }
                override fun onChanging(selectedValue: Int) {
                    if (curFeature == null) return
                    if (groupEffectsNamesOrdered.contains(curFeature)) {
                        // Centered maps selectedValue 0 to 0.5 and 50 to 1.0. Linear maps 50 to
                        // 0.5. groupEffectStrengthType is set in initSubHistory, so the !!
                        // requires a group-effect feature to have been opened through it first.
                        var newGroupEffectStrength = when(groupEffectStrengthType!!){
                            GroupEffectStrengthType.Centered -> (selectedValue + 50f) / 100f
                            GroupEffectStrengthType.Linear -> (selectedValue / 100f)
                        }
                        // onChanging fires on every drag step. Rendering only when the mapped
                        // value actually differs avoids repeating the same native call. The other
                        // features below follow the same pattern.
                        if(newGroupEffectStrength != groupEffectStrength) {
                            groupEffectStrength = newGroupEffectStrength
                            curResult = Anylighter.instance!!.groupEffect(groupEffectIndex, groupEffectStrength)
                            binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                        }
                        return
                    }
                    when (curFeature) {
                        BottomMenuFace.FACE_NOSE.type -> {
                            // Each selIndex keeps its own nose value. All four are passed so that
                            // moving one slider keeps the others. An unknown selIndex returns
                            // without rendering.
                            val newFloat = (selectedValue + 50f) / 100f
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
                            // strength is a single field shared by many features. The comparison
                            // is against whatever the last feature stored there.
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                curResult = Anylighter.instance!!.faceEyebrowStyle(selIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        "EyeSize" -> {
                            // Eye size uses the same per-selIndex storage as the nose sliders,
                            // with three values.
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
                            // Lip size uses the same per-selIndex storage as the nose sliders,
                            // with three values.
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
                                curResult = Anylighter.instance!!.makeupLipColor(selIndex, lipColorTextureIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.EYES.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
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
                                curResult = Anylighter.instance!!.filterEffect(selIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMain.RESHAPE.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != reshapeRadius){
                                reshapeRadius = newFloat
                                // reshapeRadius 0..1 maps to 0.2..1.0 times minSize / 2. minSize
                                // 1000 gives a radius from 100 to 500. Only the preview circle is
                                // drawn here.
                                val standardRadius = 0.2f + reshapeRadius * 0.8f
                                val radius = standardRadius * Anylighter.instance!!.minSize / 2f
                                showSizeCircle(radius)
                            }
                        }
                        BottomMenuMain.REMOVAL.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                // Removal scales by maxSize / 20. maxSize 2000 gives 20 at
                                // strength 0 and 100 at strength 1.
                                val standardRadius = 0.2f + strength * 0.8f
                                val radius = standardRadius * Anylighter.instance!!.maxSize / 20f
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
                                // Region brushes scale by minSize / 10. minSize 1000 at 0.5 gives
                                // 0.6 * 100 = 60. The radius is passed unscaled.
                                val standardRadius = 0.2f + sizeStrength * 0.8f
                                val radius = standardRadius * Anylighter.instance!!.minSize / 10f
                                showSizeCircle(radius)
                            }
                        }
                        BottomMenuTools.BLUR.type -> {
                            val newFloat = (selectedValue / 100f)
                            // The outer blur radius may not drop below the inner one. leastFloat
                            // is the inner radius as a fraction of half maxSize. With maxSize 2000
                            // and an inner radius of 200, leastFloat is 0.2. A slider value of 0.5
                            // then gives an outer radius of 500 and a distance of 300. Values
                            // below 0.2 are ignored and leave sizeStrength unchanged.
                            val leastFloat = blurInsideRadius / (Anylighter.instance!!.maxSize/2f)
                            if(newFloat != sizeStrength && newFloat >= leastFloat){
                                sizeStrength = newFloat
                                blurOutsideRadius = (sizeStrength * (Anylighter.instance!!.maxSize/2f)).toInt()
                                blurRadiusDistance = blurOutsideRadius - blurInsideRadius
                                // While dragging, only the circles are drawn over currentBitmap.
                                // The blur itself is rendered on release in seekBar1's onChanged.
                                curResult = AppUtils.generateConcentricCicleBitmap(Anylighter.instance!!.currentBitmap, blurCenter, blurInsideRadius, blurOutsideRadius)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuFace.FACE_BLEMISH.type -> {
                            val newFloat = (selectedValue / 100f)
                            // Dragging the blemish size only redraws the markers. The effect is
                            // rendered on release.
                            if(newFloat != sizeStrength){
                                sizeStrength = newFloat
                                showBlemishMarkers()
                            }
                        }
                        BottomMenuBody.HEIGHT.type -> {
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
                                curResult = Anylighter.instance!!.faceRelightShow(faceRelightRadius, faceRelightLightPos, colorIndex, strength)
                                binding.ivPhoto.setImage(ImageSource.bitmap(curResult!!))
                            }
                        }
                        BottomMenuMakeUp.HAIRCOLOR.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != sizeStrength){
                                sizeStrength = newFloat
                                val standardRadius = 0.2f + sizeStrength * 0.8f
                                // The hair brush uses minSize / 20 and then multiplies by
                                // photoInView's scale before showSizeCircle. The region brushes
                                // above pass the unscaled radius.
                                val radius = standardRadius * Anylighter.instance!!.minSize / 20f
                                showSizeCircle(radius * photoInView!!.scale)
                            }
                        }
                        BottomMenuMain.BACKGROUND.type -> {
                            // For the background, seekBar1 controls border strength, seekBar2
                            // controls blur strength, and seekBar3 controls brush size.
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
                            // Adjust uses the Centered mapping. It shares groupEffectStrength with
                            // the group effects, so the comparison is against the last value
                            // either one stored.
                            val newFloat = (selectedValue + 50f) / 100f
                            if(newFloat != groupEffectStrength){
                                groupEffectStrength = newFloat
                                // Each adjust slot keeps its own strength at selIndex.
                                // strengthAdjust must be allocated, and selIndex must be within
                                // its size.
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

            seekBar2.setActionCallback(object : SeekBarRangedView.SeekBarRangedChangeCallback{
                override fun onChanged(selectedValue: Int) {
                    if (getViewModel().selectedBottomMenuType.value == null) return
                    if (curFeature == null) return
                    when (curFeature) {
                        BottomMenuMakeUp.EYEBROWS.type,
                        BottomMenuMakeUp.HAIRCOLOR.type,
                        BottomMenuMain.BACKGROUND.type -> {
                            // seekBar2 commits only for these three features. The first onChanged
                            // only sets needUpdateBySeek2.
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
                        BottomMenuMain.GLITTER.type,
                        BottomMenuTools.B_W_REGION.type,
                        BottomMenuTools.MATTE_REGION.type,
                        BottomMenuTools.SMOOTH_REGION.type,
                        BottomMenuTools.SHARPEN_REGION.type,
                        BottomMenuBody.PAINT_SKIN.type -> {
                            // Opacity is only recorded here. Nothing is rendered while dragging.
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != opacityStrength){
                                opacityStrength = newFloat
                            }
                        }
                        BottomMenuMakeUp.HAIRCOLOR.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != opacityStrength){
                                opacityStrength = newFloat
                                // The colour comes from the single-colour index when selIndex is
                                // 0, and from the double-colour index otherwise.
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

            seekBar3.setActionCallback(object : SeekBarRangedView.SeekBarRangedChangeCallback{
                override fun onChanged(selectedValue: Int) {
                    if (getViewModel().selectedBottomMenuType.value == null) return
                    // seekBar3 never commits. Release only hides the circle for the background
                    // feature.
                    if (needUpdateBySeek3) {
                        if (curFeature == BottomMenuMain.BACKGROUND.type) {
                            visible(binding.ivCircle0, false)
                        }
                    } else {
                        needUpdateBySeek3 = true
                    }
                }
                override fun onChanging(selectedValue: Int) {
                    when (curFeature) {
                        BottomMenuMain.BACKGROUND.type -> {
                            val newFloat = (selectedValue / 100f)
                            if(newFloat != strength){
                                strength = newFloat
                                val standardRadius = 0.2f + strength * 0.8f
                                // The background brush uses maxSize / 20, scaled by photoInView
                                // like the hair brush.
                                val radius = standardRadius * Anylighter.instance!!.maxSize / 20f
                                showSizeCircle(radius * photoInView!!.scale)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Main history restarts with a single "Original" entry at index 0. Sub-feature state is
     * cleared and no feature is open.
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

    private fun initSubHistory(menuName: String, listParams: Array<Any>) {
        // The native sub-history is prepared first. Index 0 of tipSubHistory, subHistoryParams and
        // subHistoryFaceIndex then all describe the same "Original" step. The three lists stay
        // aligned by index.
        Anylighter.instance!!.nativePrepareSubHistory()
        curFeature = menuName
        tipSubHistory.clear()
        tipSubHistory.add("Original")
        subHistoryParams.clear()
        // The whole array is stored as one element, so each history step holds one parameter set.
        subHistoryParams.add(listParams)
        historyMode = HistoryMode.Sub
        indexOfHistory = 0
        subHistoryFaceIndex.clear()
        // The face selected when the feature opens is recorded for step 0.
        subHistoryFaceIndex.add(Anylighter.instance!!.selFace)
        if(groupEffectsNamesOrdered.contains(curFeature)){
            // Group effect indices are 1-based positions in groupEffectsNamesOrdered, and 4 and 5
            // are skipped. Position 0 gives 1, position 2 gives 3, and position 3 gives 4, which
            // becomes 6. Position 4 gives 7. The value goes straight to groupEffect, so reordering
            // that list changes which effect each feature renders.
            groupEffectIndex = groupEffectsNamesOrdered.indexOf(curFeature) + 1
            if(groupEffectIndex > 3)
                groupEffectIndex += 2
            // Only the features named here use the Linear slider mapping. Every other group effect
            // uses Centered, which onChanging applies as (selectedValue + 50) / 100.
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

}

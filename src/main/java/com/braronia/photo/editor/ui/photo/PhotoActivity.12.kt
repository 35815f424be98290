package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.data.model.menu.BottomMenuItemState
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuReshape
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTransform
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.clone
import com.braronia.photo.editor.extensions.clonePointF
import com.braronia.photo.editor.extensions.showSafe
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.error.ErrorDialog
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ironsource.mediationsdk.IronSource
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(),
    BaseRecyclerItemClickListener, DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    enum class TransformType {
        None, Crop, Rotate, Mirror, Reset
    }

    @Inject
    lateinit var prefs: Prefs

    private val bottomMenuAdapter = BottomMenuAdapter(this)

    var selPupilIndex = 0
    var eyeColorPupils: IntArray? = null
    private var selectedEyebrows = false
    private var selectedEyes = false
    private var selectedMood = false
    private var selectedMakeupEyeColor = false
    private var clickedMenuCount = 0
    private var selectedTransform = false
    private var transformItem: BottomMenuItem? = null
    private var selTransformType: TransformType? = null

    private var faceLandmarks: MutableList<PointF> = mutableListOf()
    private var tipLandmarkHistory: MutableList<String> = mutableListOf()
    private var landmarkHistoryParams: MutableList<Any> = mutableListOf()
    private var indexOfLanmarkHistory = 0
    private var selIndex = -1
    private var backupSelIndex = -1
    private var viewState: ImageViewState? = null
    private var backupViewState: ImageViewState? = null
    var curResult: Bitmap? = null

    var curFeature: String? = null
    private var sizeStrength = 0.5f
    var faceScale = 0f
    private var landmarkChangeMode = false

    /**
     * The chosen face index is set before guidelines are redrawn. Nothing is redrawn when no
     * feature is active.
     */
    private fun onFaceChaned(faceIndex: Int) {
        with(Anylighter.instance!!) {
            selFace = faceIndex
            curFeature?.let { feature ->
                showWaiting()
                GlobalScope.launch {
                    loadingsDialog()
                    val bitmap = AppUtils.drawGuideLines(
                        faceFeatures.getPoints(feature, currentBitmap), currentGuidelineBitmap
                    )
                    // The bitmap is built on a background coroutine, but the view is updated on
                    // the main thread.
                    Handler(Looper.getMainLooper()).post {
                        binding.ivPhoto.setImage(ImageSource.bitmap(bitmap))
                        hideWaiting()
                    }
                }
            }
        }
    }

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
                    // The pupil selection is reset to -1 before new pupil data is calculated.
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
                    // The value returned by prepareFaceRelight is stored in faceScale.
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

    private fun initDraws() {
        when (curFeature) {
            BottomMenuTools.MATTE_REGION.type, BottomMenuTools.SMOOTH_REGION.type,
            BottomMenuTools.SHARPEN_REGION.type, BottomMenuBody.PAINT_SKIN.type -> {
                with(Anylighter.instance!!) {
                    // Maps sizeStrength onto a 0.2–1.0 factor when it lies in 0..1. The default
                    // 0.5 gives 0.6, so with minSize 1000 the circle radius is 1000 / 10 * 0.6 =
                    // 60.
                    val radius = sizeStrength * 0.8f + 0.2f
                    val circleRadius = minSize / 10f * radius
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

    override fun onItemClick(item: BottomMenuItem) {
        FirebaseCrashlytics.getInstance().log(item.type)
        // Menu clicks are ignored while landmarks are being edited.
        if (landmarkChangeMode)
            return
        // calculate click counter
        val isMainMenu =  BottomMenuMain.values().find { it.type == item.type } != null
        var isToolMenu =  BottomMenuTools.values().find { it.type == item.type } != null

        val isFaceMenu =  BottomMenuFace.values().find { it.type == item.type } != null
        val isMakeUpMenu =  BottomMenuMakeUp.values().find { it.type == item.type } != null
        val isBodyMenu =  BottomMenuBody.values().find { it.type == item.type } != null
        val isReshapeMenu =  BottomMenuReshape.values().find { it.type == item.type } != null

        // After this line, isToolMenu is true for an item from any of the listed menu enums, not
        // only the tools menu.
        isToolMenu = isMainMenu || isFaceMenu || isMakeUpMenu || isBodyMenu || isReshapeMenu || isToolMenu

        // Only non-premium users accumulate clicks toward the interstitial.
        if (!prefs.isPremium && isToolMenu) {
            clickedMenuCount++
        }

        // The counter resets only when an ad is actually shown. If no ad is ready or the placement
        // is capped, the count keeps growing past 6.
        if (clickedMenuCount >= 6 && IronSource.isInterstitialReady() &&
            !IronSource.isInterstitialPlacementCapped(getString(R.string.iron_source_interstitial_placement))) {
            clickedMenuCount = 0
            IronSource.showInterstitial(getString(R.string.iron_source_interstitial_placement))
        }

        if (item.type == BottomMenuMain.BACKGROUND.type) {
            // Background images must be loaded before this menu can open. Otherwise an error is
            // shown and the click is dropped.
            if (!Anylighter.instance!!.backgroundImagesAreReady) {
                ErrorDialog.newInstance(
                    getString(R.string.error_title_background_images_not_ready),
                    getString(R.string.error_message_background_images_not_ready),
                    false
                ).showSafe(supportFragmentManager, ErrorDialog::class.java.simpleName)
                return
            }
        }

        // An item without sub-items is a leaf that applies a feature. Any other item opens a
        // submenu.
        if (item.bottomMenuItems.isNullOrEmpty()) {
            // selected source item
            if (isInValidItemClick(item.type)) return
            // In transform mode, leaf clicks go to the crop or transform handlers instead of
            // preparing a feature.
            if (selectedTransform) {
                if (selTransformType == TransformType.Crop) {
                    onCropItemClicked(item)
                } else {
                    onTransformItemClicked(item)
                }
            } else {
                binding.ivBack.visible(false)
                bottomMenuAdapter.setSelectedItem(item)
                viewModel.selectedMenuType = item.type
                showWaiting()
                // Feature preparation runs off the main thread. initDraws and hideWaiting touch
                // views, so they are posted back to the main looper.
                GlobalScope.launch {
                    prepareFeature(item.type)
                    Handler(Looper.getMainLooper()).post {
                        initDraws()
                        hideWaiting()
                    }
                }
            }
        } else {
            with(Anylighter.instance!!) {
                // The face and makeup submenus do nothing when no face was detected.
                if (!hasFace() && (item.type == BottomMenuMain.FACE.type ||
                            item.type == BottomMenuMain.MAKEUP.type)) {
                    return
                }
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
            viewModel.parentBottomMenuType = item.type
            updateMenuItems(item.bottomMenuItems, 0)
            if (item.type == BottomMenuTools.TRANSFORM.type) {
                // Transform hides the back button that was just shown and records itself as the
                // selected menu type.
                binding.ivBack.visible(false)
                viewModel.selectedMenuType = item.type

                transformItem = item
                selectedTransform = true

                initTransformParams(item)
            } else if (item.type == BottomMenuTransform.CROP.type) {
                // All crop sub-items are enabled each time the crop menu opens.
                for (menuItem in item.bottomMenuItems) {
                    menuItem.state = BottomMenuItemState.ENABLED
                }

                initCropParams(item)
            }
        }
    }

    private fun initLandmarksParams() {
        // The selection and a copy of the view state are kept here and restored by
        // finishLandmarkChange when editing ends.
        backupSelIndex = selIndex
        backupViewState = viewState?.run { ImageViewState(scale, center, orientation) }

        selIndex = -1
        faceLandmarks = Anylighter.instance!!.facialLanmarks
        curResult = AppUtils.generateLandmarksBitmap(
            Anylighter.instance!!.currentBitmap, faceLandmarks, selIndex
        )
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

        indexOfLanmarkHistory = 0
        tipLandmarkHistory.clear()
        landmarkHistoryParams.clear()
        tipLandmarkHistory.add("Landmark Original")
        // Entry 0 is the starting state, so undo can always go back to it. The landmarks and view
        // state are copied so that later edits don't change it.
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
     * Moves through the landmark history by offset. Index 0 disables "previous", and enables
     * "next" only when later entries exist. The last index disables "next". With a single entry,
     * index 0 matches first, so both stay disabled.
     */
    private fun updateLandmarksChange(offset: Int, showResult: Boolean) {
        val historySize = tipLandmarkHistory.size
        indexOfLanmarkHistory += offset
        if (indexOfLanmarkHistory == 0) {
            viewModel.previousEnabled = false
            viewModel.nextEnabled = historySize > 1
        } else if (indexOfLanmarkHistory == historySize - 1) {
            viewModel.previousEnabled = true
            viewModel.nextEnabled = false
        } else {
            viewModel.previousEnabled = true
            viewModel.nextEnabled = true
        }

        // Each history entry is an array of [copied landmark list, selIndex, copied view state].
        // The casts below depend on that order.
        if (showResult) {
            (landmarkHistoryParams[indexOfLanmarkHistory] as Array<*>).run {
                (get(0) as MutableList<*>).let {
                    faceLandmarks.clear()
                    for (item in it) {
                        // Points are cloned again so that edits to faceLandmarks never alter the
                        // stored history entry.
                        faceLandmarks.add((item as PointF).clone())
                    }
                }
                selIndex = get(1) as Int
                viewState = get(2) as ImageViewState?
                curResult = AppUtils.generateLandmarksBitmap(
                    Anylighter.instance!!.currentBitmap, faceLandmarks, selIndex
                )
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            }
        }
    }

    private fun commitLandmarkChanges() {
        val historySize = tipLandmarkHistory.size
        // A commit made after undoing drops every entry past the current index. For example, with
        // size 5 and index 2, deletedCount is 2, and index 3 is removed twice.
        if (indexOfLanmarkHistory < historySize - 1) {
            val deletedCount = historySize - indexOfLanmarkHistory - 1
            for (i in 0 until deletedCount) {
                // Removing at the same position each time works because the list shifts left after
                // every removal.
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

        // Offset 1 moves the index onto the entry just added, which is now the last one.
        updateLandmarksChange(1, false)
    }

    private fun finishLandmarkChange() {
        // Landmarks must be handed over before faceLandmarks is cleared below.
        Anylighter.instance!!.updateFacialLandmarks(faceLandmarks)

        indexOfLanmarkHistory = 0
        tipLandmarkHistory.clear()
        landmarkHistoryParams.clear()
        faceLandmarks.clear()

        // Restores the state saved in initLandmarksParams.
        viewState = backupViewState
        selIndex = backupSelIndex

        curResult = Anylighter.instance!!.currentBitmap
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

        updateHistory(0, false)
    }
}

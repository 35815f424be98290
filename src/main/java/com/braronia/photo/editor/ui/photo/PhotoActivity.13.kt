package com.braronia.photo.editor.ui.photo

import android.graphics.Bitmap
import android.graphics.RectF
import androidx.core.graphics.toRect
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuCrop
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTransform
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.extensions.cropImage
import com.braronia.photo.editor.extensions.mirrorImage
import com.braronia.photo.editor.extensions.rotateImage
import com.braronia.photo.editor.extensions.visible
import com.braronia.photo.editor.ui.base.BaseActivity
import com.braronia.photo.editor.ui.base.BaseRecyclerItemClickListener
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.utils.AppUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PhotoActivity : BaseActivity<ActivityPhotoBinding>(),
    BaseRecyclerItemClickListener, DynamicSelectionPagerAdapter.DynamicSelectionCallback {

    private var curFeature: String? = null

    /**
     * Indexes the crop history lists. 0 means the uncropped image.
     */
    private var indexOfCrop = 0
    private var indexOfHistory = 0
    /**
     * Indexes the transform history lists. 0 means the committed bitmap with no transforms.
     */
    private var indexOfTransform = 0

    private var photoInView: PhotoInContainer? = null

    private var selectedTransform = false
    private var transformItem: BottomMenuItem? = null

    private val bottomMenuAdapter: BottomMenuAdapter

    private var needUpdatePhotoParams = false

    /**
     * The image currently shown. It must be set by initTransformParams before crop or transform
     * steps read it.
     */
    private lateinit var curResult: Bitmap

    private var historyMode: HistoryMode = HistoryMode.Main
    private var tipSubHistory: MutableList<String> = mutableListOf()
    private var subHistoryParams: MutableList<Any> = mutableListOf()
    private var subHistoryFaceIndex: MutableList<Int> = mutableListOf()

    private var groupEffectStrength: Float = 0f

    private val cropThumbEdge: Float
    private val cropThumbThick: Float

    private lateinit var cropBitmap: Bitmap

    private var selTransformType: TransformType = TransformType.None
    private var tipTransformHistory: MutableList<String> = mutableListOf()
    // Each entry is an array: [item, transform type] or, for crops, [item, transform type, crop type, crop rect]
    private var transformHistoryParams: MutableList<Any> = mutableListOf()

    private var selCropType: CropType = CropType.CROP_NONE
    private var cropRect: RectF = RectF()
    /**
     * Runs parallel to cropHistoryParams. Entry 0 is always "Crop Original".
     */
    private var tipCropHistory: MutableList<String> = mutableListOf()
    // Each entry is an array: [item, crop type, crop rect]
    private var cropHistoryParams: MutableList<Any> = mutableListOf()

    private fun restoreCropParams() {
        val params = cropHistoryParams[indexOfCrop] as Array<*>
        val item = params[0] as BottomMenuItem
        val type = params[1] as CropType
        selCropType = type
        cropRect = params[2] as RectF
        // CROP_NONE only appears in the "Crop Original" entry at index 0, so nothing is selected
        // there.
        if (type == CropType.CROP_NONE) {
            bottomMenuAdapter.setUnselectedAll()
        } else {
            bottomMenuAdapter.setSelectedItem(item)
        }
    }

    private fun restoreTransformParams() {
        // Entry 0 is the "Original" entry, which has no menu item to select.
        if (indexOfTransform == 0) {
            bottomMenuAdapter.setUnselectedAll()
        } else {
            val params = transformHistoryParams[indexOfTransform] as Array<*>
            val item = params[0] as BottomMenuItem
            bottomMenuAdapter.setSelectedItem(item)
        }
    }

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

    private fun commitCrop(item: BottomMenuItem) {
        tipCropHistory.add("Crop: ${selCropType.type}")
        cropHistoryParams.add(arrayOf(item, selCropType, cropRect))
        updateCropHistory(+1, false)
    }

    private fun initCropParams(item: BottomMenuItem) {
        selTransformType = TransformType.Crop
        selCropType = CropType.CROP_NONE
        indexOfCrop = 0
        tipCropHistory.clear()
        cropHistoryParams.clear()
        // The crop history starts with a full-size rect, so index 0 shows the image before
        // cropping.
        cropRect = RectF(0f, 0f, curResult.width.toFloat(), curResult.height.toFloat())
        tipCropHistory.add("Crop Original")
        cropHistoryParams.add(arrayOf(item, selCropType, cropRect))
        // cropBitmap is the unmasked base for every crop mask. It must be set before any crop item
        // is clicked.
        cropBitmap = Bitmap.createBitmap(curResult)
        updateCropHistory(0, false)
    }

    private fun initTransformParams(item: BottomMenuItem) {
        selTransformType = TransformType.None
        indexOfTransform = 0
        tipTransformHistory.clear()
        transformHistoryParams.clear()
        tipTransformHistory.add("Original")
        transformHistoryParams.add(arrayOf(item, selTransformType))
        needUpdatePhotoParams = true

        // Every transform session starts from the last committed bitmap.
        curResult = Anylighter.instance!!.currentBitmap
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))

        updateTransformHistory(0, false)
    }

    private fun onTransformItemClicked(item: BottomMenuItem) {
        // A second Reset in a row is ignored, so the history never holds two Reset entries back to
        // back.
        if (item.type == BottomMenuTransform.RESET.type && selTransformType == TransformType.Reset) {
            return
        }
        bottomMenuAdapter.setSelectedItem(item)
        var proxy = false
        needUpdatePhotoParams = false
        when (item.type) {
            BottomMenuTransform.ROTATE.type -> {
                // Only a rotation changes the photo's width and height, so only it asks for the
                // photo params to be updated.
                needUpdatePhotoParams = true
                selTransformType = TransformType.Rotate
                curResult = curResult.rotateImage(90f)
                proxy = true
            }
            BottomMenuTransform.MIRROR.type -> {
                selTransformType = TransformType.Mirror
                curResult = curResult.mirrorImage()
                proxy = true
            }
            BottomMenuTransform.RESET.type -> {
                selTransformType = TransformType.Reset
                curResult = Anylighter.instance!!.currentBitmap
                proxy = true
            }
        }

        if (proxy) {
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            commitTransform(item)
        }
    }

    private fun onCropItemClicked(
        item: BottomMenuItem
    ) {
        var proxy = false
        // Clicking the crop type already chosen does nothing. This depends on CropType.type using
        // the same strings as the menu item types.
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
                    proxy = true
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
                    proxy = true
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
                    proxy = true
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
                    proxy = true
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
                    proxy = true
                }
                BottomMenuCrop.CROP_RESET.type -> { // Reset
                    selCropType = CropType.CROP_RESET
                    // A crop reset goes back to the full image that the crop session started from.
                    cropRect = RectF(
                        0f,
                        0f,
                        cropBitmap.width.toFloat(),
                        cropBitmap.height.toFloat()
                    )
                    curResult = Bitmap.createBitmap(cropBitmap)
                    proxy = true
                }
            }

            if (proxy) {
                binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
                commitCrop(item)
            }
        }
    }

    private fun updateCropHistory(indexOffset: Int, showResult: Boolean) {
        val count = tipCropHistory.size
        indexOfCrop += indexOffset
        // Index 0 disables Previous, and Next is enabled only when a later entry exists. The last
        // index disables Next.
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
                // Each entry builds its mask from cropBitmap alone, so only the last entry up to
                // indexOfCrop decides the result. With [Original, 1:1, 16:9] at index 2, only the
                // 16:9 mask is shown.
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

    private fun updateTransformHistory(indexOffset: Int, showResult: Boolean) {
        val count = tipTransformHistory.size
        indexOfTransform += indexOffset
        // Same button rule as the crop history, applied to the transform history.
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
            curResult = Anylighter.instance!!.currentBitmap
            cropBitmap = Bitmap.createBitmap(curResult)
            if (indexOfTransform >= 1) {
                for (i in 1..indexOfTransform) {
                    val params = transformHistoryParams[i] as Array<*>
                    // Steps are replayed in order from the committed bitmap. cropBitmap gets every
                    // step too, so a later crop entry is cut from an image without a mask. For
                    // example, [Original, Rotate, Mirror] at index 2 rotates currentBitmap by 90
                    // degrees and then mirrors it.
                    when (params[1] as TransformType) {
                        TransformType.None -> {}
                        TransformType.Crop -> {
                            val cropType = params[2] as CropType
                            val cropRect = params[3] as RectF
                            if (cropType == CropType.CROP_RESET) {
                                // A crop reset keeps the image from the steps before it and
                                // removes no earlier transforms.
                                curResult = Bitmap.createBitmap(cropBitmap)
                                cropBitmap = Bitmap.createBitmap(cropBitmap)
                            } else {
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
                            // A transform reset drops every earlier step and starts again from the
                            // committed bitmap.
                            curResult = Anylighter.instance!!.currentBitmap
                            cropBitmap = Bitmap.createBitmap(curResult)
                        }
                    }
                }
            }
            needUpdatePhotoParams = true
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        }
    }

    private fun finishCrop() {
        // If no ratio was picked, no transform entry is added and only the button states are
        // refreshed.
        if (selCropType == CropType.CROP_NONE) {
            updateTransformHistory(0, false)
            bottomMenuAdapter.setUnselectedAll()
        } else {
            needUpdatePhotoParams = true
            curResult = cropBitmap.cropImage(cropRect.toRect())
            binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
            tipTransformHistory.add("Crop: ${selCropType.type}")
            // The menu item is taken from the crop history's first entry, which holds the item
            // passed to initCropParams.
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
        // History entries hold cropRect by reference, so it is replaced with a new RectF rather
        // than cleared in place.
        cropRect = RectF()
        tipCropHistory.clear()
        cropHistoryParams.clear()
    }

    private fun finishTransform(
        approve: Boolean
    ) {
        if (approve && selTransformType != TransformType.None) {
            // While a crop is in progress, curResult holds the masked preview, so the committed
            // image is cut from cropBitmap instead.
            if (selTransformType == TransformType.Crop && selCropType != CropType.CROP_NONE) {
                Anylighter.instance!!.commitWithInit(
                    cropBitmap.cropImage(cropRect.toRect())
                )
            } else {
                Anylighter.instance!!.commitWithInit(curResult)
            }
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
        // The crop base is released at the end of each session and rebuilt by the next
        // initCropParams.
        cropBitmap.recycle()
        needUpdatePhotoParams = true
        curResult = Anylighter.instance!!.currentBitmap
        binding.ivPhoto.setImage(ImageSource.bitmap(curResult))
        // Points at the newest main history entry after the commit.
        indexOfHistory = Anylighter.instance!!.nativeGetMainHistoryCount() - 1
        historyMode = HistoryMode.Main
        updateHistory(0, false)
        val faceCount = Anylighter.instance!!.faceCount()
        binding.vPickFace.visible(faceCount > 1)
        binding.tvFaceCount.text = "$faceCount"
        // With more than one face, the face picker is opened right away.
        if (faceCount > 1) {
            binding.vPickFace.performClick()
        }
    }

    private fun commitGroupEffect() {
        // The sub history lists (tips, params, face indexes) gain one entry each per commit and
        // stay the same length.
        subHistoryParams.add(arrayOf(groupEffectStrength))
        tipSubHistory.add("${curFeature}, Strength = ${groupEffectStrength}")
        Anylighter.instance!!.nativeCommitSubChange()
        updateHistory(+1, false)
        subHistoryFaceIndex.add(Anylighter.instance!!.selFace)
    }

    private enum class CropType(
        val type : String
    ) {
        CROP_NONE("None"),
        CROP_1_1("1:1"),
        CROP_3_2("3:2"),
        CROP_2_3("2:3"),
        CROP_4_3("4:3"),
        CROP_16_9("16:9"),
        CROP_RESET("Reset"),
    }

    private enum class HistoryMode(
    ) {
        Main,
        Sub
    }

    internal enum class TransformType(
    ) {
        None,
        Crop,
        Rotate,
        Mirror,
        Reset
    }

}

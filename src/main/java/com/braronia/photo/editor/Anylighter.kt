/*
 * Wraps a native photo-effect engine around one OpenCV Mat, curMat: each wrapper passes curMat's
 * native address to a JNI method, which writes its result into that Mat, and then copies the Mat
 * into a new ARGB_8888 Bitmap for the caller. init must run first. On a background coroutine it
 * copies model and asset files into a private directory, calls nativeInit with that path,
 * publishes the instance in the companion and loads the background images, then calls back on the
 * main thread. detectFace or commitWithInit then load an image and record the face count and the
 * selected face. A shared scale field, set by setScale, prepareBlurEffect or prepareFaceRelight,
 * divides blurEffect's inputs and sizes getMainOriginal's output.
 */
package com.braronia.photo.editor

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.PointF
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.utils.AppUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * Holds the Kotlin-side state for the engine: the working Mat, a backup copy, the face count, the
 * selected face and the scale. Every pixel result passes through curMat, so calls that write it
 * overwrite each other's output and must not run at the same time.
 */
class Anylighter(private val context: Context) {
    /**
     * Used only by initEngine, to remember the engine resource directory between launches.
     */
    private val preferences: SharedPreferences = Prefs.getSharedPreferences(context)

    /**
     * Shared factor that starts at 1.0. It is overwritten by setScale, prepareBlurEffect and
     * prepareFaceRelight, and read by getMainOriginal and blurEffect. The last writer therefore
     * decides how both of those behave.
     */
    private var scale = 1.0f

    /**
     * Starts as a 0x0 Mat and only gets pixels once a native call or Utils.bitmapToMat fills it.
     * Bitmap.createBitmap rejects a zero width, so getCurrentBitmap fails if it is called before
     * detectFace or commitWithInit.
     */
    private var curMat = Mat.zeros(0, 0, CvType.CV_8UC3)
    /**
     * Filled only by backupCurrent and read only by restoreBackup. Native calls never touch it.
     */
    private var backupMat = Mat.zeros(0, 0, CvType.CV_8UC3)

    /**
     * These external methods bind to the native libraries loaded in the companion init. The
     * private ones take a Mat address and are reached only through the wrappers below. The public
     * ones have no wrapper and are called directly on the instance.
     */
    external fun nativePrepareAutoEffect()
    private external fun nativeAutoEffect(inputAddr: Long)
    external fun nativeEndAutoEffect()

    /**
     * The object-remove group has three parts: showObjectRemoveRegion paints or erases the area to
     * remove, objectRemoveEffect applies it, and nativeIsEmptyObjectRemoveArea lets callers check
     * for an empty selection first.
     */
    private external fun nativeObjectRemoveEffect(inputAddr: Long)
    external fun nativeIsEmptyObjectRemoveArea(): Boolean
    private external fun nativeShowObjectRemoveRegion(inputAddr: Long, x: Float, y: Float, isPaint: Boolean, sizeStrength: Float)
    external fun nativeResetObjectRemoveEffect()
    external fun nativeEndObjectRemoveEffect()

    /**
     * nativeApplyEffect is reached through groupEffect. The prepare, apply and end calls of this
     * group are public.
     */
    external fun nativePrepareGeneralEffect()
    external fun nativeApplyGeneralEffect()
    private external fun nativeApplyEffect(index: Int, inputAddr: Long, strength: Float)
    external fun nativeEndGeneralEffect(apply: Boolean)

    private external fun nativeFaceRelightEffect(inputAddr: Long, x: Float, y: Float, colorIndex: Int, strength: Float)

    private external fun nativeHairColorEffect(inputAddr: Long, mode: Int, colorIndex: Int, strength: Float)
    external fun nativeEndHairColorEffect(update: Boolean)
    external fun nativePrepareHairColorEffect()
    external fun nativeGetMostUsedTwoColors(): IntArray
    external fun nativeGetAllHairColors(index: Int) : IntArray
    private external fun nativeShowHairMask(inputAddr: Long)
    private external fun nativeShowHairColorRegion(inputAddr: Long, x: Float, y: Float, isPaint: Boolean, radius: Int)

    /**
     * Returns a float that prepareFaceRelight stores into the shared scale field.
     */
    private external fun nativePrepareFaceRelight(): Float
    private external fun nativeFaceRelightShow(inputAddr: Long, x: Float, y: Float, colorIndex: Int, strength: Float)
    external fun nativeEndFaceRelight()

    private external fun nativeMood(inputAddr: Long, mode: Int, strength: Float)
    private external fun nativeNoseScale(inputAddr: Long, scale: Float, width: Float, narrow: Float, lift: Float)
    private external fun nativeEyeScaleEffect(inputAddr: Long, width: Float, height: Float, distance: Float)
    private external fun nativeLipScaleEffect(inputAddr: Long, both: Float, width: Float, height: Float)
    external fun nativeApplyBlemishEffect()
    external fun nativeEndBlemishEffect()
    external fun nativePrepareBlemishEffect()
    private external fun nativeShowBlemishEffect(inputAddr: Long, x0: Float, y0: Float, x1: Float, y1: Float, radius: Int)
    external fun nativeGetAllFaceRects(): IntArray
    external fun nativeGetSelFaceRect(): IntArray
    private external fun nativeUpdateFaceLandmarks(landmarks: FloatArray)

    external fun nativePrepareFaceSkin()
    external fun nativeEndFaceSkin()
    private external fun nativeSkinToneEffect(inputAddr: Long, colorIndex: Int, strength: Float)

    private external fun nativeEyebrowStyleEffect(inputAddr: Long, index: Int, strength: Float)
    external fun nativePrepareEyebrowStyle(index: Int)

    external fun nativePrepareGlitterEffect()
    external fun nativeStartGlitterEffect(x: Float, y: Float);
    private external fun nativeGlitterEffect(inputAddr: Long, index: Int, colorIndex: Int, x: Float, y: Float, isPaint: Boolean, radius: Int, strength: Float)
    external fun nativeEndGlitterEffect()
    external fun nativeResetGlitterEffect()

    private external fun nativeLipsColor(inputAddr: Long, colorIndex: Int, textureIndex: Int, strength: Float)
    private external fun nativeContourMakeupEffect(inputAddr: Long, highlightIndex: Int, shadowIndex: Int, strength: Float)
    external fun nativePrepareContourMakeup()
    external fun nativeEndContourMakeup()

    private external fun nativeEyelinerEffect(inputAddr: Long, index: Int, colorIndex: Int, strength: Float)
    private external fun nativeEyeShadowEffect(inputAddr: Long, index: Int, colorIndex: Int, strength: Float)
    private external fun nativeEyelashEffect(inputAddr: Long, index: Int, colorIndex: Int, strength: Float)
    private external fun nativeEyeColorEffect(inputAddr: Long, index: Int, colorIndex: Int, pupils: IntArray, strength: Float)
    external fun nativeEndEyeColorEffect()
    external fun nativeCalcPupils() : IntArray
    private external fun nativeEyebrowsEffect(inputAddr: Long, index: Int, colorIndex: Int, strength: Float, shape: Float)

    private external fun nativeSharpenRegionEffect(
        inputAddr: Long,
        x: Float,
        y: Float,
        isSharpen: Boolean,
        sizeStrength: Float,
        opacityStrength: Float
    )
    private external fun nativeSmoothRegionEffect(
        inputAddr: Long,
        x: Float,
        y: Float,
        isSmooth: Boolean,
        sizeStrength: Float,
        opacityStrength: Float
    )
    private external fun nativeMatteRegionEffect(
        inputAddr: Long,
        x: Float,
        y: Float,
        isMatte: Boolean,
        sizeStrength: Float,
        opacityStrength: Float
    )
    private external fun nativeBWEffect(
        inputAddr: Long,
        x: Float,
        y: Float,
        isBW: Boolean,
        sizeStrength: Float,
        opacityStrength: Float
    )


    /**
     * The four reshape brushes are chosen by index in reshapeEffect. Only the resize variant takes
     * a scale argument.
     */
    private external fun nativeReshapeResizeEffect(inputAddr: Long, x: Float, y: Float, radius: Int, scale: Float)
    private external fun nativeReshapeNormalEffect(inputAddr: Long, x: Float, y: Float, radius: Int)
    private external fun nativeReshapeRestoreEffect(inputAddr: Long, x: Float, y: Float, radius: Int)
    private external fun nativeReshapeRefineEffect(inputAddr: Long, x: Float, y: Float, radius: Int)
    external fun nativePrepareReshapeEffect()
    external fun nativeStartReshapeEffect(x: Float, y: Float)
    external fun nativeEndReshapeEffect()
    /**
     * The main and sub history are managed natively. Their counts come from
     * nativeGetMainHistoryCount and nativeGetSubHistoryCount, and their entries are read into
     * curMat by getMainHistory and getSubHistory.
     */
    external fun nativeClearMainHistory()
    external fun nativeCommitMainChange()
    external fun nativeGetMainHistoryCount(): Int
    private external fun nativeGetMainHistory(index: Int, inputAddr: Long)
    external fun nativeClearSubHistory()
    external fun nativeCommitSubChange()
    external fun nativePrepareSubHistory()
    private external fun nativeGetSubHistory(index: Int, inputAddr: Long)

    external fun nativeGetSubHistoryCount(): Int
    private external fun nativeBlurEffectShow(inputAddr: Long, x: Float, y: Float, insideRadius: Int, outsideRadius: Int)
    private external fun nativeBlurEffect(inputAddr: Long, x: Float, y: Float, insideRadius: Int, outsideRadius: Int)
    /**
     * Takes curMat's address and returns the factor that prepareBlurEffect stores as scale.
     */
    private external fun nativePrepareBlurEffect(inputAddr: Long): Float
    external fun nativeEndBlurEffect()

    private external fun nativeFilterEffect(inputAddr: Long, index: Int, strength: Float)
    private external fun nativeGetFilterThumb(inputAddr: Long, index: Int)

    external fun nativePrepareFilters()
    external fun nativeEndFilterEffect()

    external fun nativePrepareIncreaseHeightEffect()
    private external fun nativeIncreaseHeightEffect(inputAddr: Long, x: Float, y: Float, radiusY: Float, strength: Float)
    private external fun nativeCancelIncreaseHeightEffect(inputAddr: Long)
    private external fun nativeIncreaseWidthEffect(inputAddr: Long, x: Float, y: Float, radiusX: Float, strength: Float)
    external fun nativeUpdateIncreaseHeightResult()

    external fun nativeEndIncreaseHeightEffect()

    external fun nativeBkgroundOnSelectGalleryImage(path: String)
    external fun nativePrepareBackgroundChangeEffect()
    external fun nativeEndBackgroundChangeEffect(update: Boolean)
    private external fun nativeShowBackgroundMask(inputAddr: Long)
    private external fun nativeShowBackgroundRegion(inputAddr: Long, x: Float, y: Float, isPaint: Boolean, radius: Int)
    private external fun nativeBkgroundChangeEffect(inputAddr: Long, index: Int, isGallery: Boolean, offsetX: Float, offsetY: Float,
                                                    blurring: Boolean, scale: Float, borderStrength: Float, opacityStrength: Float)
    /**
     * Writes a thumbnail into the Mat at inputAddr. getBackgroundThumb passes a temporary Mat
     * here, so curMat is not overwritten.
     */
    private external fun nativeGetBkThumb(index: Int, isGallery: Boolean, inputAddr: Long, width: Int, height: Int)

    private external fun nativeSelectFace(index: Int)
    private external fun nativeInit(path: String)
    /**
     * Loads the image at path into the Mat at inputAddr and returns the number of faces found.
     */
    private external fun nativeDetect(path: String, inputAddr: Long) : Int
    private external fun nativeRelease()
    external fun nativeGetAllSkinColors(): IntArray
    external fun nativeGetAllContourColors(mode: Int): IntArray
    external fun nativeGetAllGlitterColors(index: Int): IntArray
    private external fun nativeBackgroundInit()
    private external fun nativeGetFaceLandmarks(): FloatArray

    private external fun nativeDiscardMainChange(inputAddr: Long)
    /**
     * Takes an image already placed in curMat and returns the face count, which commitWithInit
     * uses the same way detectFace uses nativeDetect's result.
     */
    private external fun nativeCommitWithInit(inputAddr: Long): Int

    private external fun nativeGetMainOriginal(inputAddr: Long)

    external fun nativePrepareForehead()
    external fun nativeEndForehead()

    external fun nativeStartPaintSkinColorEffect(x: Float, y: Float)
    private external fun nativePaintSkinColorEffect(inputAddr: Long, colorIndex: Int, x: Float, y: Float, isPaint: Boolean, sizeStrength: Float, opacityStrength: Float)
    external fun nativeResetPaintSkinColorEffect()
    external fun nativeEndPaintSkinColorEffect()

    /**
     * Copies the engine's own current image into the given Mat. getEngineBitmap uses it to resync
     * curMat.
     */
    private external fun nativeGetEngineCurrentMat(inputAddr: Long)

    /**
     * Unlike getCurrentBitmap, this first asks the engine for its current image, so the Bitmap
     * reflects the native state even if curMat held something else, such as a filter thumbnail or
     * a restored backup.
     */
    fun getEngineBitmap(): Bitmap {
        nativeGetEngineCurrentMat(curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap;
    }

    /**
     * The companion is initialized together with the class, so the libraries below are loaded
     * before any instance can call an external method.
     */
    companion object {
        /**
         * Sets the size of the landmark arrays: 68 points become 136 floats, stored as x then y
         * for each point.
         */
        const val numLandmarks = 68
        /**
         * Stays null until init has finished initEngine, and is then set to the instance that ran
         * init.
         */
        var instance: Anylighter? = null

        /**
         * The libraries are loaded in this fixed order. If one is missing, System.loadLibrary
         * throws UnsatisfiedLinkError and the class cannot be initialized.
         */
        init {
            System.loadLibrary("opencv_java4")
            System.loadLibrary("dlib")
            System.loadLibrary("tensorflowlite_jni")
            System.loadLibrary("braronia")
        }
    }

    private var nativeAnylighterContext: Long = 0
    /**
     * Set only from the return value of nativeDetect or nativeCommitWithInit.
     */
    private var nFaces = 0
    /**
     * Holds -1 when no face is selected, meaning zero faces or more than one, until setSelFace
     * picks one. Otherwise it holds the index last sent to nativeSelectFace.
     */
    private var selFaceIndex = 0

    /**
     * Becomes true at the end of initBackground. Callers can also reset it through
     * setBackgroundImagesAreReady.
     */
    private var backgroundImagesAreReady: Boolean = false

    fun getBackgroundImagesAreReady(): Boolean {
        return backgroundImagesAreReady
    }

    fun setBackgroundImagesAreReady(flag: Boolean) {
        backgroundImagesAreReady = flag
    }

    /**
     * Runs the whole start-up off the main thread in GlobalScope, so the launched work is not tied
     * to any lifecycle. onResult is always invoked on the main thread, and only after both
     * initEngine and initBackground have returned.
     */
    fun init(onResult: () -> Unit) {
        GlobalScope.launch {
            initEngine()
            // The instance is published after the engine is initialized but before background
            // init, so code that reaches it through the companion may find
            // backgroundImagesAreReady still false.
            instance = this@Anylighter
            initBackground()

            // Records a breadcrumb in the Crashlytics log so later crash reports show that engine
            // init completed.
            FirebaseCrashlytics.getInstance().log("EngineInit")
            withContext(Dispatchers.Main) {
                onResult()
            }
        }
    }

    /**
     * Runs on the IO dispatcher because it may copy many files. The resource files must be in
     * place before nativeInit receives the directory path.
     */
    suspend fun initEngine() {
        withContext(Dispatchers.IO) {
            // A null or empty stored value both mean first run. A new path is then created with
            // getDir and saved with apply(), which writes asynchronously.
            var enginePath = preferences.getString("engine_resource_path", "")
            if (enginePath.isNullOrEmpty()) {
                val dir: File = context.getDir("data", Context.MODE_PRIVATE)
                enginePath = dir.absolutePath

                val editor = preferences.edit()
                editor.putString("engine_resource_path", enginePath)
                editor.apply()
            }
            // The non-null assertion holds on both paths, because an empty or null value is
            // replaced by the getDir path before this point.
            checkEngineResourceFiles(context, enginePath!!)

            nativeInit(enginePath)
        }
    }

    /**
     * Called after initEngine in init, so the native background setup runs on an engine that is
     * already initialized. The ready flag is set only after nativeBackgroundInit returns, and
     * stays false if it throws.
     */
    suspend fun initBackground() {
        withContext(Dispatchers.IO) {
            nativeBackgroundInit()
            backgroundImagesAreReady = true
        }
    }

    /**
     * This changes how getMainOriginal sizes its result and how blurEffect divides its inputs.
     * prepareBlurEffect and prepareFaceRelight later overwrite it.
     */
    fun setScale(newValue: Float) {
        this.scale = newValue
    }

    /**
     * copyTo reallocates backupMat to curMat's size and type and copies the pixels, so later
     * native writes to curMat do not affect the backup.
     */
    fun backupCurrent() {
        curMat.copyTo(backupMat)
    }

    /**
     * Restores only the Kotlin-side Mat. The native engine is not told, so getEngineBitmap
     * afterwards returns the engine's image rather than the restored one.
     */
    fun restoreBackup(): Bitmap {
        backupMat.copyTo(curMat)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Copies every resource the engine reads into enginePath, skipping any file that already
     * exists. After the first run, start-up therefore does no copying unless files were removed.
     */
    private fun checkEngineResourceFiles(context: Context, enginePath: String) {
        // Assets are read through a context created for the application package id. The raw
        // resources and the folder copies below use the passed context directly.
        val ctx = context.createPackageContext(BuildConfig.APPLICATION_ID, 0)
        val assetManager: AssetManager = ctx.assets

        // The three model files are copied one by one. assetManager.open throws if an asset is
        // missing, which fails the whole init coroutine.
        var file = File(enginePath, "hair_segmentation.tflite")
        if (!file.exists()) {
            val inputStream = assetManager.open("hair_segmentation.tflite")
            AppUtils.fileCopy(inputStream, FileOutputStream(file))
        }

        file = File(enginePath, "human_segmentation.tflite")
        if (!file.exists()) {
            val inputStream = assetManager.open("human_segmentation.tflite")
            AppUtils.fileCopy(inputStream, FileOutputStream(file))
        }

        file = File(enginePath, "shape_predictor_68_face_landmarks.dat")
        if (!file.exists()) {
            val inputStream = assetManager.open("shape_predictor_68_face_landmarks.dat")
            AppUtils.fileCopy(inputStream, FileOutputStream(file))
        }

        // Raw resources are copied under the last path segment of their resource string, not under
        // the resource id name.
        val faceDetectResIds = mutableListOf(
                R.raw.frontal_face,
                R.raw.deploy,
                R.raw.res10_300x300_ssd_iter_140000_fp16
        )
        for (resId in faceDetectResIds) {
            val rawName: String = context.resources.getString(resId)
            // Keeps only the text after the last separator: "dir/sub/name.ext" gives "name.ext".
            // With no separator, lastIndexOf returns -1 and the whole string is kept.
            val fileName = rawName.substring(rawName.lastIndexOf(File.separator) + 1)
            val file = File(enginePath, fileName)
            if (!file.exists()) {
                val inputStream = context.resources.openRawResource(resId)
                AppUtils.fileCopy(inputStream, FileOutputStream(file))
            }
        }

        // Each folder is mirrored from assets into a same-named subdirectory. Files already
        // present are left untouched.
        val subFolders =
                arrayOf("BlushCheek", "Eyebrow", "Eyecolor", "Eyelash", "Eyelid", "Eyeline", "Eyeshadow", "Filter", "Glitter", "PaintPattern")
        for (folderName in subFolders) {
            // Check folder existence
            val file = File(enginePath, folderName)
            if (!file.exists())
                file.mkdir()
            // Check files
            val arrFiles = context.assets.list(folderName)
            if (arrFiles != null) {
                for (assetName in arrFiles) {
                    val dstFile = File(file, assetName)
                    if (!dstFile.exists()) {
                        val inputStream = context.assets.open("$folderName${File.separator}$assetName")
                        AppUtils.fileCopy(inputStream, FileOutputStream(dstFile))
                    }
                }
            }
        }

        // This folder is spelled as it appears in assets. Its files are not listed; the ten fixed
        // names bkchange_bg1.png through bkchange_bg10.png are expected, and opening any missing
        // one throws.
        val subFolder = "BakgroundChange"
        file = File(enginePath, subFolder)
        if (!file.exists())
            file.mkdir()
        for (i in 1..10) {
            val fileName = "bkchange_bg$i.png"
            val dstFile = File(file, fileName)
            if (!dstFile.exists()) {
                val inputStream = context.assets.open("$subFolder${File.separator}$fileName")
                AppUtils.fileCopy(inputStream, FileOutputStream(dstFile))
            }
        }
    }

    /**
     * Frees native engine state. The Kotlin Mats and the companion instance are not cleared here.
     */
    fun release() {
        nativeRelease()
    }

    /**
     * Runs synchronously on the caller's thread, so the native load and detection block until
     * done. Exactly one face is selected automatically. Zero or several faces leave selFaceIndex
     * at -1, and nativeSelectFace is not called; for example, 3 faces give nFaces 3 and
     * selFaceIndex -1.
     */
    fun detectFace(path: String): Bitmap {
        nFaces = nativeDetect(path, curMat.nativeObjAddr)
        if (nFaces == 1) {
            selFaceIndex = 0
            nativeSelectFace(selFaceIndex)
        } else {
            selFaceIndex = -1
        }
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun getSelFace(): Int {
        return selFaceIndex
    }

    /**
     * The native call happens only when the index changes. Re-selecting the current face costs
     * nothing, and setSelFace(-1) right after a multi-face detection does nothing.
     */
    fun setSelFace(index: Int) {
        if(selFaceIndex != index) {
            selFaceIndex = index
            nativeSelectFace(selFaceIndex)
        }
    }

    /**
     * Converts curMat as it stands without asking the engine. It fails while curMat is still 0x0.
     */
    fun getCurrentBitmap(): Bitmap {
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * bitmapToMat writes a four-channel RGBA Mat into curMat, replacing its earlier size and type.
     * The face count and selection are then reset with the same one-face rule as detectFace.
     */
    fun commitWithInit(bitmap: Bitmap) {
        Utils.bitmapToMat(bitmap, curMat)
        nFaces = nativeCommitWithInit(curMat.nativeObjAddr)
        if (nFaces == 1) {
            selFaceIndex = 0
            nativeSelectFace(selFaceIndex)
        } else {
            selFaceIndex = -1
        }
    }

    /**
     * Counts faces, not the selection, so it can be 2 while getSelFace returns -1.
     */
    fun faceCount(): Int { return nFaces }

    fun hasFace(): Boolean {
        return nFaces > 0;
    }

    /**
     * The engine writes the image it falls back to into curMat, which is then returned as a
     * Bitmap.
     */
    fun discardMainChange(): Bitmap {
        nativeDiscardMainChange(curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * With scale 1.0 the original is returned at full size. Otherwise it is resized by scale: a
     * 1000x800 original with scale 0.5 gives a 500x400 Bitmap, since each side is multiplied by
     * scale and truncated.
     */
    fun getMainOriginal(): Bitmap {
        nativeGetMainOriginal(curMat.nativeObjAddr)
        val bitmap: Bitmap
        if (scale == 1.0f) {
            bitmap = Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
            Utils.matToBitmap(curMat, bitmap)
        } else {
            val width = (curMat.cols() * scale).toInt()
            val height = (curMat.rows() * scale).toInt()
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Imgproc.resize allocates dstMat at the target size. curMat keeps the full-size
            // original after this call.
            val dstMat = Mat()
            Imgproc.resize(curMat, dstMat, Size(width.toDouble(), height.toDouble()))
            Utils.matToBitmap(dstMat, bitmap)
        }
        return bitmap
    }

    /**
     * index is passed to the engine unchecked. nativeGetMainHistoryCount gives how many entries it
     * holds.
     */
    fun getMainHistory(index: Int): Bitmap {
        nativeGetMainHistory(index, curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Same as getMainHistory, but for the sub history. The count comes from
     * nativeGetSubHistoryCount.
     */
    fun getSubHistory(index: Int): Bitmap {
        nativeGetSubHistory(index, curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * For a 1200x800 image this returns 800, and getMaxSize returns 1200.
     */
    fun getMinSize(): Int { return min(curMat.cols(), curMat.rows()) }

    fun getMaxSize(): Int { return max(curMat.cols(), curMat.rows()) }

    fun getWidth(): Int { return curMat.cols() }

    fun getHeight(): Int { return curMat.rows() }

    /**
     * Uses float division, so odd sizes keep the half pixel: 1001x600 gives (500.5, 300.0).
     */
    fun getCenter(): PointF { return PointF(curMat.cols() / 2.0f, curMat.rows() / 2.0f) }

    fun autoEffect(): Bitmap {
        nativeAutoEffect(curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * index picks an effect inside the native general-effect group, and strength is passed through
     * unchanged.
     */
    fun groupEffect(index: Int, strength: Float): Bitmap {
        nativeApplyEffect(index, curMat.nativeObjAddr, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun faceNose(scaleStrength: Float, widthStrength: Float, narrowStrength: Float, liftStrength: Float): Bitmap {
        nativeNoseScale(curMat.nativeObjAddr, scaleStrength, widthStrength, narrowStrength, liftStrength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun faceEyebrowStyle(index: Int, strength: Float): Bitmap {
        nativeEyebrowStyleEffect(curMat.nativeObjAddr, index, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun faceEyeSize(width: Float, height: Float, distance: Float): Bitmap {
        nativeEyeScaleEffect(curMat.nativeObjAddr, width, height, distance)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun faceLipSize(scale: Float, width: Float, height: Float): Bitmap {
        nativeLipScaleEffect(curMat.nativeObjAddr, scale, width, height)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Mood mode 0 is used here and mode 1 in faceSad. Both go through the same native call.
     */
    fun faceHappy(strength: Float): Bitmap {
        nativeMood(curMat.nativeObjAddr, 0, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun faceSad(strength: Float): Bitmap {
        nativeMood(curMat.nativeObjAddr, 1, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun makeupContourMakeup(highlightIndex: Int, shadowIndex: Int, strength: Float): Bitmap {
        nativeContourMakeupEffect(curMat.nativeObjAddr, highlightIndex, shadowIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun makeupLipColor(colorIndex: Int, textureIndex: Int, strength: Float): Bitmap {
        nativeLipsColor(curMat.nativeObjAddr, colorIndex, textureIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * pupils is handed to the engine as given. nativeCalcPupils is the shown source of such an
     * array.
     */
    fun makeupEyeColor(patternIndex: Int, colorIndex: Int, pupils: IntArray, strength: Float): Bitmap {
        nativeEyeColorEffect(curMat.nativeObjAddr, patternIndex, colorIndex, pupils, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun makeupFoundation(colorIndex: Int, strength: Float): Bitmap {
        nativeSkinToneEffect(curMat.nativeObjAddr, colorIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun makeupEyelash(patternIndex: Int, colorIndex: Int, strength: Float): Bitmap {
        nativeEyelashEffect(curMat.nativeObjAddr, patternIndex, colorIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun makeupEyeliner(patternIndex: Int, colorIndex: Int, strength: Float): Bitmap {
        nativeEyelinerEffect(curMat.nativeObjAddr, patternIndex, colorIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun makeupEyeshadow(patternIndex: Int, colorIndex: Int, strength: Float): Bitmap {
        nativeEyeShadowEffect(curMat.nativeObjAddr, patternIndex, colorIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun makeupEyebrows(patternIndex: Int, colorIndex: Int, strength: Float, shape: Float): Bitmap {
        nativeEyebrowsEffect(curMat.nativeObjAddr, patternIndex, colorIndex, strength, shape)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * The thumbnail is written into curMat itself, replacing the working image on the Kotlin side.
     * getEngineBitmap can fetch the engine's image back.
     */
    fun getFilterThumb(index: Int): Bitmap {
        nativeGetFilterThumb(curMat.nativeObjAddr, index)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun filterEffect(index: Int, strength: Float): Bitmap {
        nativeFilterEffect(curMat.nativeObjAddr, index, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * The scale parameter shadows the class field, so the field is neither read nor changed here.
     */
    fun reshapeEffect(index: Int, pos: PointF, radius: Int, scale: Float): Bitmap {
        // Only indices 0 to 3 run a brush. Any other value skips the native call and just returns
        // curMat as it is.
        when (index) {
            0 -> nativeReshapeNormalEffect(curMat.nativeObjAddr, pos.x, pos.y, radius)
            1 -> nativeReshapeRefineEffect(curMat.nativeObjAddr, pos.x, pos.y, radius)
            2 -> nativeReshapeResizeEffect(curMat.nativeObjAddr, pos.x, pos.y, radius, scale)
            3 -> nativeReshapeRestoreEffect(curMat.nativeObjAddr, pos.x, pos.y, radius)
        }
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun bwEffeect(pos: PointF, isBW: Boolean, sizeStrength: Float, opacityStrength: Float): Bitmap {
        nativeBWEffect(curMat.nativeObjAddr, pos.x, pos.y, isBW, sizeStrength, opacityStrength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun showObjectRemoveRegion(pos: PointF, isPaint: Boolean, sizeStrength: Float): Bitmap {
        nativeShowObjectRemoveRegion(curMat.nativeObjAddr, pos.x, pos.y, isPaint, sizeStrength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * The selection is reset right after applying, so the next showObjectRemoveRegion call starts
     * from a reset state.
     */
    fun objectRemoveEffect(): Bitmap {
        nativeObjectRemoveEffect(curMat.nativeObjAddr)
        nativeResetObjectRemoveEffect()
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun matteRegionEffect(pos: PointF, isMatte: Boolean, sizeStrength: Float, opacityStrength: Float): Bitmap {
        nativeMatteRegionEffect(curMat.nativeObjAddr, pos.x, pos.y, isMatte, sizeStrength, opacityStrength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun smoothRegionEffect(pos: PointF, isSmooth: Boolean, sizeStrength: Float, opacityStrength: Float): Bitmap {
        nativeSmoothRegionEffect(curMat.nativeObjAddr, pos.x, pos.y, isSmooth, sizeStrength, opacityStrength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun sharpenRegionEffect(pos: PointF, isSharpen: Boolean, sizeStrength: Float, opacityStrength: Float): Bitmap {
        nativeSharpenRegionEffect(curMat.nativeObjAddr, pos.x, pos.y, isSharpen, sizeStrength, opacityStrength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun paintSkinEffect(colorIndex: Int, pos: PointF, isPaint: Boolean, sizeStrength: Float, opacityStrength: Float): Bitmap {
        nativePaintSkinColorEffect(curMat.nativeObjAddr, colorIndex, pos.x, pos.y, isPaint, sizeStrength, opacityStrength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * The returned factor replaces scale, which then drives blurEffect's divisions and
     * getMainOriginal's resizing until something sets scale again.
     */
    fun prepareBlurEffect() {
        scale = nativePrepareBlurEffect(curMat.nativeObjAddr)
    }

    /**
     * Passes coordinates and radii unchanged, unlike blurEffect, which divides them by scale.
     */
    fun blurEffectShow(center: PointF, insideRadius: Int, outsideRadius: Int): Bitmap {
        nativeBlurEffectShow(curMat.nativeObjAddr, center.x, center.y, insideRadius, outsideRadius)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Divides the center and radii by the current scale. The radii are truncated to Int after
     * dividing. With scale 0.5, center (100, 50) and radii 40 and 80 become (200, 100), 80 and
     * 160. With scale 0 the division yields Infinity or NaN, so prepareBlurEffect or setScale must
     * have set a non-zero value.
     */
    fun blurEffect(center: PointF, insideRadius: Int, outsideRadius: Int): Bitmap {
        nativeBlurEffect(curMat.nativeObjAddr, center.x / scale, center.y / scale, (insideRadius/scale).toInt(), (outsideRadius/scale).toInt())
        val bitmap = Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun glitterEffect(index: Int, colorIndex: Int, pos: PointF, isPaint: Boolean, radius: Int, strength: Float): Bitmap {
        nativeGlitterEffect(curMat.nativeObjAddr, index, colorIndex, pos.x, pos.y, isPaint, radius, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Passes two points, pos0 and pos1, and a radius to the engine. The result is returned like
     * the other show methods.
     */
    fun showBlemishEffect(pos0: PointF, pos1: PointF, radius: Int): Bitmap {
        nativeShowBlemishEffect(curMat.nativeObjAddr, pos0.x, pos0.y, pos1.x, pos1.y, radius)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Index 0 selects the height effect, with size as radiusY. Any other index selects the width
     * effect, with size as radiusX.
     */
    fun bodyHeightEffect(index: Int, pos: PointF, size: Float, strength: Float): Bitmap {
        if (index == 0) {
            nativeIncreaseHeightEffect(curMat.nativeObjAddr, pos.x, pos.y, size, strength)
        } else {
            nativeIncreaseWidthEffect(curMat.nativeObjAddr, pos.x, pos.y, size, strength)
        }
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun cancelBodyHeightEffect(): Bitmap {
        nativeCancelIncreaseHeightEffect(curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * The native factor is stored in the shared scale and also returned to the caller.
     */
    fun prepareFaceRelight(): Float {
        scale = nativePrepareFaceRelight()
        return scale
    }

    /**
     * Both coordinates are divided by the radius argument before the native call; for example,
     * with radius 2.0, pos (300, 200) becomes (150, 100).
     */
    fun faceRelightShow(radius: Float, pos: PointF, colorIndex: Int, strength: Float): Bitmap {
        nativeFaceRelightShow(curMat.nativeObjAddr, pos.x / radius, pos.y / radius, colorIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Uses the same coordinate division as faceRelightShow, but calls the native effect instead of
     * the preview.
     */
    fun faceRelightEffect(radius: Float, pos: PointF, colorIndex: Int, strength: Float): Bitmap {
        nativeFaceRelightEffect(curMat.nativeObjAddr, pos.x / radius, pos.y / radius, colorIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun showHairMask(): Bitmap {
        nativeShowHairMask(curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun showHairColorRegion(radius: Int, pos: PointF, isPaint: Boolean): Bitmap {
        nativeShowHairColorRegion(curMat.nativeObjAddr, pos.x, pos.y, isPaint, radius)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun hairColorEffect(mode: Int, colorIndex: Int, strength: Float): Bitmap {
        nativeHairColorEffect(curMat.nativeObjAddr, mode, colorIndex, strength)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * The result size comes from what the engine writes into the temporary Mat. The width and
     * height arguments are only passed through to it.
     */
    fun getBackgroundThumb(index: Int, isGallery: Boolean, width: Int, height: Int): Bitmap {
        val thumbMat = Mat.zeros(0, 0, CvType.CV_8UC3)
        nativeGetBkThumb(index, isGallery, thumbMat.nativeObjAddr, width, height)
        val bitmap =
            Bitmap.createBitmap(thumbMat.cols(), thumbMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(thumbMat, bitmap)
        return bitmap
    }

    fun showBackgroundMask(): Bitmap {
        nativeShowBackgroundMask(curMat.nativeObjAddr)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun showBackgroundRegion(pos: PointF, isPaint: Boolean, radius: Int): Bitmap {
        nativeShowBackgroundRegion(curMat.nativeObjAddr, pos.x, pos.y, isPaint, radius)
        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    fun bkgroundChangeEffect(index: Int, isGallery: Boolean, pos: PointF, isBlurring: Boolean, scale: Float, borderStrength: Float, opacityStrength: Float): Bitmap {
        nativeBkgroundChangeEffect(curMat.nativeObjAddr, index, isGallery, pos.x, pos.y, isBlurring, scale, borderStrength, opacityStrength)

        val bitmap =
            Bitmap.createBitmap(curMat.cols(), curMat.rows(), Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(curMat, bitmap)
        return bitmap
    }

    /**
     * Reads the native array as interleaved x and y pairs, so point i comes from elements 2i and
     * 2i+1. The array must hold at least 136 floats, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    fun getFacialLanmarks(): List<PointF> {
        val faceLandmark = nativeGetFaceLandmarks()

        val ret: ArrayList<PointF> = arrayListOf()
        for (i in 0 until numLandmarks) {
            ret.add(PointF(faceLandmark[i * 2 + 0], faceLandmark[i * 2 + 1]))
        }
        return ret
    }

    /**
     * Only the first 68 points are sent, and any extra are ignored. A shorter list throws
     * IndexOutOfBoundsException before the native call, so the engine is left unchanged.
     */
    fun updateFacialLandmarks(landmarks: List<PointF>) {
        val arrLandmarks = FloatArray(numLandmarks * 2)
        for (i in 0 until numLandmarks) {
            arrLandmarks[i * 2 + 0] = landmarks[i].x
            arrLandmarks[i * 2 + 1] = landmarks[i].y
        }
        nativeUpdateFaceLandmarks(arrLandmarks)
    }
}

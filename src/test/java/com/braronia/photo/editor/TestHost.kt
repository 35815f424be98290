package com.braronia.photo.editor

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import com.braronia.stubs.server.StubServer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Rect
import org.opencv.core.RotatedRect
import org.opencv.core.Scalar
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host's part that several tests share: time on the main looper, a device id, a photo, the engine. */
object TestHost {

    val app: Context get() = RuntimeEnvironment.getApplication()

    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    fun giveDeviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60")
    }

    /** A 400x300 photo of noise with a face-like ellipse of skin in each rect, written as a PNG file. */
    fun writePhoto(name: String = "photo.png", faces: List<Rect> = listOf(Rect(125, 56, 150, 187))): String {
        val pixels = Mat(300, 400, CvType.CV_8UC3)
        Core.randu(pixels, 40.0, 200.0)
        val skin = Mat(300, 400, CvType.CV_8UC3, Scalar(125.0, 160.0, 215.0))
        Core.scaleAdd(pixels, 0.125, skin, skin)
        val inFace = Mat.zeros(300, 400, CvType.CV_8U)
        for (r in faces) Imgproc.ellipse(inFace, RotatedRect(Point(r.x + r.width / 2.0, r.y + r.height / 2.0), r.size(), 0.0), Scalar(255.0), -1)
        skin.copyTo(pixels, inFace)
        val path = File(app.cacheDir, name).path
        Imgcodecs.imwrite(path, pixels)
        return path
    }

    /** Starts the engine once, as the home screen does, and returns it. */
    fun engine(): Anylighter {
        if (Anylighter.instance == null) {
            var ready = false
            Anylighter(app).init { ready = true }
            idleUntil(30000) { ready }
        }
        return Anylighter.instance!!
    }

    /** Starts the server stand-in, points the app's API setting at it and gives the device its id. */
    fun serve(port: Int = 0): StubServer = StubServer(port).start().also {
        System.setProperty("braronia.api.baseUrl", it.baseUrl())
        giveDeviceId()
    }

    /** The intent of the next activity the app starts, waiting for it; null if none comes. */
    fun nextStarted(timeoutMs: Long = 10000): Intent? {
        var next: Intent? = null
        idleUntil(timeoutMs) { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { next = it } != null }
        return next
    }

    /** Starts the activity an intent names, as the system does. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /** Starts the manifest's launcher activity, as a tap on the app's icon does. */
    fun <T : Activity> launch(): T = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** The thread that last queried the media store. */
    @Volatile var lastQueryThread: Thread? = null

    /** Gives the device a media store and puts one solid PNG of each width (height 300) into it, oldest first. */
    fun insertImages(vararg widths: Int): List<Uri> {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        return widths.map { width ->
            val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, "$width.png") })!!
            app.contentResolver.openOutputStream(uri)!!.use {
                Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(90, width % 256, 160)) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            uri
        }
    }

    /** The device's media store: image rows in SQLite, modified in the order of insertion, each with its file. */
    class MediaStoreProvider : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT, is_pending INTEGER, date_modified INTEGER, _data TEXT)")
        }

        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/*"
        private fun where(uri: Uri) = if (uri.lastPathSegment == "media") null else "_id = ?"
        private fun args(uri: Uri) = if (uri.lastPathSegment == "media") null else arrayOf(uri.lastPathSegment!!)

        /** The file streams are the host's (Robolectric's), since its ParcelFileDescriptor can't close here. */
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val file = File(context!!.filesDir, "${System.nanoTime()}-${values?.getAsString("_display_name")}")
            val row = ContentValues(values).apply { put("date_modified", System.nanoTime()); put("_data", file.path) }
            return ContentUris.withAppendedId(uri, db.insert("images", null, row)).also {
                shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { FileOutputStream(file) }
                shadowOf(context!!.contentResolver).registerInputStreamSupplier(it) { FileInputStream(file) }
            }
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            db.query("images", projection, where(uri), args(uri), null, null, sortOrder).also { lastQueryThread = Thread.currentThread() }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) =
            db.update("images", values, where(uri), args(uri))

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = db.delete("images", where(uri), args(uri))
    }
}

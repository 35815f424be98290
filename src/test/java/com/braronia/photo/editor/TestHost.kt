package com.braronia.photo.editor

import android.content.Context
import android.os.Looper
import android.provider.Settings
import java.io.File
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs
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

    /** A 400x300 photo of noise, written as a PNG file. */
    fun writePhoto(name: String = "photo.png"): String {
        val pixels = Mat(300, 400, CvType.CV_8UC3)
        Core.randu(pixels, 40.0, 200.0)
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
}

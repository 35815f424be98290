package com.braronia.photo.editor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.braronia.stubs.server.StubServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of a start: the server stand-in, the launcher activity from the manifest, then
 * each activity the app asks for, with a screenshot of each screen in target/screens/.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val server = StubServer().start()
        System.setProperty("braronia.api.baseUrl", server.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // A device has an id; Robolectric's has none until the host gives it one.
        TestHost.giveDeviceId()
        val screens = File("target/screens").apply { mkdirs() }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var count = 0
        while (intent?.component != null && count < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent!!.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            TestHost.idleUntil(5000) { shadowOf(app).peekNextStartedActivity() != null }
            screenshot(activity, File(screens, "${++count}-${type.simpleName}.png"))
            intent = shadowOf(app).nextStartedActivity
        }
        server.stop()
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/*
 * Drives PhotoActivity, the editor, through its views as a user would. Each test detects faces on
 * a generated photo with the shared engine and opens the editor. Helpers then tap menu entries,
 * click list rows, drag sliders, and touch, tap and pinch the photo, and each helper ends by
 * spinning the main looper until the waiting spinner hides. Results are read as bitmaps drawn from
 * ivPhoto or taken from the engine. Undo and redo come from the previousEnabled and nextEnabled
 * flags, and feature checks one change, undo, redo and approve contract for every leaf.
 */
package com.braronia.photo.editor.ui.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braronia.photo.editor.Anylighter
import com.braronia.photo.editor.R
import com.braronia.photo.editor.TestHost
import com.braronia.photo.editor.databinding.ActivityPhotoBinding
import com.braronia.photo.editor.ui.photo.adapter.BottomMenuAdapter
import com.braronia.photo.editor.ui.photo.adapter.DynamicSelectionPagerAdapter
import com.braronia.photo.editor.ui.photo.save.SavePhotoDialog
import com.ironsource.mediationsdk.IronSource
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.Rect
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoActivityTest {

    private lateinit var activity: PhotoActivity
    private lateinit var b: ActivityPhotoBinding
    /**
     * An offscreen 480x800 canvas: each idle pass draws the whole layout into it, so drawing runs
     * while the test waits.
     */
    private val screen = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
    private val engine get() = Anylighter.instance!!
    /**
     * The flag counts as on only when it holds true; an unset value counts as off.
     */
    private val undo get() = b.vm!!.previousEnabled.value == true
    private val redo get() = b.vm!!.nextEnabled.value == true
    /**
     * The items of the bottom menu as now shown; tap looks labels up here by name, so it sees the
     * submenu the previous tap opened.
     */
    private val menu get() = (b.rvBottomMenu.adapter as BottomMenuAdapter).getItems()
    private val pages get() = b.viewPagerSelections.adapter as DynamicSelectionPagerAdapter

    /** The home screen's way in: the engine started once, the picked photo detected, then the editor. */
    @Before
    fun openEditor() = open { TestHost.writePhoto() }

    private fun open(photo: () -> String) {
        // Detection runs before the activity is built, as the home screen does, and opening waits
        // until ivPhoto reports that it is ready.
        TestHost.engine().detectFace(photo())
        activity = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        b = activity.binding
        idle { b.ivPhoto.isReady }
    }

    // ---- the user's hands

    private fun idle(done: () -> Boolean = { b.pbWaiting.visibility != View.VISIBLE }) {
        // idleUntil returns quietly on timeout, so the assertion after it turns a wait that never
        // ended into a failure.
        TestHost.idleUntil { b.root.draw(screen); done() }
        assertTrue(done())
    }

    /** What the photo view shows. */
    private fun photo(): Bitmap {
        idle()
        // The bitmap is drawn at the view's own size, so comparisons cover what the screen shows,
        // not the engine's full-size bitmap.
        return Bitmap.createBitmap(b.ivPhoto.width, b.ivPhoto.height, Bitmap.Config.ARGB_8888).also { b.ivPhoto.draw(Canvas(it)) }
    }

    private fun click(list: RecyclerView, pos: Int) {
        // The list scrolls first so the row is bound; findViewHolderForAdapterPosition gives null
        // for a row with no view.
        list.scrollToPosition(pos)
        idle { list.findViewHolderForAdapterPosition(pos) != null }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        idle()
    }

    /**
     * Labels are taken in order, and each is looked up in the menu the previous tap left showing.
     */
    private fun tap(vararg labels: String) = labels.forEach { label -> click(b.rvBottomMenu, menu.indexOfFirst { it.name == label }) }

    private fun home() {
        // Back is pressed until the back button hides, which leaves the main menu showing.
        while (b.ivBack.visibility == View.VISIBLE) press(b.ivBack)
    }

    private fun press(view: View) = view.performClick().also { idle() }

    private fun icon(pos: Int) = click(b.rvIconSelection, pos)

    /** Picks an entry of the selection page whose list the adapter fills. */
    private fun pick(adapter: RecyclerView.Adapter<*>?, pos: Int) = click(
        (0 until b.viewPagerSelections.childCount).map { b.viewPagerSelections.getChildAt(it).findViewById<RecyclerView>(R.id.rvSelection)!! }
            .first { it.adapter === adapter }, pos)

    private fun page(pos: Int) = b.viewPagerSelections.setCurrentItem(pos).also { idle() }

    /** One finger: down at the first point, a move through each point, up at the last. */
    private fun touch(view: View, vararg xy: Float) {
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t; dt only sets each event's own time.
        fun ev(action: Int, i: Int, dt: Long) = view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, xy[i], xy[i + 1], 0))
        ev(MotionEvent.ACTION_DOWN, 0, 0)
        // For xy = (a, b, c, d) this gives a down at (a, b) at t, moves at (a, b) at t+100 and (c,
        // d) at t+102, and an up at (c, d) at t+200.
        for (i in xy.indices step 2) ev(MotionEvent.ACTION_MOVE, i, 100L + i)
        ev(MotionEvent.ACTION_UP, xy.size - 2, 200)
        idle()
    }

    /** A finger on the photo, in the photo's own pixels. */
    private fun onPhoto(vararg xy: Float) = touch(b.ivPhoto,
        *xy.toList().chunked(2).flatMap { b.ivPhoto.sourceToViewCoord(it[0], it[1])!!.let { p -> listOf(p.x, p.y) } }.toFloatArray())

    /** A finger down and up again at once, at a point of a view: a view that can't be clicked ignores it. */
    private fun tapAt(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, dt) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_UP to 30L))
            // The down and the up come 30 ms apart with no move between them.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x, y, 0))
        idle()
    }

    /** A tap on a pixel of the photo. */
    private fun tapPhoto(x: Float, y: Float) = b.ivPhoto.sourceToViewCoord(x, y)!!.let { tapAt(b.ivPhoto, it.x, it.y) }

    /** Two fingers around a point of the photo, spreading from one distance to another (view pixels). */
    private fun pinch(x: Float, y: Float, from: Float, to: Float) {
        val c = b.ivPhoto.sourceToViewCoord(x, y)!!
        val t = SystemClock.uptimeMillis()
        // Pointer 0 sits d pixels left of the centre and pointer 1 d pixels right, on the same
        // row, so the fingers are 2d apart.
        fun ev(action: Int, dt: Long, d: Float, n: Int = 2) = b.ivPhoto.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, n,
            Array(n) { MotionEvent.PointerProperties().apply { id = it } },
            Array(n) { MotionEvent.PointerCoords().apply { this.x = c.x + if (it == 0) -d else d; this.y = c.y } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        ev(MotionEvent.ACTION_DOWN, 0, from, 1)
        // The second finger's down carries its pointer index 1 in the action's index bits.
        ev(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, from)
        // With from 40 and to 80, the gap grows from 80 view pixels through 120 to 160.
        ev(MotionEvent.ACTION_MOVE, 100, (from + to) / 2)
        ev(MotionEvent.ACTION_MOVE, 150, to)
        ev(MotionEvent.ACTION_UP, 200, to)
        idle()
    }

    /** Drags a slider's thumb from its middle to this fraction of its track. */
    private fun slide(bar: View, fraction: Float) {
        // The thumb's travel is taken as the bar's width less 8 dp at each end; with a 300 px bar
        // at density 1, fraction 0.9 lands at 8 + 0.9 × 284 = 263.6.
        val r = 8 * activity.resources.displayMetrics.density
        touch(bar, bar.width / 2f, bar.height / 2f, r + fraction * (bar.width - 2 * r), bar.height / 2f)
    }

    /**
     * A feature's whole path: open the leaf, [act] changes the photo and the sub history, undo and
     * redo step through it, Approve keeps the change, and the main history's undo brings back the
     * photo from before the feature.
     */
    private fun feature(vararg path: String, act: () -> Unit) {
        // Starting from the main menu makes the next captured photo the state before the feature.
        home()
        val before = photo()
        tap(*path)
        assertEquals(View.VISIBLE, b.vApproval.visibility)
        val opened = photo()
        act()
        val changed = photo()
        assertFalse(path.last(), changed.sameAs(opened))
        // After the act, one step sits on the sub history, so undo is on and redo is off.
        assertTrue(path.last(), undo && !redo)
        press(b.vPrevious)
        // Undo shows a different photo and offers redo; redo then restores the changed photo
        // exactly.
        assertTrue(path.last(), redo && !photo().sameAs(changed))
        press(b.vNext)
        assertTrue(path.last(), !redo && photo().sameAs(changed))
        press(b.ivApprove)
        assertEquals(View.GONE, b.vApproval.visibility)
        // Approve keeps the change on the main history, and one main undo gives back the photo
        // from before the feature opened.
        assertFalse(path.last(), photo().sameAs(before))
        press(b.vPrevious)
        assertTrue(path.last(), photo().sameAs(before))
    }

    // ---- opening the editor and running its menus

    @Test
    fun thePhotoShowsWithTheMainMenuItsIconsAndPremiumBadges() {
        // The photo view reports the source size of the 400x300 generated photo.
        assertEquals(listOf(400, 300), listOf(b.ivPhoto.sWidth, b.ivPhoto.sHeight))
        assertEquals(listOf("Face", "Makeup", "Body", "Reshape", "Removal", "Background", "Filters", "Glitter", "Colors", "Tools"),
            menu.map { it.name })
        assertTrue(menu.all { it.iconDrawableId != 0 })
        // Only these two main entries carry the premium badge.
        assertEquals(listOf("Removal", "Background"), menu.filter { it.isPremiumIconVisible }.map { it.name })
        assertFalse(undo || redo)
    }

    @Test
    fun submenusOpenAndBackReturns() {
        // These are the item counts of each submenu; back must return to the 10 entries of the
        // main menu.
        for ((item, count) in listOf("Face" to 15, "Makeup" to 9, "Body" to 2, "Tools" to 7)) {
            tap(item)
            assertEquals(count, menu.size)
            home()
            assertEquals(10, menu.size)
        }
        tap("Tools", "Transform")
        assertEquals(listOf("Crop", "Rotate", "Mirror", "Reset"), menu.map { it.name })
    }

    @Test
    fun aLeafOpensItsPagesAndTheApprovalBarAndCancelPutsThePhotoBack() {
        val before = photo()
        tap("Makeup", "Lipstick")
        assertEquals("Lipstick", b.tvApprovalMenuTitle.text.toString())
        assertEquals(View.VISIBLE, b.vBottomMenuSelections.visibility)
        assertEquals(listOf("Color", "Texture"), (0..1).map { pages.getPageTitle(it).toString() })
        // Opening Lipstick already changes the photo, and Cancel must undo that too.
        assertFalse(photo().sameAs(before))
        press(b.ivCancel)
        assertEquals(View.GONE, b.vApproval.visibility)
        assertEquals(View.VISIBLE, b.vBottomMenu.visibility)
        assertTrue(photo().sameAs(before))
    }

    @Test
    fun aSliderChangesThePhotoAndUndoRedoFollowTheHistory() {
        val before = photo()
        tap("Face", "Skin")
        assertEquals(View.VISIBLE, b.vSeekBar.visibility)
        assertEquals("Strength", b.tvSeekBarTitle1.text.toString())
        slide(b.seekBar1, 0.9f)
        val after = photo()
        assertFalse(after.sameAs(before))
        press(b.ivApprove)
        // Approving moves the step to the main history, where undo, redo and undo again walk
        // between before and after.
        assertTrue(undo && !redo)
        press(b.vPrevious)
        assertTrue(photo().sameAs(before) && redo && !undo)
        press(b.vNext)
        assertTrue(photo().sameAs(after) && undo && !redo)
    }

    @Test
    fun holdingCompareShowsTheOriginal() {
        val before = photo()
        tap("Face", "Skin")
        slide(b.seekBar1, 0.9f)
        press(b.ivApprove)
        val after = photo()
        val t = SystemClock.uptimeMillis()
        // The compare view shows the original only while a finger is down on it.
        b.vSlide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertTrue(photo().sameAs(before))
        b.vSlide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertTrue(photo().sameAs(after))
    }

    @Test
    fun saveOffersTheSaveDialogToANonPremiumUser() {
        press(b.btnSave)
        // The dialog is found under its simple class name as tag.
        assertTrue(activity.supportFragmentManager.findFragmentByTag(SavePhotoDialog::class.java.simpleName) is SavePhotoDialog)
    }

    // ---- each family through its own code path

    @Test
    fun face() {
        feature("Face", "Skin") { slide(b.seekBar1, 0.9f) }
        feature("Face", "Nose") { icon(1); slide(b.seekBar1, 0.9f) }
        feature("Face", "Eyebrows", "Styles") { icon(2) }
        feature("Face", "Eyes", "Size") { icon(1); slide(b.seekBar1, 0.9f) }
        feature("Face", "Mood", "Happy") { slide(b.seekBar1, 0.9f) }
        feature("Face", "Relight") {
            pick(pages.colorAdapter[0], 2)
            // The drag starts at the light shape's place and moves 15 view pixels right and 10
            // down.
            b.ivConnectShape.let { touch(b.ivPhoto, it.x, it.y, it.x + 15f, it.y + 10f) }
        }
        feature("Face", "Blemish") {
            // A stroke in photo pixels crosses the face; Apply then appears and commits it.
            onPhoto(200f, 150f, 190f, 130f, 180f, 110f)
            assertEquals(View.VISIBLE, b.tvApply.visibility)
            press(b.tvApply)
        }
    }

    @Test
    fun makeup() {
        // Page 1 is the second selection page, and its colour list is colorAdapter[1].
        feature("Makeup", "Contour") { page(1); pick(pages.colorAdapter[1], 2); slide(b.seekBar1, 0.9f) }
        feature("Makeup", "Lipstick") { pick(pages.colorAdapter[0], 2); page(1); pick(pages.imageAdapter, 0) }
        feature("Makeup", "Eyes") { pick(pages.imageAdapter, 1); onPhoto(155f, 127f, 150f, 127f, 145f, 125f) }
        feature("Makeup", "Foundation") { pick(pages.colorAdapter[0], 3) }
        feature("Makeup", "Eyelashes") { pick(pages.imageAdapter, 1); page(1); pick(pages.colorAdapter[1], 2) }
        feature("Makeup", "Eyebrows") { slide(b.seekBar2, 0.9f) }
        feature("Makeup", "Hair Color") {
            pick(pages.colorAdapter[0], 2)
            // Paint mode turns on before the stroke, which runs along the lower left of the photo.
            press(b.ivGlitterPaint)
            onPhoto(20f, 250f, 60f, 280f, 100f, 290f)
        }
    }

    @Test
    fun body() {
        feature("Body", "Height") {
            slide(b.seekBar1, 0.9f)
            // The drag starts at 90% of ivCircle1's width and moves from 41.5 to 60 view pixels
            // below its top.
            b.ivCircle1.let { touch(b.ivPhoto, it.x + it.width * 0.9f, it.y + 41.5f, it.x + it.width * 0.9f, it.y + 60f) }
        }
        feature("Body", "Paint Skin") { pick(pages.colorAdapter[0], 2); onPhoto(150f, 150f, 200f, 155f, 250f, 160f) }
    }

    @Test
    fun reshapeByDragAndPinch() = feature("Reshape") {
        // A drag through the middle of the photo is followed by the icon at position 2 and a pinch
        // that widens the fingers' gap from 80 to 160 view pixels.
        onPhoto(200f, 150f, 210f, 152f, 220f, 155f, 230f, 160f)
        icon(2)
        pinch(150f, 100f, 40f, 80f)
    }

    @Test
    fun removalPaintsAndApplies() = feature("Removal") {
        // A stroke in photo pixels is made, then Apply commits it.
        onPhoto(200f, 150f, 215f, 155f, 230f, 160f)
        press(b.tvApply)
    }

    @Test
    fun backgroundTakesAGalleryImageAndMovesScalesAndBlursIt() {
        val image = TestHost.insertImages(400).single()
        // The inserted solid image's file is overwritten with a generated photo, so the picker
        // hands back a photo with content.
        TestHost.app.contentResolver.openOutputStream(image)!!.use { File(TestHost.writePhoto("background.png")).inputStream().copyTo(it) }
        feature("Background") {
            pick(pages.imageAdapter, 3)
            pick(pages.imageAdapter, 4)
            // Undo after picking entry 4 must bring the selection back to entry 3.
            press(b.vPrevious)
            assertTrue(pages.imageAdapter!!.items[3].isSelected)
            // Entry 1 opens a picker for a result, and the result is delivered with the inserted
            // image's URI.
            pick(pages.imageAdapter, 1)
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(image))
            // A drag, a pinch and the second slider must each change what is shown.
            for (move in listOf({ onPhoto(100f, 100f, 120f, 110f, 140f, 120f) }, { pinch(200f, 150f, 40f, 90f) }, { slide(b.seekBar2, 0.9f) })) {
                val shown = photo()
                move()
                assertFalse(shown.sameAs(photo()))
            }
        }
    }

    @Test
    fun filtersShowTheirThumbnailsAndApplyTheChosenOne() = feature("Filters") {
        // There are eighteen filter entries; entry 3 is picked and its slider is set halfway.
        assertEquals(18, pages.filterAdapter.itemCount)
        pick(pages.filterAdapter, 3)
        slide(b.seekBar1, 0.5f)
    }

    @Test
    fun glitterPaints() = feature("Glitter") { page(1); pick(pages.colorAdapter[1], 1); onPhoto(150f, 150f, 200f, 155f, 250f, 160f) }

    @Test
    fun colors() = feature("Colors") { slide(b.seekBar1, 0.9f) }

    @Test
    fun tools() {
        feature("Tools", "Adjust") { icon(2); slide(b.seekBar1, 0.9f) }
        feature("Tools", "Blur") { onPhoto(200f, 150f, 150f, 120f, 100f, 100f); slide(b.seekBar1, 0.8f) }
        feature("Tools", "B/W Region") { onPhoto(150f, 150f, 200f, 155f, 250f, 160f) }
    }

    @Test
    fun transformRotatesAndMirrorsWithItsOwnHistoryAndApproveCommitsWithInit() {
        val before = photo()
        // Rotate turns the 400x300 photo into 300x400, and Mirror adds a second step to the
        // transform's own history.
        tap("Tools", "Transform", "Rotate")
        val rotated = photo()
        tap("Mirror")
        press(b.vPrevious)
        // One undo leaves the rotated photo with both undo and redo on; a second undo gives the
        // original with undo off.
        assertTrue(photo().sameAs(rotated) && undo && redo)
        press(b.vPrevious)
        assertTrue(photo().sameAs(before) && !undo)
        press(b.vNext)
        // Redo brings Rotate back before Approve; the engine's bitmap is then 300x400, still has
        // one face, and the main history offers undo.
        press(b.ivApprove)
        assertEquals(listOf(300, 400), engine.getCurrentBitmap().let { listOf(it.width, it.height) })
        assertEquals(1, engine.faceCount())
        assertTrue(undo)
    }

    @Test
    fun cropKeepsItsRatioHistoryAndBackThenApproveCommitsIt() {
        // Crop opens and 1:1 then 16:9 are chosen; undo steps back to 1:1 with redo on.
        tap("Tools", "Transform", "Crop", "1:1", "16:9")
        press(b.vPrevious)
        assertTrue(undo && redo)
        tapPhoto(200f, 150f)
        // Back from the crop leaf shows the transform submenu, and Approve then commits the crop
        // as 240x240.
        press(b.ivBack)
        assertEquals(listOf("Crop", "Rotate", "Mirror", "Reset"), menu.map { it.name })
        press(b.ivApprove)
        assertEquals(listOf(240, 240), engine.getCurrentBitmap().let { listOf(it.width, it.height) })
    }

    @Test
    fun landmarkCorrectionMovesAPointWithItsOwnUndo() {
        // Landmarks 30 and 8, called nose and chin here, are given in photo pixels.
        val (nose, chin) = engine.getFacialLanmarks().let { it[30] to it[8] }
        press(b.ivLandmark)
        // Dragging the nose point 20 right and 10 down in photo pixels makes one step on the
        // landmark history.
        onPhoto(nose.x, nose.y, nose.x + 10f, nose.y + 5f, nose.x + 20f, nose.y + 10f)
        assertTrue(undo && !redo)
        press(b.vPrevious)
        assertTrue(redo && !undo)
        press(b.vNext)
        // A tap on the chin without a drag must leave it in place, and turning landmark mode off
        // keeps the nose's move.
        tapPhoto(chin.x, chin.y)
        press(b.ivLandmark)
        val moved = engine.getFacialLanmarks()
        assertEquals(listOf(nose.x + 20f, nose.y + 10f, chin.x, chin.y), listOf(moved[30].x, moved[30].y, moved[8].x, moved[8].y))
    }

    @Test
    fun anInterstitialShowsAfterSixCountedMenuClicksOfANonPremiumUser() {
        val shows = TestHost.app.getSharedPreferences("ironsource_placement_shows", 0)
        // Five rounds of Tools and back leave the MenuClicks entry empty; the next Tools tap fills
        // it, and an interstitial is then ready.
        repeat(5) { tap("Tools"); home() }
        assertEquals("", shows.getString("MenuClicks", ""))
        tap("Tools")
        assertNotEquals("", shows.getString("MenuClicks", ""))
        assertTrue(IronSource.isInterstitialReady())
    }

    // ---- the rules the features rest on

    @Test
    fun aChangeAfterUndoDropsTheRedoStepsAndEachStepGivesBackItsSlider() {
        tap("Face", "Skin")
        // As a trace: 0.9 is recorded, then 0.2; undo gives 0.9 back. Setting 0.6 after the undo
        // drops the 0.2 step from redo, so undo returns to 0.9 and redo returns to 0.6.
        slide(b.seekBar1, 0.9f)
        val high = b.seekBar1.selectedValue
        slide(b.seekBar1, 0.2f)
        press(b.vPrevious)
        assertEquals(high, b.seekBar1.selectedValue, 0.01f)
        slide(b.seekBar1, 0.6f)
        val middle = b.seekBar1.selectedValue
        assertTrue(undo && !redo)
        press(b.vPrevious)
        assertEquals(high, b.seekBar1.selectedValue, 0.01f)
        press(b.vNext)
        assertEquals(middle, b.seekBar1.selectedValue, 0.01f)
    }

    @Test
    fun linearAndCentredSlidersGiveTheStrengthOfTheThumbsPlaceOnTheTrack() {
        // Whiten uses group 1 and Face Width uses group 3; for both, a thumb at 75% of the track
        // must give the photo that groupEffect makes at strength 0.75.
        for ((leaf, group) in listOf("Whiten" to 1, "Face Width" to 3)) {
            tap("Face", leaf)
            slide(b.seekBar1, 0.75f)
            val shown = engine.getCurrentBitmap()
            press(b.ivCancel)
            assertTrue(leaf, engine.groupEffect(group, 0.75f).sameAs(shown))
            // The direct engine call leaves a change on the main image, which is discarded before
            // the next leaf.
            engine.discardMainChange()
            home()
        }
    }

    @Test
    fun undoGivesBackWhatEachStepRecordedWhateverCameLater() {
        tap("Face", "Relight")
        val light = b.ivConnectShape
        // The light is dragged twice, and one undo must put it back where the first drag left it.
        touch(b.ivPhoto, light.x, light.y, light.x + 15f, light.y + 10f)
        val first = listOf(light.x, light.y)
        touch(b.ivPhoto, light.x, light.y, light.x - 25f, light.y + 5f)
        press(b.vPrevious)
        assertEquals(first, listOf(light.x, light.y))
        press(b.ivCancel)
        home()
        tap("Tools", "Adjust")
        // The same rule holds for Adjust: after 0.9 and 0.1, an undo, then 0.6, one undo must give
        // back 0.9.
        slide(b.seekBar1, 0.9f)
        val high = b.seekBar1.selectedValue
        slide(b.seekBar1, 0.1f)
        press(b.vPrevious)
        slide(b.seekBar1, 0.6f)
        press(b.vPrevious)
        assertEquals(high, b.seekBar1.selectedValue, 0.01f)
    }

    /**
     * Puts one approved Colors step on the main history and returns to the main menu.
     */
    private fun approveColors() {
        home()
        tap("Colors")
        slide(b.seekBar1, 0.9f)
        press(b.ivApprove)
        home()
    }

    @Test
    fun atAToolsFirstStepUndoAndRedoAreOffAndATapOnUndoDoesNothing() {
        approveColors()
        tap("Tools", "B/W Region")
        val opened = photo()
        assertFalse(undo || redo)
        // A tap at the disabled undo button must leave the photo as it was opened.
        tapAt(b.vPrevious, 5f, 5f)
        assertTrue(photo().sameAs(opened))
    }

    @Test
    fun aFeatureOrTransformLeftUnchangedOnAnUndoneStepDropsTheStepsAfterIt() {
        val original = photo()
        // Each path approves Colors, undoes it, then opens a feature and cancels without a change;
        // the undone Colors step is then gone, so neither undo nor redo is on and the photo is the
        // original.
        for (path in listOf(arrayOf("Face", "Face Chin"), arrayOf("Tools", "Transform"))) {
            approveColors()
            press(b.vPrevious)
            tap(*path)
            press(b.ivCancel)
            assertTrue(path.last(), !undo && !redo && photo().sameAs(original))
        }
    }

    @Test
    fun thePupilCircleStaysUnderTheFingerAndThePupilLandsWhereItWasLetGo() {
        tap("Makeup", "Eyes")
        // The first two entries are the pupil's x and y in photo pixels, as the comparison with
        // viewToSourceCoord below shows.
        val pupil = activity.eyeColorPupils.let { PointF(it[0].toFloat(), it[1].toFloat()) }
        val from = b.ivPhoto.sourceToViewCoord(pupil)!!
        val t = SystemClock.uptimeMillis()
        // A finger moving 20 view pixels to the right, a frame between events; the first move only ends the wait for a second finger.
        for ((action, dt) in listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_MOVE to 100L, MotionEvent.ACTION_MOVE to 200L)) {
            // The x coordinate moves by dt / 10: 0, 10, then 20 view pixels right of the pupil.
            b.ivPhoto.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, from.x + dt / 10f, from.y, 0))
            idle()
        }
        // The circle's centre follows the finger to within one pixel.
        assertEquals(from.x + 20f, b.ivCircle0.x + b.ivCircle0.width / 2f, 1f)
        b.ivPhoto.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, from.x + 20f, from.y, 0))
        idle()
        val letGo = b.ivPhoto.viewToSourceCoord(from.x + 20f, from.y)!!
        // After release, the stored pupil is the photo pixel under the point where the finger
        // left.
        assertEquals(letGo.x, activity.eyeColorPupils[0].toFloat(), 1f)
        assertEquals(letGo.y, activity.eyeColorPupils[1].toFloat(), 1f)
    }

    // ---- the engine finds faces and keeps its state with its histories

    @Test
    fun withTwoFacesTheTappedFaceIsPickedAndAFeatureChangesOnlyThatFace() {
        // The two face ellipses are centred at (100, 150) and (300, 150), each 120x160.
        open { TestHost.writePhoto("two.png", listOf(Rect(40, 70, 120, 160), Rect(240, 70, 120, 160))) }
        assertEquals(View.VISIBLE, b.vPickFace.visibility)
        assertEquals(View.VISIBLE, b.ivOffScreen.visibility)
        // A touch on the right face at photo point (300, 150) picks it and hides the off-screen
        // view.
        b.ivPhoto.sourceToViewCoord(300f, 150f)!!.let { touch(b.ivOffScreen, it.x, it.y) }
        assertEquals(View.GONE, b.ivOffScreen.visibility)
        val before = engine.getCurrentBitmap()
        tap("Face", "Skin")
        slide(b.seekBar1, 0.9f)
        val after = engine.getCurrentBitmap()
        // Each face's rect is cropped out, and only the right one, the picked face, may change.
        fun face(photo: Bitmap, x: Int) = Bitmap.createBitmap(photo, x, 70, 120, 160)
        assertTrue(face(after, 40).sameAs(face(before, 40)))
        assertFalse(face(after, 240).sameAs(face(before, 240)))
    }

    @Test
    fun withoutAFaceFaceAndMakeupAreRefusedAndThePhotoWideToolsWork() {
        open { TestHost.writePhoto("noface.png", listOf()) }
        // Without a face, Face and Makeup don't open their submenus, so the main menu keeps its 10
        // entries.
        tap("Face")
        tap("Makeup")
        assertEquals(10, menu.size)
        feature("Colors") { slide(b.seekBar1, 0.9f) }
        feature("Filters") { pick(pages.filterAdapter, 3) }
        feature("Tools", "Adjust") { slide(b.seekBar1, 0.9f) }
        feature("Background") { pick(pages.imageAdapter, 3) }
    }

    @Test
    fun eyebrowStylesEachStartFromTheOpenedPhoto() {
        // Style 2 at 0.9 is the reference photo: switching to style 1 and back to 2 must give it
        // again, and so must three undos followed by 0.9.
        tap("Face", "Eyebrows", "Styles")
        icon(2)
        slide(b.seekBar1, 0.9f)
        val strong = photo()
        icon(1)
        icon(2)
        assertTrue(photo().sameAs(strong))
        repeat(3) { press(b.vPrevious) }
        slide(b.seekBar1, 0.9f)
        assertTrue(photo().sameAs(strong))
    }

    @Test
    fun adjustAfterUndoStartsFromTheUndoneStep() {
        tap("Tools", "Adjust")
        slide(b.seekBar1, 0.7f)
        val direct = photo()
        slide(b.seekBar1, 0.9f)
        icon(1)
        slide(b.seekBar1, 0.8f)
        // Two undos step back over the 0.8 step and the icon switch; setting 0.7 there must give
        // the same photo as setting it directly.
        press(b.vPrevious)
        press(b.vPrevious)
        slide(b.seekBar1, 0.7f)
        assertTrue(photo().sameAs(direct))
    }

    @Test
    fun anUndoneHairStrokeIsNotColouredAgain() {
        tap("Makeup", "Hair Color")
        pick(pages.colorAdapter[0], 2)
        // Pixel (60, 280) lies on the stroke's path; once the stroke is undone, picking another
        // colour must leave it unpainted.
        val unpainted = engine.getCurrentBitmap().getPixel(60, 280)
        press(b.ivGlitterPaint)
        onPhoto(20f, 250f, 60f, 280f, 100f, 290f)
        press(b.vPrevious)
        pick(pages.colorAdapter[0], 3)
        assertEquals(unpainted, engine.getCurrentBitmap().getPixel(60, 280))
    }

    @Test
    fun theOriginalFilterLeavesThePhotoAsItIs() {
        val before = photo()
        tap("Filters")
        // Opening Filters alone must not change the shown photo.
        assertTrue(photo().sameAs(before))
    }
}

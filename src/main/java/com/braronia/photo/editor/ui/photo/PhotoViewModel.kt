/*
 * Builds a nested bottom-menu tree from enum values and resource arrays, and tracks where the
 * screen is in it with two LiveData strings: the parent type (the level being shown) and the
 * selected item type. generateBottomMenuItems must run first, because back navigation in
 * getMenuItemsForParent reads the stored tree by fixed indexes. Each back step finds which enum
 * group the parent type belongs to, moves the parent one level up and returns that level's items.
 * getBottomMenuContent joins the parent and selected types into a key and looks it up in contents
 * loaded by loadMenuContentsFromJson. The previous and next flags start as false.
 */
package com.braronia.photo.editor.ui.photo

import android.content.Context
import android.content.res.Resources
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.braronia.photo.editor.R
import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.menu.BottomMenuContent
import com.braronia.photo.editor.data.model.menu.BottomMenuContentData
import com.braronia.photo.editor.data.model.menu.BottomMenuItem
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuBody
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuCrop
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuEye
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuEyeBrowStyle
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuEyeBrows
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuFace
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuLips
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMain
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMakeUp
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuMood
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuNose
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTools
import com.braronia.photo.editor.data.model.menu.enums.BottomMenuTransform
import com.braronia.photo.editor.utils.MoshiUtils
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject

/**
 * Holds navigation state for the photo editor's bottom menu and is injected with Prefs, which is
 * read only for the premium flag.
 */
class PhotoViewModel @Inject constructor(
    private val prefs: Prefs,
) : ViewModel() {
    /**
     * Read from prefs once, when the view model is built. getPremiumState reads this field, so a
     * change only affects items built by a later call to generateBottomMenuItems.
     */
    var isPremium: Boolean = prefs.isPremium

    /**
     * Uses LiveData.setValue, so it must be called on the main thread. The init block also calls
     * it to set the starting value.
     */
    fun setPreviousEnabled(enabled: Boolean) {
        _previousEnabled.value = enabled
    }

    fun setNextEnabled(enabled: Boolean) {
        _nextEnabled.value = enabled
    }

    /**
     * Root level of the tree, stored by generateBottomMenuItems. Every lookup in
     * getMenuItemsForParent starts from its value and is null until that method has run.
     */
    private val _bottomMenuItems: MutableLiveData<List<BottomMenuItem>> = MutableLiveData()
    private val bottomMenuItems: LiveData<List<BottomMenuItem>>
        get() = _bottomMenuItems

    /**
     * Type string of the menu whose children are on screen. Null means the root level, so
     * getMenuItemsForParent treats null as having nowhere to go back to.
     */
    private val _parentBottomMenuType: MutableLiveData<String> = MutableLiveData()
    val parentBottomMenuType: LiveData<String>
        get() = _parentBottomMenuType
    fun setParentBottomMenuType(bottomMenuType: String?) {
        _parentBottomMenuType.value = bottomMenuType
    }

    /**
     * Type string of the item chosen within the current level. It is cleared on each back step and
     * forms the second half of the content key.
     */
    private val _selectedBottomMenuType: MutableLiveData<String> = MutableLiveData()
    val selectedBottomMenuType: LiveData<String>
        get() = _selectedBottomMenuType
    fun setSelectedMenuType(bottomMenuType: String?) {
        _selectedBottomMenuType.value = bottomMenuType
    }

    /**
     * Starts as an empty list. A successful parse replaces it with the parsed list (which may be
     * null), and a parse error sets it to null. A failed or empty read leaves it unchanged.
     */
    var menuContents: List<BottomMenuContent>? = ArrayList()

    private val _previousEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val previousEnabled: LiveData<Boolean>
        get() = _previousEnabled

    private val _nextEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val nextEnabled: LiveData<Boolean>
        get() = _nextEnabled

    /**
     * Maps the current parent type to a list position. These numbers match the indexes at which
     * submenus are attached in generateBottomMenuItems: FACE_EYES gives 4, the face slot that
     * holds the eye list, and TOOLS gives 9, the main slot that holds the tools list. A null or
     * unlisted type falls through to 0.
     */
    fun getScrollPositionForParent(): Int =
        when (_parentBottomMenuType.value) {
            BottomMenuMain.FACE.type -> 0

            BottomMenuFace.FACE_NOSE.type -> 2
            BottomMenuFace.FACE_EYEBROWS.type -> 3
            BottomMenuEyeBrows.EYEBROW_STYLES.type -> 0
            BottomMenuFace.FACE_EYES.type -> 4
            BottomMenuEye.EYE_SIZE.type -> 0
            BottomMenuFace.FACE_LIPS.type -> 5
            BottomMenuFace.FACE_MOOD.type -> 12

            BottomMenuMain.MAKEUP.type -> 1
            BottomMenuMain.BODY.type -> 2
            BottomMenuBody.HEIGHT.type -> 0

            BottomMenuMain.TOOLS.type -> 9
            BottomMenuTools.ADJUST.type -> 0
            BottomMenuTools.TRANSFORM.type -> 2
            BottomMenuTransform.CROP.type -> 0
            else -> 0
        }

    /**
     * Kotlin runs initializers in source order, so this block must stay below _previousEnabled and
     * _nextEnabled. If it moved above them, those fields would still be null when the setters run.
     */
    init {
        setPreviousEnabled(false)
        setNextEnabled(false)
    }

    // True when the item is locked for a non-premium user
    private fun getPremiumState(type: String): Boolean =
        !isPremium && ((type == BottomMenuMain.BACKGROUND.type) || (type == BottomMenuMain.REMOVAL.type)
                || (type == BottomMenuFace.FACE_WIDTH.type) || (type == BottomMenuFace.FACE_RELIGHT.type)
                || (type == BottomMenuFace.FACE_CHIN.type) || (type == BottomMenuFace.FACE_SHADOW.type)
                || (type == BottomMenuFace.FACE_HIGHLIGHT.type) || (type == BottomMenuNose.NOSE_SCALE.type)
                || (type == BottomMenuLips.LIPS_SCALE.type) || (type == BottomMenuMakeUp.LIPS.type)
                || (type == BottomMenuMakeUp.EYELINER.type) || (type == BottomMenuMakeUp.SHADOW.type)
                || (type == BottomMenuMakeUp.CONTOUR.type) || (type == BottomMenuEyeBrows.EYEBROW_STYLES.type)
                || (type == BottomMenuEyeBrows.EYEBROW_DARKENING.type)
                || BottomMenuEyeBrowStyle.values().any { it.type == type })

    /**
     * Builds the tree bottom-up, so each child list exists before the loop that attaches it. Every
     * loop walks a label array and takes the enum value and drawable at the same index. Each enum
     * therefore needs at least as many values as its label array has entries, in the same order,
     * or the lookup throws. A missing drawable entry yields 0.
     */
    fun generateBottomMenuItems(resources: Resources): List<BottomMenuItem> {
        val bottomMenuItems: MutableList<BottomMenuItem> = java.util.ArrayList()

        val bottomMenuMains = BottomMenuMain.values()
        val bottomMenuFaces = BottomMenuFace.values()
        val bottomMenuEyeBrows = BottomMenuEyeBrows.values()
        val bottomMenuEyes = BottomMenuEye.values()
        val bottomMenuMoods = BottomMenuMood.values()
        val bottomMenuMakeUps = BottomMenuMakeUp.values()
        val bottomMenuBodies = BottomMenuBody.values()
        val bottomMenuTools = BottomMenuTools.values()
        val bottomMenuTransforms = BottomMenuTransform.values()
        val bottomMenuCrops = BottomMenuCrop.values()
        val bottomMenuMainLabels = resources.getStringArray(R.array.menu_main)
        val bottomMenuFaceLabels = resources.getStringArray(R.array.menu_face)
        val bottomMenuEyeBrowLabels = resources.getStringArray(R.array.menu_eyebrows)
        val bottomMenuEyeLabels = resources.getStringArray(R.array.menu_eye)
        val bottomMenuMoodLabels = resources.getStringArray(R.array.menu_mood)
        val bottomMenuMakeUpLabels = resources.getStringArray(R.array.menu_make_up)
        val bottomMenuBodyLabels = resources.getStringArray(R.array.menu_body)
        val bottomMenuToolLabels = resources.getStringArray(R.array.menu_tools)
        val bottomMenuTransformLabels = resources.getStringArray(R.array.menu_transform)
        val bottomMenuCropLabels = resources.getStringArray(R.array.menu_crop)
        val bottomMenuMainDrawableArrays = resources.obtainTypedArray(R.array.menu_main_drawables)
        val bottomMenuFaceDrawableArrays = resources.obtainTypedArray(R.array.menu_face_drawables)
        val bottomMenuEyeBrowDrawableArrays =
            resources.obtainTypedArray(R.array.menu_eyebrows_drawables)
        val bottomMenuEyeDrawableArrays = resources.obtainTypedArray(R.array.menu_eye_drawables)
        val bottomMenuMoodDrawableArrays = resources.obtainTypedArray(R.array.menu_mood_drawables)
        val bottomMenuMakeUpDrawableArrays =
            resources.obtainTypedArray(R.array.menu_make_up_drawables)
        val bottomMenuBodyDrawableArrays = resources.obtainTypedArray(R.array.menu_body_drawables)
        val bottomMenuBodyHeightDrawableArrays =
            resources.obtainTypedArray(R.array.menu_body_height_drawables)
        val bottomMenuToolDrawableArrays = resources.obtainTypedArray(R.array.menu_tools_drawables)
        val bottomMenuTransformDrawableArrays =
            resources.obtainTypedArray(R.array.menu_transform_drawables)
        val bottomMenuCropDrawableArrays = resources.obtainTypedArray(R.array.menu_crop_drawables)

        // Built before the face loop, which attaches this list at face index 3.
        val eyeBrows: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuEyeBrowLabels.withIndex()) {
            // Resource id for the icon at this position, or 0 if the entry is not a resource.
            val drawable = bottomMenuEyeBrowDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuEyeBrows[index].type)
            val type = bottomMenuEyeBrows[index].type
            eyeBrows.add(BottomMenuItem(label, drawable, premium, type, null))
        }

        val eyes: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuEyeLabels.withIndex()) {
            val drawable = bottomMenuEyeDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuEyes[index].type)
            val type = bottomMenuEyes[index].type
            eyes.add(BottomMenuItem(label, drawable, premium, type, null))
        }

        val moods: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuMoodLabels.withIndex()) {
            val drawable = bottomMenuMoodDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuMoods[index].type)
            val type = bottomMenuMoods[index].type
            moods.add(BottomMenuItem(label, drawable, premium, type, null))
        }

        // This face level goes under main index 0. getMenuItemsForParent reaches it through
        // get(0).
        val bottomFacesMenuItems: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuFaceLabels.withIndex()) {
            val drawable = bottomMenuFaceDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuFaces[index].type)
            val type = bottomMenuFaces[index].type
            // Submenus are attached by position, not by type. Eyebrows go at 3, eyes at 4 and
            // moods at 12, and these positions must agree with get(3) and get(4) in
            // getMenuItemsForParent and with getScrollPositionForParent.
            val subBottomMenuItems: MutableList<BottomMenuItem>? = when (index) {
                3 -> eyeBrows
                4 -> eyes
                12 -> moods
                else -> null
            }
            bottomFacesMenuItems.add(BottomMenuItem(label, drawable, premium, type, subBottomMenuItems))
        }

        val makeUps: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuMakeUpLabels.withIndex()) {
            val drawable = bottomMenuMakeUpDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuMakeUps[index].type)
            val type = bottomMenuMakeUps[index].type
            makeUps.add(BottomMenuItem(label, drawable, premium, type, null))
        }

        val bodies: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuBodyLabels.withIndex()) {
            val drawable = bottomMenuBodyDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuBodies[index].type)
            val type = bottomMenuBodies[index].type
            bodies.add(BottomMenuItem(label, drawable, premium, type, null))
        }

        // Crops are built first, then transforms, then tools, then main, so each list is ready
        // before its parent loop runs.
        val bottomCropsMenuItems: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuCropLabels.withIndex()) {
            val drawable = bottomMenuCropDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuCrops[index].type)
            val type = bottomMenuCrops[index].type
            bottomCropsMenuItems.add(BottomMenuItem(label, drawable, premium, type, null))
        }

        val bottomTransformsMenuItems: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuTransformLabels.withIndex()) {
            val drawable = bottomMenuTransformDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuTransforms[index].type)
            val type = bottomMenuTransforms[index].type
            // Crop items become the children of the transform entry at index 0.
            val subBottomMenuItems: MutableList<BottomMenuItem>? = when (index) {
                0 -> bottomCropsMenuItems
                else -> null
            }
            bottomTransformsMenuItems.add(BottomMenuItem(label, drawable, premium, type, subBottomMenuItems))
        }

        val bottomToolsMenuItems: MutableList<BottomMenuItem> = java.util.ArrayList()
        for ((index, label) in bottomMenuToolLabels.withIndex()) {
            val drawable = bottomMenuToolDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuTools[index].type)
            val type = bottomMenuTools[index].type

            // The transform list goes at tools index 2. getMenuItemsForParent reaches it with
            // get(9) then get(2).
            val subBottomMenuItems: MutableList<BottomMenuItem>? = when (index) {
                2 -> bottomTransformsMenuItems
                else -> null
            }
            bottomToolsMenuItems.add(BottomMenuItem(label, drawable, premium, type, subBottomMenuItems))
        }

        for ((index, label) in bottomMenuMainLabels.withIndex()) {
            val drawable = bottomMenuMainDrawableArrays.getResourceId(index, 0)
            val premium = getPremiumState(bottomMenuMains[index].type)
            val type = bottomMenuMains[index].type

            // Main positions 0, 1, 2 and 9 receive the face, makeup, body and tools lists.
            // getMenuItemsForParent reads positions 0, 2 and 9 by these fixed indexes, and the
            // other main items have no children.
            val subBottomMenuItems: MutableList<BottomMenuItem>? = when (index) {
                0 -> bottomFacesMenuItems
                1 -> makeUps
                2 -> bodies
                9 -> bottomToolsMenuItems
                else -> null
            }
            bottomMenuItems.add(BottomMenuItem(label, drawable, premium, type, subBottomMenuItems))
        }

        // TypedArrays are recycled only after every getResourceId call, because reading one after
        // recycle is not allowed.
        bottomMenuMainDrawableArrays.recycle()
        bottomMenuFaceDrawableArrays.recycle()
        bottomMenuEyeBrowDrawableArrays.recycle()
        bottomMenuEyeDrawableArrays.recycle()
        bottomMenuMoodDrawableArrays.recycle()
        bottomMenuMakeUpDrawableArrays.recycle()
        bottomMenuBodyDrawableArrays.recycle()
        bottomMenuBodyHeightDrawableArrays.recycle()
        bottomMenuToolDrawableArrays.recycle()
        bottomMenuTransformDrawableArrays.recycle()
        bottomMenuCropDrawableArrays.recycle()

        // Stores the tree with setValue, on the main thread, so that getMenuItemsForParent can
        // read it synchronously right away.
        _bottomMenuItems.value = bottomMenuItems

        return bottomMenuItems
    }

    /**
     * Goes back one level. It returns null if the parent is already null (root). Example: parent
     * FACE_EYES is in BottomMenuFace, so the parent becomes FACE and the face list, main item 0's
     * children, is returned. A parent type found in no checked group returns null, with the
     * selection cleared and the parent unchanged.
     */
    fun getMenuItemsForParent(): List<BottomMenuItem>? {
        val bottomMenuType = _parentBottomMenuType.value ?: return null
        // The selection is cleared before the group lookup, so even a call that ends up returning
        // null drops it.
        setSelectedMenuType(null)

        // Groups are checked in this order and the first match returns, so a type string shared by
        // two enums resolves to the earlier group.
        BottomMenuMain.values().find { it.type == bottomMenuType }?.let {
            // parent menu is main
            setParentBottomMenuType(null)
            // Back from a main submenu the parent becomes null and the whole root list is
            // returned.
            return bottomMenuItems.value
        }

        BottomMenuFace.values().find { it.type == bottomMenuType }?.let {
            // parent menu is face
            setParentBottomMenuType(BottomMenuMain.FACE.type)
            return bottomMenuItems.value?.get(0)?.bottomMenuItems
        }

        BottomMenuEyeBrows.values().find { it.type == bottomMenuType }?.let {
            // parent menu is eyebrows
            setParentBottomMenuType(BottomMenuFace.FACE_EYEBROWS.type)
            // Face item 3 holds the eyebrow list attached in generateBottomMenuItems.
            return bottomMenuItems.value?.get(0)?.bottomMenuItems?.get(3)?.bottomMenuItems
        }

        BottomMenuEye.values().find { it.type == bottomMenuType }?.let {
            // parent menu is eye
            setParentBottomMenuType(BottomMenuFace.FACE_EYES.type)
            return bottomMenuItems.value?.get(0)?.bottomMenuItems?.get(4)?.bottomMenuItems
        }

        BottomMenuBody.values().find { it.type == bottomMenuType }?.let {
            setParentBottomMenuType(BottomMenuMain.BODY.type)
            // Main index 2 is the body entry, whose children are the body list.
            return bottomMenuItems.value?.get(2)?.bottomMenuItems
        }

        BottomMenuTools.values().find { it.type == bottomMenuType }?.let {
            setParentBottomMenuType(BottomMenuMain.TOOLS.type)
            return bottomMenuItems.value?.get(9)?.bottomMenuItems
        }

        BottomMenuTransform.values().find { it.type == bottomMenuType }?.let {
            setParentBottomMenuType(BottomMenuTools.TRANSFORM.type)
            // Back from a transform submenu the parent becomes TRANSFORM, and the transform list
            // is read from tools index 2 under main index 9.
            return bottomMenuItems.value?.get(9)?.bottomMenuItems?.get(2)?.bottomMenuItems
        }

        return null
    }

    /**
     * Reads the asset bottom_menu_content.json as UTF-8 text, using a buffer sized by available().
     * An IOException is printed and leaves the text null.
     */
    fun loadMenuContentsFromJson(context: Context) {
        val json: String? = try {
            val inputStream: InputStream = context.assets.open("bottom_menu_content.json")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
        // A null or empty text skips parsing, so menuContents keeps its previous value.
        if (!json.isNullOrEmpty()) {
            // Moshi parses the text into BottomMenuContentData and its bottomMenuContents list is
            // kept. Any exception during parsing is logged and menuContents becomes null.
            menuContents = try {
                MoshiUtils.moshi
                    .adapter(BottomMenuContentData::class.java)
                    .fromJson(json)?.bottomMenuContents
            } catch (e: Exception) {
                Log.e("Moshi", "Moshi parse error: $e")
                null
            }
        }
    }

    /**
     * The key is "<parent>-<selected>", with "Main" used when the parent is null. With parent null
     * and selected type S the key is "Main-S". A null selection appears as "null" through the
     * string template. The result is null when menuContents is null or no entry matches.
     */
    fun getBottomMenuContent(): BottomMenuContent? =
        menuContents?.find { it.bottomMenuType == "${parentBottomMenuType.value ?: "Main"}-${selectedBottomMenuType.value}" }
}

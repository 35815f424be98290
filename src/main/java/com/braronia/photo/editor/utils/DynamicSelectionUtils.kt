package com.braronia.photo.editor.utils

import android.content.res.TypedArray
import com.braronia.photo.editor.data.model.DynamicValue

object DynamicSelectionUtils {

    /**
     * returns list values of hex colors without '#' and
     * map it to DynamicValue.
     */
    fun getDynamicValuesOfColors(hexColors: List<String>?): List<DynamicValue<String>> {
        val dynamicColors = mutableListOf<DynamicValue<String>>()
        hexColors?.let {
            for (hexColor in it) {
                // Every '#' is removed, not just a leading one. A null list gives an empty result.
                dynamicColors.add(DynamicValue(hexColor.replace("#", "")))
            }
        }

        return dynamicColors
    }

    /**
     * returns list values of resource and
     * map it to DynamicValue.
     */
    fun getDynamicValuesOfTypedArray(typedArray: TypedArray): List<DynamicValue<Int>> {
        val dynamicDrawableIds = mutableListOf<DynamicValue<Int>>()
        for (index in 0 until typedArray.length()) {
            // An entry that is not a resource maps to 0.
            dynamicDrawableIds.add(DynamicValue(typedArray.getResourceId(index, 0)))
        }

        return dynamicDrawableIds
    }
}

/*
 * Holds a value of any type with a mutable selection flag and an id.
 */
package com.braronia.photo.editor.data.model

import java.util.UUID

class DynamicValue<T>(val value: T, var isSelected: Boolean = false) {

    val valueAsString: String?
        get() = value as? String

    val valueAsInt: Int?
        get() = value as? Int

    /**
     * Each instance gets a new random UUID, even when values are equal.
     */
    var id: String = UUID.randomUUID().toString()
}

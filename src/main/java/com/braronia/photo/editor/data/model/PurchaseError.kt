/*
 * Serializable code, nullable header and message, compared by value as a data class.
 */
package com.braronia.photo.editor.data.model

import java.io.Serializable

data class PurchaseError(var code: Int, var header: String?, var message: String) : Serializable

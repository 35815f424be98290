/*
 * Callback through which a list reports the item the user tapped.
 */
package com.braronia.photo.editor.ui.base

interface BaseRecyclerItemClickListener<T> {
    fun onItemClick(item: T)
}

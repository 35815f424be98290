/*
 * Wraps two lambdas in a SeekBarRangedChangeCallback, registers it on the view and returns it;
 * each lambda defaults to a no-op, so callers can pass just one.
 */
package com.braronia.photo.editor.view

fun SeekBarRangedView.addActionListener(onChanged: (Int) -> Unit = {}, onChanging: (Int) -> Unit = {}): SeekBarRangedView.SeekBarRangedChangeCallback {
    val callback = object : SeekBarRangedView.SeekBarRangedChangeCallback {
        override fun onChanged(selectedValue: Int) {
            onChanged.invoke(selectedValue)
        }

        override fun onChanging(selectedValue: Int) {
            onChanging.invoke(selectedValue)
        }

    }
    setActionCallback(callback)

    // The caller gets back the same object passed to setActionCallback.
    return callback
}

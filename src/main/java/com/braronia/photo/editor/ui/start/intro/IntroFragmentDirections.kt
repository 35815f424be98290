/*
 * Provides the intro screen's single argument-free navigation action, to subscription. The private
 * constructor leaves the companion factory as the only way in.
 */
package com.braronia.photo.editor.ui.start.intro

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.braronia.photo.editor.R

class IntroFragmentDirections private constructor() {
    public companion object {
        public fun actionIntroToSubscription(): NavDirections =
                ActionOnlyNavDirections(R.id.actionIntroToSubscription)
    }
}

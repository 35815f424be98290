/*
 * Checks that the manifest's application is App and that Hilt hands StartActivity and its intro
 * fragment one shared Prefs instance.
 */
package com.braronia.photo.editor

import com.braronia.photo.editor.ui.start.StartActivity
import com.braronia.photo.editor.ui.start.intro.IntroFragment
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun theManifestsApplicationStartsAndHiltInjectsOnePrefs() {
        assertTrue(TestHost.app is App)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The intro screen is the only child of the primary navigation fragment; assertSame then
        // proves both hold the same object, not equal copies.
        val intro = activity.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.single() as IntroFragment
        assertSame(activity.prefs, intro.prefs)
        assertTrue(activity.prefs.isIntroShown)
    }
}

/*
 * Checks that Prefs writes through to the shared preferences file, so a second instance reads the
 * first one's values, and that a null token removes its key.
 */
package com.braronia.photo.editor.data.cache

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsTest {

    @Test
    fun valuesReadBackFromTheSharedFileAndNullRemovesAString() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = Prefs(context)
        assertFalse(prefs.isPremium)
        assertNull(prefs.initResponse)

        prefs.deviceToken = "token-1"
        prefs.isPremium = true
        prefs.isIntroShown = true

        val again = Prefs(context)
        assertEquals("token-1", again.deviceToken)
        assertTrue(again.isPremium)
        assertTrue(again.isIntroShown)
        assertTrue(Prefs.getSharedPreferences(context).contains(Prefs.DEVICE_TOKEN))

        // Clearing through one instance is seen by the other, and the key is removed rather than
        // stored as null.
        again.deviceToken = null
        assertNull(prefs.deviceToken)
        assertFalse(Prefs.getSharedPreferences(context).contains(Prefs.DEVICE_TOKEN))
    }
}

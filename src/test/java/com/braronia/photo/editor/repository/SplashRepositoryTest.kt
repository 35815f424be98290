/*
 * Runs SplashRepository.init against a StubServer through the service NetworkModule builds. A
 * reachable server makes init call its success callback and store the answer in Prefs; a stopped
 * one makes it call the error callback and store nothing.
 */
package com.braronia.photo.editor.repository

import com.braronia.photo.editor.data.cache.Prefs
import com.braronia.photo.editor.data.model.remote.InitRequest
import com.braronia.photo.editor.di.NetworkModule
import com.braronia.stubs.server.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashRepositoryTest {

    private val request = InitRequest("device-1", null, null, "en", "robolectric", "1.0.12", "35")

    private fun repository(baseUrl: String, prefs: Prefs): SplashRepository {
        // The base URL goes in as a system property, set before the service is built.
        System.setProperty("braronia.api.baseUrl", baseUrl)
        val service = NetworkModule.provideBraroNiaService(NetworkModule.provideApiProvider())
        return SplashRepository(service, prefs)
    }

    @Test
    fun theServersAnswerIsStoredAndReadsBackEqual() {
        val server = StubServer().start()
        val prefs = Prefs(RuntimeEnvironment.getApplication())
        var result = ""
        try {
            runBlocking { repository(server.baseUrl(), prefs).init(request, { result = "ok" }, { result = "error" }) }
        } finally {
            server.stop()
        }
        assertEquals("ok", result)
        val stored = prefs.initResponse
        assertNotNull(stored)
        assertFalse(stored!!.isPremium)
        // A fresh Prefs reads back an object equal to the stored one, so the answer round-trips
        // through the preferences file.
        assertEquals(stored, Prefs(RuntimeEnvironment.getApplication()).initResponse)
        assert(stored.slidingInApp.slidingPages!!.size >= 4)
    }

    @Test
    fun anUnreachableServerCallsOnErrorAndStoresNothing() {
        val server = StubServer().start()
        val baseUrl = server.baseUrl()
        // Stopping right after the start leaves a URL on which nothing answers.
        server.stop()
        val prefs = Prefs(RuntimeEnvironment.getApplication())
        var result = ""
        runBlocking { repository(baseUrl, prefs).init(request, { result = "ok" }, { result = "error" }) }
        assertEquals("error", result)
        // A failed init leaves the stored answer unset.
        assertNull(prefs.initResponse)
    }
}

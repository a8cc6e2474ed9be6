package com.application.pwa.service

import android.util.Base64
import com.application.pwa.TestApi
import com.application.pwa.await
import com.application.pwa.datastore.AppDataStore
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.SecureTokenStore
import java.security.KeyStore
import javax.crypto.Cipher

/** Runs in a JVM of its own (see the pom): FcmRepository, an object, keeps what the first App's Koin gave it. */
@RunWith(RobolectricTestRunner::class)
class FcmTokenTest {
    @Test
    fun newTokenIsStoredAndRegisteredOnceForALoggedInUser() = runBlocking {
        // Registers an "AndroidKeyStore" provider for the JVM, which has none of its own.
        AndroidKeyStoreProvider.install()
        val prefs = GlobalContext.get().get<AppDataStore>()
        prefs.saveHosts(null, TestApi.url)
        val key = GlobalContext.get().get<SecureTokenStore>().getOrCreateKey()
        // A refresh token encrypted with the store's key, saved where the app looks for it, makes
        // the user count as logged in.
        val token = Cipher.getInstance("AES").apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal("refresh".toByteArray())
        RuntimeEnvironment.getApplication().getSharedPreferences("secure_prefs", 0).edit()
            .putString("refresh_token", Base64.encodeToString(token, Base64.DEFAULT)).commit()
        Robolectric.setupService(FcmService::class.java).onNewToken("fcm-1")
        assertEquals("fcm-1", await { runBlocking { prefs.getFCMToken() } })
        // The registered token reads back empty until registration is done; ifEmpty keeps the wait
        // going.
        assertEquals("fcm-1", await { runBlocking { prefs.getRegisteredFCMTokenOnServer() }?.ifEmpty { null } })
        // Leaves time for a second registration, if one were sent, to reach the server.
        Thread.sleep(500)
        // A second registration would come with the first as its bearer.
        assertEquals(mapOf("" to "fcm-1"), TestApi.server.fcmTokens.toMap())

        // A keystore that lost its key pair gives a new key, kept for the next call.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry("PWA_REFRESH_TOKEN")
        val store = GlobalContext.get().get<SecureTokenStore>()
        // Two calls give the same key, so the new key was stored.
        assertArrayEquals(store.getOrCreateKey().encoded, store.getOrCreateKey().encoded)
    }
}

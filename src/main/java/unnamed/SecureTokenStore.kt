/*
 * Keeps secrets in the private preferences file secure_prefs, protected by a random 256-bit AES
 * key that is itself stored RSA-encrypted under the AndroidKeyStore key pair aliased
 * PWA_REFRESH_TOKEN. getOrCreateKey either unwraps the saved AES key with the keystore private
 * key, or makes a new AES key, creates the key pair if it is missing, wraps the new key with the
 * public key and saves it. getRefreshToken decrypts the saved token with that key, and
 * getOrCreateDeviceId keeps a random id in the same file.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Calendar
import java.util.UUID

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

class SecureTokenStore(val context: Context) {
    fun getOrCreateKey(): SecretKey {
        val prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE)
        // Base64 of the RSA-wrapped AES key, or null when none has been saved.
        val encryptedAesKeyStr = prefs.getString("encrypted_aes_key", null)

        // Unwrapping needs the keystore private key; if the alias was removed since the key was
        // saved, the saved key can't be unwrapped and a new one is made as if none was saved.
        val keyPairKept = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("PWA_REFRESH_TOKEN")
        if (encryptedAesKeyStr != null && keyPairKept) {
            val encryptedAesBytes = Base64.decode(encryptedAesKeyStr, Base64.DEFAULT)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey("PWA_REFRESH_TOKEN", null))
            // These are the raw AES key bytes, 32 of them when the key was made by the branch
            // below with 256 bits.
            val aesBytes = cipher.doFinal(encryptedAesBytes)
            return SecretKeySpec(aesBytes, "AES")
        } else {
            val keyGen = KeyGenerator.getInstance("AES")
            keyGen.init(256)
            val aesKey = keyGen.generateKey()

            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            // The pair is made only when absent, so an existing keystore pair is reused to wrap a
            // new AES key.
            if (!keyStore.containsAlias("PWA_REFRESH_TOKEN")) {
                val keyPairGen = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA,
                    "AndroidKeyStore"
                )
                // API 23 and above use KeyGenParameterSpec, while older releases need the
                // deprecated KeyPairGeneratorSpec, which takes a subject, serial number and
                // validity window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val spec = KeyGenParameterSpec.Builder(
                        "PWA_REFRESH_TOKEN",
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build()
                    keyPairGen.initialize(spec)
                } else {
                    @Suppress("DEPRECATION")
                    val start = Calendar.getInstance()
                    val end = Calendar.getInstance()
                    // The self-signed certificate is valid from now for 30 years.
                    end.add(Calendar.YEAR, 30)
                    val spec = KeyPairGeneratorSpec.Builder(context)
                        .setAlias("PWA_REFRESH_TOKEN")
                        .setSubject(X500Principal("CN=PWA_REFRESH_TOKEN"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.time)
                        .setEndDate(end.time)
                        .build()
                    keyPairGen.initialize(spec)
                }
                keyPairGen.generateKeyPair()
            }

            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            // Encryption only needs the public key, which is read from the pair's certificate.
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate("PWA_REFRESH_TOKEN").publicKey)
            val encryptedAesBytes = cipher.doFinal(aesKey.encoded)
            val encryptedAesStr = Base64.encodeToString(encryptedAesBytes, Base64.DEFAULT)
            // apply writes asynchronously, but a later read in this process still sees the new
            // value from the in-memory preferences.
            prefs.edit()
                .putString(
                    "encrypted_aes_key",
                    encryptedAesStr
                )
                .apply()
            // Each pass through this branch replaces the saved key, so anything encrypted under an
            // earlier key can no longer be read.
            return aesKey
        }
    }

    fun getRefreshToken(): String? {
        val prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE)
        // Returns null when no token has been saved, and no key is made in that case.
        val encryptedStr = prefs.getString("refresh_token", null) ?: return null

        val encryptedBytes = Base64.decode(encryptedStr, Base64.DEFAULT)
        val key = getOrCreateKey()
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, key)
        val plainBytes = cipher.doFinal(encryptedBytes)
        return String(plainBytes, StandardCharsets.UTF_8)
    }

    /** The device's id: a random UUID made on the first call and kept in the same preferences. */
    fun getOrCreateDeviceId(): String {
        val prefs = context.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_id", it).apply() }
    }
}

/*
 * Looks up the device's advertising ID through Google Play services and stores it in
 * AdvertisingIdUtil.advertisingId. When the lookup fails or yields no ID, an empty string is
 * stored instead.
 */
package com.application.pwa.util

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

/**
 * getAdvertisingIdInfo is a blocking call that must stay off the main thread. This function does
 * not switch dispatchers itself, so the calling coroutine's dispatcher decides where it runs.
 */
suspend fun loadAdvertisingId(applicationContext: Context) {
    val advertisingIdInfo = try {
        AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
    } catch (e: GooglePlayServicesNotAvailableException) {
        e.printStackTrace()
        null
    } catch (e: GooglePlayServicesRepairableException) {
        e.printStackTrace()
        null
    } catch (e: IOException) {
        e.printStackTrace()
        null
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    // advertisingIdInfo is null after any caught exception. In that case the !! throws and adId
    // stays null.
    var adId: String? = null
    try {
        adId = advertisingIdInfo!!.id
    } catch (e: NullPointerException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    Log.d("APPLICATION", "onCreate:AD ID $adId")
    AdvertisingIdUtil.advertisingId = adId ?: "" // Store the advertising ID globally
}

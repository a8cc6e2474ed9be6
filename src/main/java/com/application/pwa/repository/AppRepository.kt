/*
 * Holds the latest version-check result as a StateFlow that observers collect. checkVersion() runs
 * the API call in a coroutine and publishes whatever Resource appApiCall returns, and resetState()
 * sets it back to null. Null means no check has finished since startup or since the last reset.
 */
package com.application.pwa.repository

import com.application.pwa.datastore.AppDataStore
import com.application.pwa.model.BaseResponse
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.network.ApiService
import com.application.pwa.network.Resource
import com.application.pwa.network.appApiCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object AppRepository : KoinComponent {
    private val apiDispatcher: ApiService by inject()
    private val prefs: AppDataStore by inject()

    private val _checkVersion = MutableStateFlow<Resource<BaseResponse<CheckVersionResponse>>?>(null)
    val checkVersion = _checkVersion.asStateFlow()

    fun checkVersion() {
        // Each call creates a new scope that is not tied to any lifecycle, so overlapping calls
        // run concurrently and whichever finishes last sets the value.
        CoroutineScope(Dispatchers.Default).launch {
            val answer = appApiCall { apiDispatcher.checkVersion() }

            _checkVersion.value = answer
        }

    }

    fun resetState() {
        _checkVersion.value = null
    }
}

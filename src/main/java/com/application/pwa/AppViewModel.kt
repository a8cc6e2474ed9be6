package com.application.pwa

import android.graphics.Color
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.application.pwa.repository.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal typealias SuspendAction = suspend (CoroutineScope) -> Unit

/**
 * State of the main screen: the URL the WebView shows, the status colour the page set, and the
 * version check, which AppRepository runs and publishes.
 */
class AppViewModel : ViewModel() {
    /**
     * Null until setUrl is first called.
     */
    val url = mutableStateOf<String?>(null)
    val backStackDepth = mutableStateOf(0)
    /**
     * White until the page sets a colour. As a StateFlow, emitting the current colour again
     * notifies no collector.
     */
    val statusColor = MutableStateFlow(Color.WHITE)
    val checkVersion = AppRepository.checkVersion

    // Made with each screen, before its splash first reads the answer.
    init {
        resetState()
    }

    fun setUrl(value: String) {
        url.value = value
    }

    /**
     * The answer is published through checkVersion, the repository's shared holder.
     */
    fun checkVersion() = AppRepository.checkVersion()

    // The repository outlives the activity, so an answer from an earlier start is dropped.
    fun resetState() = AppRepository.resetState()

    suspend fun setStatusColor(color: Int) = statusColor.emit(color)
}

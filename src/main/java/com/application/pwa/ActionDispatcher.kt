package com.application.pwa

import android.content.ContextWrapper
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import di.repositoryModule
import di.routeRegistryModule
import di.viewModelModule
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication

class ActionDispatcher(
    val mode: Int,
    val context: ContextWrapper
) : Function1<Any, Unit> {
    override fun invoke(value: Any) {
        // The mode fixes the type of value and context; a mismatch throws ClassCastException.
        when (mode) {
            // Mode 0: Permission Request
            0 -> {
                // Calls the permission request with the string argument
                val permission = value as String
                val main = context as MainActivity
                // The request suspends, so it is launched in the activity's lifecycle scope.
                main.lifecycleScope.launch {
                    main.permissionHandler.request(permission)
                }
                return
            }

            // Mode 1: WebView InitialUrl Effect
            1 -> {
                // Calls the WebView's initial URL set-up
                val webView = value as WebView
                val main = context as MainActivity
                val url = main.viewModel.url.value
                if (url != null) {
                    // The load is skipped when the WebView already shows the URL, so the page is
                    // not reloaded.
                    if (webView.url != url) {
                        webView.loadUrl(url)
                    }
                }
                return
            }

            // Mode 2: Koin Setup
            else -> {
                // configures the Koin dependency injection framework
                val declaration = value as KoinApplication
                val application = context as App
                // puts the App instance into Koin's dependency injection
                declaration.androidContext(application)
                // The androidContext call comes before the modules so that they can resolve the
                // application context.
                declaration.modules(listOf(routeRegistryModule, repositoryModule, viewModelModule))
                return
            }
        }
    }
}

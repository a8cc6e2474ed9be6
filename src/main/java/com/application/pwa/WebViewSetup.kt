/*
 * WebViewCallback handles Back, and WebView.configure prepares the page's WebView. configure sets
 * the settings and clients, routes the file chooser through the activity's filePicker and camera
 * requests through Dexter, and adds a JavaScript bridge. It also starts an SMS retriever whose
 * messages are dispatched with this WebView.
 */
package com.application.pwa

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.Log
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import app.core.DispatchTask
import com.application.pwa.smsretriever.SmsBroadcastReceiver
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.karumi.dexter.Dexter
import io.adtrace.sdk.webbridge.AdTraceBridge
import logging.Logger
import webpermission.WebPermissionListener

/**
 * Back goes back in the page's history; with none left it leaves the activity.
 */
class WebViewCallback(private val webView: WebView, private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        if (webView.canGoBack()) webView.goBack() else activity.finish()
    }
}

/**
 * Sets the WebView up for the page: JavaScript and storage, the payment-gateway client, file input
 * and camera requests, the `window.Android` bridge, and the SMS code the retriever delivers.
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.configure(
    context: Context,
    activity: MainActivity,
    filePicker: ManagedActivityResultLauncher<Intent, ActivityResult>
): WebView {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    webViewClient = ShaparakWebViewClient(activity)
    webChromeClient = object : WebChromeClient() {
        // Keeping the callback on the activity lets the filePicker result reach the page later.
        // Returning true tells the WebView the chooser is handled and the callback will be called.
        override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
            activity.fileChooserCallback = callback
            filePicker.launch(params.createIntent())
            return true
        }

        // Every page permission request leads to a check of the camera permission only. The
        // request itself goes to the Logger that the listener wraps.
        override fun onPermissionRequest(request: PermissionRequest) {
            Dexter.withContext(context).withPermissions(Manifest.permission.CAMERA)
                .withListener(WebPermissionListener(Logger(request))).check()
        }
    }
    // An interface added to a WebView becomes visible to scripts only from the next page load, so
    // it must be added before the page is loaded.
    addJavascriptInterface(activity.WebViewJavaScriptInterface(filePicker), "Android")
    AdTraceBridge.registerAndGetInstance(activity.application, this)
    // A retrieved message goes to DispatchTask with this WebView, while a timeout is only logged.
    val smsReceiver = SmsBroadcastReceiver(
        { message -> DispatchTask(1, this, message).run() },
        { Log.d("SmsRetriever", "timeout") }
    )
    // The receiver is exported, but only senders holding SmsRetriever.SEND_PERMISSION can deliver
    // the broadcast.
    ContextCompat.registerReceiver(
        activity, smsReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
        SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
    )
    // Started after the receiver is registered, so the retrieved-SMS broadcast has somewhere to
    // arrive.
    SmsRetriever.getClient(activity).startSmsRetriever()
    return this
}

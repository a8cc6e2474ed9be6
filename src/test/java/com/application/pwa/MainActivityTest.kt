/*
 * Robolectric tests of MainActivity's screens, driven through ScreenDriver: startApi sets two
 * version numbers that TestApi answers with, launch starts the activity (optionally on a deep
 * link) and runUntil polls until a condition holds. All jobs run inside one test, in order,
 * because long-lived objects keep the first App's Koin instances. The jobs check the optional and
 * forced update sheets, the splash turning into the WebView, deep links, back navigation and
 * gateway links, the file chooser and camera answers, the JavaScript bridge, the SMS retriever
 * broadcast, and the WebView still opening when the version check fails or returns no payload.
 */
package com.application.pwa

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.ContactsContract
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.WindowCompat
import com.application.pwa.ScreenDriver.APP_HOST
import com.application.pwa.ScreenDriver.runUntil
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.model.BaseResponse
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.network.Resource
import com.application.pwa.network.Status as ApiStatus
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.karumi.dexter.DexterActivity
import com.webengage.sdk.android.WebEngage
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import unnamed.SecureTokenStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = stopKoin()

    /**
     * Serves 10 and 1, which lead straight to the WebView, launches, and waits until the WebView
     * exists.
     */
    private fun webViewFor(uri: Uri? = null): ActivityController<MainActivity> {
        ScreenDriver.startApi(10, 1)
        return ScreenDriver.launch(uri).also { assertTrue(runUntil { ScreenDriver.webView() != null }) }
    }

    /**
     * The jobs run in one App: objects that outlive it (AppRepository and the ApiService it keeps)
     * hold the first App's Koin instances, so a second App in this JVM can't check the version.
     */
    @Test
    fun mainScreenJobs() {
        // Each job launches its own activity inside this same App.
        optionalSheetIsDismissibleAndOpensStore()
        forceSheetCannotBeDismissedAndChecksTheLink()
        splashTurnsIntoWebViewForCurrentVersionAndStoresPolling()
        webViewFollowsDeepLinksBackAndShaparak()
        pageFileInputAndCameraRequest()
        javaScriptBridge()
        smsRetrieverBroadcastReachesPage()
        versionCheckErrorStillOpensWebView()
        versionAnswerWithoutPayloadEndsLoading()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next launch.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    private fun splashTurnsIntoWebViewForCurrentVersionAndStoresPolling() {
        // With polling on, the version answer leads to the polling settings being stored and the
        // background work being scheduled, as checked below.
        ScreenDriver.startApi(10, 1, polling = true)
        ScreenDriver.launch()
        // The splash shows first, recognized by its logo text.
        assertTrue(runUntil { "App Logo" in ScreenDriver.texts() })
        assertTrue(runUntil { ScreenDriver.webView() != null })
        // The WebView loads the app host without its trailing slash.
        assertEquals(APP_HOST.removeSuffix("/"), shadowOf(ScreenDriver.webView()).lastLoadedUrl)
        val store = GlobalContext.get().get<AppDataStore>()
        assertTrue(runBlocking { store.getPollingConfigValue() }!!.enable)
        // single() fails on zero or several entries, so exactly one enqueued job must hold the
        // unique name.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("background_polling").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
        // The device id is made once and stored in the settings.
        val deviceId = runBlocking { store.dataStore.data.first()[stringPreferencesKey("device_id")] }
        // A new SecureTokenStore must return the id already in the data store rather than making
        // another.
        assertEquals(SecureTokenStore(app).getOrCreateDeviceId(), deviceId)
    }

    private fun versionCheckErrorStillOpensWebView() {
        ScreenDriver.startApi(10, 1)
        // TestApi.down runs the block with the server unreachable; the version check fails and the
        // WebView appears anyway.
        TestApi.down {
            ScreenDriver.launch()
            assertTrue(runUntil { ScreenDriver.webView() != null })
        }
    }

    private fun versionAnswerWithoutPayloadEndsLoading() {
        // loading starts true; a SUCCESS answer whose BaseResponse has no data must still set it
        // false and run the completion callback.
        val loading = mutableStateOf(true)
        var completed = false
        val answer = mutableStateOf(Resource(ApiStatus.SUCCESS, BaseResponse<CheckVersionResponse>()))
        // The check is invoked directly in runBlocking's scope, on an activity webViewFor already
        // opened, not through the splash.
        runBlocking { SplashScreenUpdateCheck(mutableStateOf(null), { completed = true }, answer, webViewFor().get(), loading).invoke(this) }
        assertEquals(false to true, loading.value to completed)
    }

    private fun optionalSheetIsDismissibleAndOpensStore() {
        ScreenDriver.startApi(11, 1)
        ScreenDriver.launch()
        // With 11 and 1 the sheet offered names version 11, while 10 and 1 elsewhere lead straight
        // to the WebView.
        assertTrue(runUntil { ScreenDriver.sheetShown() && "New version 11" in ScreenDriver.texts() })
        // The optional sheet shows both the plain Close label and the app_close string.
        assertTrue(listOf("Close", app.getString(R.string.app_close)).all { it in ScreenDriver.texts() })
        ScreenDriver.click("Update")
        // Update opens the store link kept in resources.
        assertEquals(app.getString(R.string.webview_version_check_store_url), nextStarted().dataString)
        // Dismissed, the sheet opens the WebView.
        ScreenDriver.click("Close")
        assertTrue(runUntil { ScreenDriver.webView() != null })
    }

    private fun forceSheetCannotBeDismissedAndChecksTheLink() {
        // 12 and 11 give the forced sheet; its empty download link makes Update show the
        // invalid-link toast.
        ScreenDriver.startApi(12, 11, downloadUrl = "")
        val activity = ScreenDriver.launch().get()
        assertTrue(runUntil { ScreenDriver.sheetShown() && app.getString(R.string.forceupdate_default_cancel) in ScreenDriver.texts() })
        // The forced sheet has no Close button, so it cannot be dismissed.
        assertFalse("Close" in ScreenDriver.texts())
        ScreenDriver.click("Update")
        assertEquals(app.getString(R.string.update_link_invalid), ShadowToast.getTextOfLatestToast())
        // The second button closes the app.
        ScreenDriver.click(app.getString(R.string.forceupdate_default_cancel))
        assertTrue(runUntil { activity.isFinishing })
    }

    private fun webViewFollowsDeepLinksBackAndShaparak() {
        // The deep link's path and query are carried onto the app host.
        val controller = webViewFor(Uri.parse("pwa://open/orders/7?tab=paid"))
        val activity = controller.get()
        val webView = shadowOf(ScreenDriver.webView())
        assertEquals("https://app.test/orders/7?tab=paid", webView.lastLoadedUrl)
        // A later intent with another deep link makes the running activity load that page.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("pwa://open/profile")))
        assertTrue(runUntil { webView.lastLoadedUrl == "https://app.test/profile" })

        // Robolectric's WebView keeps no history of its own: the two pages are entered as a page would.
        listOf("https://app.test/orders/7?tab=paid", webView.lastLoadedUrl).forEach(webView::pushEntryToHistory)
        // With two history entries the first back calls goBack once and keeps the activity; the
        // second finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1 to false, webView.goBackInvocations to activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)

        // The gateway URL is not loaded in the WebView: shouldOverrideUrlLoading returns true and
        // the URL goes out as a started activity.
        val gateway = Uri.parse("https://pay.shaparak.ir/x")
        // A main-frame GET with a user gesture and no redirect, the plainest navigation a page
        // makes.
        val request = object : WebResourceRequest {
            override fun getUrl() = gateway
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertTrue(webView.webViewClient.shouldOverrideUrlLoading(ScreenDriver.webView(), request))
        assertEquals(gateway, nextStarted().data)
    }

    private fun pageFileInputAndCameraRequest() {
        val activity = webViewFor().get()
        val webView = ScreenDriver.webView()!!
        val chrome = shadowOf(webView).webChromeClient
        val chosen = mutableListOf<Array<Uri>?>()
        // Params for one image pick; createIntent gives the GET_CONTENT intent the chooser starts.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        // Only the cancel answer: parsing chosen URIs needs the WebView provider Robolectric lacks.
        chrome.onShowFileChooser(webView, ValueCallback { chosen += it }, params)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // A canceled pick must answer the callback exactly once, with null.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals(listOf<Array<Uri>?>(null), chosen)

        // The camera is granted for video capture only while the runtime permission is held.
        val answers = mutableListOf<String>()
        // Asks for video and audio capture; grant and deny record the answer the page would get.
        val request = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(APP_HOST)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String>) { answers += resources.joinToString() }
            override fun deny() { answers += "denied" }
        }
        // With CAMERA held, the permission activity started next must be set up for the answer to
        // arrive.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        chrome.onPermissionRequest(request)
        Robolectric.buildActivity(DexterActivity::class.java, nextStarted()).setup()
        runUntil { answers.size == 1 }
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        chrome.onPermissionRequest(request)
        // With CAMERA denied, the permission activity's result of -1, PERMISSION_DENIED, must lead
        // to deny.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, nextStarted()).setup().get()
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CAMERA), intArrayOf(-1))
        runUntil { answers.size == 2 }
        // The granted answer holds video capture alone, without audio.
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE, "denied"), answers)
    }

    private fun javaScriptBridge() {
        val activity = webViewFor().get()
        val bridge = shadowOf(ScreenDriver.webView()).getJavascriptInterface("Android") as MainActivity.WebViewJavaScriptInterface
        // The stored FCM token is what login must register.
        GlobalContext.get().get<AppDataStore>().setFCMToken("fcm-1")

        // A black status color turns light status bar icons off; white turns them back on.
        bridge.setWebViewStatusColor("#000000")
        val insets = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        assertTrue(runUntil { !insets.isAppearanceLightStatusBars })
        bridge.setWebViewStatusColor("#FFFFFF")
        assertTrue(runUntil { insets.isAppearanceLightStatusBars })

        // login sets the user id and registers the stored token.
        bridge.login("user-7")
        assertTrue(runUntil { WebEngage.get().registrationId == "fcm-1" })
        assertEquals("user-7", WebEngage.get().user().userId)

        // A permission name from the page becomes an Android request for that permission.
        bridge.requestPermission("CAMERA")
        assertTrue(runUntil { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.toList() == listOf(Manifest.permission.CAMERA) })
        // At the running SDK level, without the notification permission, opt-in is false.
        bridge.setDevicePushOptIn()
        assertEquals(false, WebEngage.get().user().devicePushOptIn)
        // Below API 33 notifications need no permission: the device counts as opted in.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try { bridge.setDevicePushOptIn() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
        assertEquals(true, WebEngage.get().user().devicePushOptIn)

        // pickContact starts a pick over phone numbers for a result.
        bridge.pickContact()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK to ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.action to pick.data)

        // closeApp finishes the activity.
        bridge.closeApp()
        assertTrue(activity.isFinishing)
    }

    private fun smsRetrieverBroadcastReachesPage() {
        webViewFor()
        // Sends the SMS retriever broadcast, guarded by its send permission, with a Status and the
        // message text.
        fun sms(status: Int, message: String?) = app.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
                putParcelable(SmsRetriever.EXTRA_STATUS, Status(status))
                putString(SmsRetriever.EXTRA_SMS_MESSAGE, message)
            }), SmsRetriever.SEND_PERMISSION
        )
        // Granted so the permission-guarded broadcast is delivered.
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // The message reaches the page as a JavaScript string literal, its inner quotes escaped
        // inside evaluateOtp's argument.
        sms(CommonStatusCodes.SUCCESS, "Your code: \"012345\"")
        assertTrue(runUntil {
            shadowOf(ScreenDriver.webView()).lastEvaluatedJavascript == "window.Android.evaluateOtp(\"Your code: \\\"012345\\\"\")"
        })
        // A timeout with no message is logged as "timeout" under the SmsRetriever tag.
        sms(CommonStatusCodes.TIMEOUT, null)
        assertTrue(runUntil { ShadowLog.getLogsForTag("SmsRetriever").any { it.msg == "timeout" } })
    }
}

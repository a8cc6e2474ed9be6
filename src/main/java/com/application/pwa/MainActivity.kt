/*
 * Runs a Compose UI that shows a splash screen with a version check and then a full-screen
 * WebView, and gives the loaded page native features through a JavaScript bridge. onCreate makes
 * the window edge-to-edge, creates the permission and location-resolution handlers, starts an
 * attempt to turn location on, calls loadInitialUrl and sets content. The content shows
 * SplashScreen until its callback flips a remembered flag, then shows WebViewScreen. The injected
 * view model carries the state shared between these parts: url, statusColor, backStackDepth and
 * the version-check answer. Location requests from the page go through getLocation, which asks for
 * permission, calls enableLocation, refreshes location and reads the last fix from the location
 * state holder.
 */
package com.application.pwa

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import app.push.PermissionHandler
import com.application.pwa.bottomsheet.update.UpdateBottomSheet
import com.application.pwa.composable.StatusBarColorKt
import com.application.pwa.composable.SystemBackHandler
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.network.AppHostProvider
import com.application.pwa.util.ApplicationTheme
import effect.OnActivityDestroyCallback
import geo.LocationDisabled
import geo.LocationEnabled
import geo.LocationUpdate
import handler.LocationResolutionHandler
import io.adtrace.sdk.webbridge.AdTraceBridge
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import location.LocationFetcher
import location.LocationStateHolder
import location.RefreshLocationUseCase
import org.koin.android.ext.android.inject
import settings.SettingsRepository
import unnamed.SecureTokenStore
import webpermission.PermissionUtils

class MainActivity : ComponentActivity() {
    val viewModel: AppViewModel by inject()

    /**
     * registerForActivityResult must run before the activity is STARTED; as a property initializer
     * it runs during construction, which meets that rule.
     */
    private val startActivityLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        ActivityAndTrackingCallback(this)
    )

    /**
     * Assigned in onCreate; getLocation reads it, so any call made before onCreate would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var permissionHandler: PermissionHandler
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Assigned in onCreate before the enableLocation coroutine starts; enableLocation hands it the
     * continuation and uses its launcher.
     */
    private lateinit var locationResolutionHandler: LocationResolutionHandler

    private val networkConfig: AppHostProvider by inject()
    private val sessionStore: SecureTokenStore by inject()
    private val locationRefresher: RefreshLocationUseCase by inject()
    private val locationState: LocationStateHolder by inject()
    private val locationFetcher: LocationFetcher by inject()
    val repository: AppDataStore by inject()
    private val settingsStore: SettingsRepository by inject()

    @Composable
    fun WebViewScreen() {
        val isDarkTheme = isSystemInDarkTheme()

        // Black in dark theme and white otherwise; this replaces the TRANSPARENT color set in
        // onCreate.
        val initialColor = if (isDarkTheme) {
            AndroidColor.BLACK
        } else {
            AndroidColor.WHITE
        }

        // Keyed on Unit, so it runs once each time this screen enters composition and writes the
        // color 300 ms later.
        LaunchedEffect(Unit) {
            delay(300)
            window.statusBarColor = initialColor
        }

        val context = LocalContext.current

        val webView = remember {
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
            WebView(context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }
        }

        // A new ActivityAndTrackingCallback is built on each recomposition;
        // rememberLauncherForActivityResult always calls the latest callback it was given.
        val fileChooserResultCallback = ActivityAndTrackingCallback(this@MainActivity)::onActivityResult

        val launcher = androidx.activity.compose.rememberLauncherForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            fileChooserResultCallback
        )

        // Reading through the delegate subscribes this composable, so SystemBackHandler is
        // recomposed with each new depth.
        val backStackState by viewModel.backStackDepth

        // Decor does not fit system windows, so the navigation bar and keyboard insets are applied
        // here to keep the page above both.
        val contentModifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.navigationBars)
            .imePadding()

        Box(
            modifier = contentModifier
        ) {
            // factory runs once to create the view and hands the file-picker launcher to
            // configure; the update lambda runs again on recompositions.
            AndroidView(
                factory = { factoryContext ->
                    webView.configure(
                        context = factoryContext,
                        activity = this@MainActivity,
                        filePicker = launcher
                    )
                },
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        top = WindowInsets.statusBars
                            .asPaddingValues()
                            .calculateTopPadding()
                    ),
                update = ActionDispatcher(1, this@MainActivity)
            )

            // Each value emitted by the view model's statusColor recomposes this part and
            // reapplies the bar color.
            val statusColor by viewModel.statusColor.collectAsState()
            StatusBarColorKt.ChangeStatusBarColor(this@MainActivity, statusColor, currentComposer, 0)

            SystemBackHandler(this@MainActivity, backStackState)
        }

        // The back press goes to WebViewCallback with the remembered web view and this activity.
        BackHandler(onBack = WebViewCallback(webView, this@MainActivity))

        // Releases the WebView when the activity is destroyed, because the remembered instance
        // outlives individual recompositions.
        OnActivityDestroyCallback { webView.destroy() }
    }

    /**
     * Builds the URL to load from a deep link. Example: appHost "H/" trims to "H"; a URI with an
     * authority, path "/loan/1" and query "x=2" gives "H/loan/1?x=2". A null URI or one without an
     * authority gives just "H".
     */
    fun resolveUrl(uri: android.net.Uri?): String {
        val base = networkConfig.appHost.removeSuffix("/")
        // Deep links keep the configured host; only their path and query are used
        val domain = uri?.encodedAuthority?.let {
            try {
                // The encoded authority is only tested for blankness and never goes into the
                // result; "utf-8" is a charset every Java platform must support, so the catch
                // falls back to the raw text.
                URLEncoder.encode(it, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                it
            }
        } ?: ""

        if (uri == null || domain.isBlank()) return base
        // encodedQuery has no leading "?", so one is added, and the encoded forms keep percent
        // escapes unchanged.
        val query = uri.encodedQuery?.let { "?$it" } ?: ""
        val path = uri.encodedPath ?: ""
        return "$base$path$query"
    }

    @Composable
    fun LaunchUpdateBottomSheet(checkVersion: CheckVersionResponse, onDismiss: () -> Unit) {
        val context = LocalContext.current
        val showBottomSheet = remember { mutableStateOf(true) }

        if (showBottomSheet.value) {
            UpdateBottomSheet(
                checkVersion = checkVersion,
                onUpdateClick = {
                    // Without a link in the answer the store page opens; a given link is checked.
                    if (checkVersion.downloadUrl == null) PermissionUtils.openPlayStore(
                        this@MainActivity,
                        getString(R.string.webview_version_check_store_url)
                    ) else PermissionOrDownloadAction(1, checkVersion, context).invoke()
                },
                onCloseApplication = { PermissionUtils.closeApp(context as Activity, checkVersion) },
                onDismiss = { showBottomSheet.value = false; onDismiss() }
            )
        }
    }

    @Composable
    fun SplashScreen(onApiCallComplete: () -> Unit) {
        // Drives the fade-out of the logo and spinner.
        val isVisible = remember { mutableStateOf(true) }
        val checkVersionResponse: MutableState<CheckVersionResponse?> = remember { mutableStateOf(null) }

        // Runs once per entry into composition: it clears the view model state, then stores the
        // device id.
        LaunchedEffect(Unit) {
            viewModel.resetState()

            // Read the device id off the main thread, then store it
            val deviceId = withContext(Dispatchers.IO) {
                sessionStore.getOrCreateDeviceId()
            }

            settingsStore.saveDeviceId(deviceId)
        }

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // The logo takes 40% of the available height, for example 320 dp on an 800 dp
                // screen.
                val screenHeight = this.maxHeight
                val imageHeight = screenHeight * 0.4f

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                        .padding(
                            WindowInsets.navigationBars
                                .asPaddingValues()
                                .run {
                                    // Only the bottom, start and end navigation-bar insets are
                                    // applied here; the top is padded by the status-bar insets on
                                    // the next modifier.
                                    PaddingValues(
                                        bottom = calculateBottomPadding(),
                                        start = calculateStartPadding(LocalLayoutDirection.current),
                                        end = calculateEndPadding(LocalLayoutDirection.current)
                                    )
                                }
                        )
                        .windowInsetsPadding(WindowInsets.statusBars)
                ) {
                    AnimatedVisibility(
                        visible = isVisible.value,
                        exit = fadeOut(),
                        modifier = Modifier
                            .fillMaxSize()
                            .windowInsetsPadding(WindowInsets.navigationBars)
                            .windowInsetsPadding(WindowInsets.statusBars)
                            .align(Alignment.TopCenter),
                        content = {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Center,
                                modifier = Modifier.fillMaxSize()
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.loan_app_logo),
                                    contentDescription = "App Logo",
                                    contentScale = ContentScale.Fit,
                                    modifier = Modifier
                                        .height(imageHeight)
                                )
                                Spacer(modifier = Modifier.height(16.dp))
                                CircularProgressIndicator()
                            }
                        }
                    )
                }
            }
        }

        // The version check runs once; its answer, published by the repository, decides between
        // the update sheet and the web view.
        val checkVersion = viewModel.checkVersion.collectAsState()
        // Keyed on Unit, so the version check starts once per entry into composition.
        LaunchedEffect(Unit, block = SplashScreenVersionCheck(this@MainActivity))
        // Keyed on the collected answer, so this block runs again each time the view model
        // publishes a new value.
        LaunchedEffect(
            checkVersion.value,
            block = SplashScreenUpdateCheck(checkVersionResponse, onApiCallComplete, checkVersion, this@MainActivity, isVisible)
        )

        // The local name shadows the remembered state. Dismissing the sheet fades the splash and
        // calls onApiCallComplete, which in onCreate switches to the web view.
        when(val checkVersionResponse = checkVersionResponse.value) {
            null -> {}
            else -> LaunchUpdateBottomSheet(
                checkVersion = checkVersionResponse, onDismiss = { isVisible.value = false; onApiCallComplete() }
            )
        }
    }

    /**
     * Checks the device location settings and asks the user to turn location on when it is off.
     */
    suspend fun enableLocation() {
        // Asks for the current location status; only LocationDisabled leads to any action, and
        // every other status returns at once.
        val res = locationFetcher.getLocationStatusOrGet()
        if (res is LocationDisabled) {
            // When the settings check is not satisfied, the system location settings screen opens
            // and the method waits a fixed 5 s without reading any result.
            if (!res.locationSettingsSatisfied) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                delay(5000)
            } else {
                // The prompt is built on the main thread; a null intent sender means no resolution
                // is offered, and the method returns.
                val intentSenderForResolution = withContext(Dispatchers.Main) {
                    res.promptTurnDeviceLocation()
                } ?: return

                val resolutionHandler = locationResolutionHandler
                // Suspends until the resolution result is delivered to the handler
                suspendCancellableCoroutine<Boolean> { continuation ->
                    resolutionHandler.continuation = continuation
                    val intentSenderRequest = IntentSenderRequest.Builder(
                        intentSenderForResolution.intentSender
                    ).build()
                    resolutionHandler.launcher.launch(intentSenderRequest)
                }
            }
        }
    }

    @JvmOverloads
    suspend fun getLocation(retriesLeft: Int = 20): String {
        val logTag = "TryGetLocation"
        Log.d(logTag, "start")
        Log.d(logTag, "getting permission")
        val permissionGranted = permissionHandler.request("ACCESS_FINE_LOCATION")
        Log.d(logTag, "enable location")

        // The location prompt is tried only once fine-location permission is granted; the refresh
        // below runs either way.
        if (permissionGranted) {
            enableLocation()
        }

        Log.d(logTag, "refresh location")

        // Refreshes first, so the last-location value read next can hold a fresh fix.
        RefreshLocationUseCase.refresh(locationRefresher)

        val lastLocation = locationState.tracker.provider.lastLocation.value
        if (lastLocation is LocationUpdate) {
            val coordinates = lastLocation.location.coordinates
            // For example, latitude 12.5 and longitude -3.25 give "12.5,-3.25".
            return "${coordinates.latitude},${coordinates.longitude}"
        }

        val status = locationFetcher.getLocationStatusOrGet()
        // Location turned off or a missing fine-location permission ends the wait at once with the
        // denial text.
        if (status !is LocationEnabled ||
            !PermissionUtils.hasPermission(
                this@MainActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            return "permission or location denied"
        }
        // Reaching here means location is on and permission is held but no fix has arrived yet.
        // The method waits 300 ms and calls itself again, so it repeats until a LocationUpdate
        // appears or the status or permission changes, at most 20 times (6 s); then the caller
        // gets the text above.
        if (retriesLeft == 0) return "permission or location denied"
        delay(300)
        Log.d(logTag, "location is null try again")
        return getLocation(retriesLeft - 1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars; the composables add inset padding themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = AndroidColor.TRANSPARENT

        // Both handlers must exist before the coroutine below runs, because enableLocation uses
        // locationResolutionHandler.
        permissionHandler = PermissionHandler(this)
        locationResolutionHandler = LocationResolutionHandler(this)

        lifecycleScope.launch {
            enableLocation()
        }
        loadInitialUrl()

        setContent {
            // remember, not rememberSaveable, so a recreated activity shows the splash and runs
            // the version check again.
            var showWebView by remember { mutableStateOf(false) }

            ApplicationTheme {
            if (showWebView) {
                WebViewScreen()
            } else {
                SplashScreen {
                    showWebView = true
                }
            }
            }
        }
    }

    override fun onDestroy() {
        // The bridge is unregistered before the base class tears down the activity.
        AdTraceBridge.unregister()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents that carry data change the URL; the new value goes to the view model's url
        // state.
        intent.data?.let { deepLinkUri ->
            viewModel.url.value = resolveUrl(deepLinkUri)
        }
        // After this, getIntent returns the newest intent rather than the one that first started
        // the activity.
        setIntent(intent)
    }

    /**
     * The page's bridge, `window.Android`: each method runs the Kotlin code of the same name.
     */
    inner class WebViewJavaScriptInterface(
        private val contactPicker: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {
        val prefs: AppDataStore by inject()

        @JavascriptInterface
        fun requestPermission(permission: String) = ActionDispatcher(0, this@MainActivity).invoke(permission)

        @JavascriptInterface
        fun getLocation() = ActivityActionLambda(this@MainActivity, 1).invoke() as String

        @JavascriptInterface
        fun awaitLocation() { ActivityActionLambda(this@MainActivity, 0).invoke() }

        @JavascriptInterface
        fun setWebViewStatusColor(color: String) {
            // The work moves into lifecycleScope, which runs on the main thread; parseColor throws
            // IllegalArgumentException for text it cannot read, such as "red-ish", and accepts
            // "#RRGGBB".
            lifecycleScope.launch { setWebViewStatusColor(AndroidColor.parseColor(color)) }
        }

        @JavascriptInterface
        fun login(userId: String) {
            // The user id is handed to WebEngageUserIdentifierAction, which runs as a coroutine in
            // the activity's lifecycle scope.
            lifecycleScope.launch(block = WebEngageUserIdentifierAction(userId, this))
        }

        @JavascriptInterface
        fun pickContact() { ActivityActionLambda(contactPicker, 3).invoke() }

        @JavascriptInterface
        fun setDevicePushOptIn() { PermissionOrDownloadAction(0, this@MainActivity, mutableStateOf(true)).invoke() }

        @JavascriptInterface
        fun closeApp() { ActivityActionLambda(this@MainActivity, 2).invoke() }
    }
}

package handler

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts

import app.push.CallbackAdapter

import com.application.pwa.MainActivity

import kotlinx.coroutines.CancellableContinuation

/**
 * Launches the resolution of a location settings failure and resumes [continuation] with whether
 * the user turned location on. Like [PermissionHandler], it registers in construction, before the
 * activity is started.
 */
class LocationResolutionHandler(activity: MainActivity) {
  /**
   * The result callback resumes this with the user's answer.
   */
  var continuation: CancellableContinuation<Boolean>? = null

  /**
   * Registering in a property initializer runs at construction. registerForActivityResult throws
   * IllegalStateException once the activity is STARTED. The adapter is cast to the callback type
   * it must accept.
   */
  @Suppress("UNCHECKED_CAST")
  val launcher: ActivityResultLauncher<IntentSenderRequest> = activity.registerForActivityResult(
    ActivityResultContracts.StartIntentSenderForResult(),
    CallbackAdapter(this, 0) as ActivityResultCallback<ActivityResult>
  )
}

/*
 * Turns a runtime permission request into a suspending call. request stores the coroutine's
 * continuation and launches the registered launcher, and CallbackAdapter kind 1 resumes it with
 * the user's answer and then clears it. The launcher is registered in the constructor, and the
 * activity result API requires that to happen before the activity starts.
 */
package app.push

import android.os.Build

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.application.pwa.MainActivity

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

class PermissionHandler(activity: MainActivity) {
  var continuation: CancellableContinuation<Boolean>? = null

  @Suppress("UNCHECKED_CAST")
  val permissionLauncher: ActivityResultLauncher<String> = activity.registerForActivityResult(
    ActivityResultContracts.RequestPermission(),
    CallbackAdapter(this, 1) as ActivityResultCallback<Boolean>
  )

  suspend fun request(permissionName: String): Boolean {
    return suspendCancellableCoroutine { cont ->
      val permission: String
      try {
        // Notification permission is not a runtime permission before API 33, so it resolves to
        // false without prompting.
        if (permissionName.contains("POST_NOTIFICATION", false)
          && Build.VERSION.SDK_INT < 33
        ) {
          return@suspendCancellableCoroutine cont.resume(false)
        }

        permission = "android.permission.$permissionName"
      } catch (e: Exception) {
        return@suspendCancellableCoroutine cont.resume(false)
      }

      // A second call made before the first returns replaces the stored continuation.
      continuation = cont
      permissionLauncher.launch(permission)
    }
  }
}

/*
 * Helpers for permission checks, for leaving the app and for opening a store link. Before API 23
 * every permission counts as granted, because permissions were granted at install; from API 23 the
 * runtime state is checked.
 */
package webpermission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat
import com.application.pwa.model.CheckVersionResponse

fun Context.isPermissionGranted(permission: String): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED
    } else true
}

object PermissionUtils {
    fun openPlayStore(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    // The response is not consulted: only a sheet that can't be dismissed offers this.
    fun closeApp(activity: Activity, checkVersion: CheckVersionResponse) = activity.finishAffinity()

    fun hasPermission(context: Context, permission: String) = context.isPermissionGranted(permission)

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String) = context.isPermissionGranted(permission)
}

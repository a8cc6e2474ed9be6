/*
 * Bridges a Dexter multi-permission check to a WebView permission request that is carried as the
 * logger's payload.
 */
package webpermission

import logging.Logger

import android.webkit.PermissionRequest

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener

class WebPermissionListener(val request: Logger) : BaseMultiplePermissionsListener() {

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<com.karumi.dexter.listener.PermissionRequest>,
        token: PermissionToken
    ) {
        super.onPermissionRationaleShouldBeShown(permissions, token)
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        super.onPermissionsChecked(report)
        // The payload must be an android.webkit PermissionRequest, or the cast throws.
        val permissionRequest = request.payload as PermissionRequest
        if (report.areAllPermissionsGranted()) {
            // Only video capture is granted, whatever resources the page asked for.
            permissionRequest.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
        } else {
            // Any single denial rejects the whole request.
            permissionRequest.deny()
        }
    }
}

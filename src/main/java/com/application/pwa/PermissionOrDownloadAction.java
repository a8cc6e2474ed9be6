/*
 * Two actions sit behind one Function0, and kind picks which one runs. Kind 0 works out whether
 * the device accepts notifications, reports that to WebEngage and, when it does not, starts a
 * permission check. Any other kind opens an update's download link in an external viewer, or shows
 * a toast when the link is unusable.
 */
package com.application.pwa;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.application.pwa.model.CheckVersionResponse;
import com.webengage.sdk.android.WebEngage;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import webpermission.PermissionUtils;


public final class PermissionOrDownloadAction implements Function0 {
   public final int kind;
   public final Object first;
   public final Object second;

   public PermissionOrDownloadAction(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      boolean optedIn = false;
      Object first = this.first;
      Object second = this.second;
      Intent intent;
      switch (kind) {
         case 0:
            Boolean falseValue = Boolean.FALSE;
            ((MutableState)second).setValue(falseValue);
            MainActivity activity = (MainActivity)first;
            // Below API 33 there is no notification permission: the device is opted in while its
            // notifications are enabled.
            if (Build.VERSION.SDK_INT >= 33) {
               if (PermissionUtils.isPermissionGranted(
                  activity, "android.permission.POST_NOTIFICATIONS"
               )) {
                  optedIn = true;
               }
            } else {
               optedIn = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            }

            // The opt-in value goes to WebEngage on every call, true or false, before any
            // permission request starts.
            WebEngage.get().user().setDevicePushOptIn(optedIn);
            if (!optedIn) {
               // The coroutine runs on the activity's lifecycle scope, so it is cancelled if the
               // activity is destroyed; this method returns without waiting for it.
               BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> RequestNotificationPermissionKt.checkForNotificationPermission(activity, cont));
            }
            return unit;
         default:
            CheckVersionResponse response = (CheckVersionResponse)first;
            Context context = (Context)second;
            String downloadUrl = response.getDownloadUrl();
            // A null or empty link, or one URLUtil.isValidUrl rejects, falls to the toast, so
            // startActivity only ever gets a URL that passed all three checks.
            if (downloadUrl != null && downloadUrl.length() != 0 && URLUtil.isValidUrl(downloadUrl)) {
               intent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
               context.startActivity(intent);
            } else {
               Toast.makeText(context, context.getString(R.string.update_link_invalid), Toast.LENGTH_SHORT).show();
            }
            return unit;
      }
   }
}

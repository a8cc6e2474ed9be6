package com.application.pwa;

import android.content.Intent;
import android.provider.ContactsContract;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.x_2;

import unit.UnitValue;

import functions.Supplier;

/**
 * One Supplier class serving several actions; kind selects the branch and how target is cast.
 */
public final class ActivityActionLambda implements Supplier {
   public final int kind;
   public final Object target;

   public ActivityActionLambda(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      UnitValue unit = UnitValue.INSTANCE;
      Object target = this.target;
      Object result;
      // Kinds 0 to 2 expect a MainActivity target; any other kind expects a
      // ManagedActivityResultLauncher.
      switch (kind) {
         case 0:
            x_2.v(LifecycleOwnerKt.getLifecycleScope((MainActivity) target), null, null, new MainActivity$WebViewScreen$2$1$1$4$1((MainActivity) target, null), 3);
            return unit;
         case 1:
            // This blocks the calling thread until the coroutine finishes, and its result is
            // returned as a String.
            result = x_2.A(EmptyCoroutineContext.INSTANCE, new MainActivity$WebViewScreen$2$1$1$3$1((MainActivity) target, null));
            return ((String) result);
         case 2:
            ((MainActivity) target).finishAffinity();
            return unit;
         default:
            // Opens the phone-number picker on the contacts provider.
            Intent intent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            ((ManagedActivityResultLauncher) target).launch(intent);
            return unit;
      }
   }
}

/*
 * Bundles four activity actions into one Function0, and kind picks which one runs. Kind 0 starts
 * location waiting as a coroutine on the activity's lifecycle scope and returns at once. Kind 1
 * blocks the calling thread until the location string arrives. Kind 2 closes the activity's task,
 * and any other kind opens a phone contact picker.
 */
package com.application.pwa;

import android.content.Intent;
import android.provider.ContactsContract;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ActivityActionLambda implements Function0 {
   public final int kind;
   /**
    * This is a MainActivity for kinds 0 to 2 and a ManagedActivityResultLauncher otherwise; a
    * mismatch fails with ClassCastException when invoked.
    */
   public final Object target;

   public ActivityActionLambda(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      Object target = this.target;
      Object result;
      switch (kind) {
         case 0:
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((MainActivity) target), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> AwaitLocationKt.awaitLocation((MainActivity) target, cont));
            return unit;
         case 1:
            try {
               result = BuildersKt.<String>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> ((MainActivity) target).getLocation(cont));
            } catch (InterruptedException e) {
               throw new RuntimeException(e);
            }
            return ((String) result);
         case 2:
            ((MainActivity) target).finishAffinity();
            return unit;
         default:
            Intent intent = new Intent("android.intent.action.PICK", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            ((ManagedActivityResultLauncher) target).launch(intent);
            return unit;
      }
   }
}

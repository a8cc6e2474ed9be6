/*
 * Restart callback that StatusBarColorKt.ChangeStatusBarColor registers with Compose; each call
 * runs that function again with the stored activity, color and original flags.
 */
package com.application.pwa.composable;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.application.pwa.MainActivity;

import kotlin.Unit;

public final class ChangeStatusBarColorContent implements Function2 {
   public final MainActivity activity;
   public final int color;
   public final int changedFlags;

   public ChangeStatusBarColorContent(MainActivity activity, int color, int changedFlags) {
      this.activity = activity;
      this.color = color;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer)o;
      ((Integer)o1).getClass();
      // The lowest bit (value 1) makes ChangeStatusBarColor's skip test, (dirty & 19) == 18, fail,
      // so the restarted call always runs its body.
      int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
      StatusBarColorKt.ChangeStatusBarColor(this.activity, this.color, composer, updateChangedFlags);
      return Unit.INSTANCE;
   }
}

/*
 * Compose restart callback: each call re-runs the activity's SplashScreen with the saved content
 * and flags, using the composer passed as the first argument.
 */
package com.application.pwa;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MainContentRecomposer implements Function2 {
   public final MainActivity activity;
   public final Function0 content;
   public final int changedFlags;

   public MainContentRecomposer(MainActivity activity, Function0 content, int changedFlags) {
      this.activity = activity;
      this.content = content;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer)o;
      ((Integer)o1).intValue();
      // Sets the lowest bit of the saved flags and passes them through updateChangedFlags before
      // SplashScreen receives them.
      int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
      this.activity.SplashScreen(this.content, composer, updateChangedFlags);
      return Unit.INSTANCE;
   }
}

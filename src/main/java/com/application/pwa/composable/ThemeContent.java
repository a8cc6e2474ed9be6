/*
 * Restart callback that re-runs StatusBarKt.StatusBar with the stored int value and flags, using
 * the composer passed as the first argument.
 */
package com.application.pwa.composable;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ThemeContent implements Function2 {
   public final int value;
   public final int changedFlags;

   public ThemeContent(int value, int changedFlags) {
      this.value = value;
      this.changedFlags = changedFlags;
   }

   @Override
   public final Object invoke(Object o, Object o1) {
      Composer composer = (Composer)o;
      ((Integer)o1).intValue();
      // Forces the lowest bit on before the flags go through updateChangedFlags into StatusBar.
      int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
      StatusBarKt.StatusBar(this.value, composer, updateChangedFlags);
      return Unit.INSTANCE;
   }
}

/*
 * Runs a callback and sets sheetState to false, and kind chooses the order. Kind 0 runs the action
 * first, so the action still sees the old state. Any other kind clears the state before the action
 * runs, so the action sees false.
 */
package com.application.pwa;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DismissSheetAction implements Function0 {
   public final int kind;
   public final Function0 action;
   public final MutableState sheetState;

   public DismissSheetAction(Function0 action, MutableState sheetState, int kind) {
      this.kind = kind;
      this.action = action;
      this.sheetState = sheetState;
   }

   @Override
   public final Object invoke() {
      Unit unit = Unit.INSTANCE;
      Function0 action = this.action;
      MutableState sheetState = this.sheetState;
      switch (kind) {
         case 0:
            action.invoke();
            sheetState.setValue(Boolean.FALSE);
            return unit;
         default:
            sheetState.setValue(Boolean.FALSE);
            action.invoke();
            return unit;
      }
   }
}

package com.application.pwa;

import androidx.compose.runtime.MutableState;

import unit.UnitValue;

import functions.Supplier;

/**
 * Closes a sheet and runs an action; kind decides which happens first.
 */
public final class DismissSheetAction implements Supplier {
   public final int kind;
   public final Supplier action;
   public final MutableState sheetState;

   public DismissSheetAction(Supplier action, MutableState sheetState, int kind) {
      this.kind = kind;
      this.action = action;
      this.sheetState = sheetState;
   }

   @Override
   public final Object invoke() {
      UnitValue unit = UnitValue.INSTANCE;
      Supplier action = this.action;
      MutableState sheetState = this.sheetState;
      switch (kind) {
         // Kind 0 runs the action before hiding the sheet; every other kind hides the sheet first.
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

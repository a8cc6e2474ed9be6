/*
 * Composable that tracks whether the activity and color changed, and skips when neither did.
 * Otherwise it applies the color through ChangeStatusBarColorKt and StatusBarKt, using the current
 * View. Afterwards it registers ChangeStatusBarColorContent so Compose can re-run it with the same
 * arguments.
 */
package com.application.pwa.composable;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.application.pwa.MainActivity;

public abstract class StatusBarColorKt {
   public static final void ChangeStatusBarColor(MainActivity activity, int color, Composer composer, int changedFlags) {
      Composer restartComposer = composer.startRestartGroup(1906109466);
      int dirty;
      // When the caller sets no bits for activity (mask 6), 4 marks it changed and 2 unchanged;
      // color uses 32 and 16 under mask 48.
      if ((changedFlags & 6) == 0) {
         dirty = (restartComposer.changedInstance(activity) ? 4 : 2) | changedFlags;
      } else {
         dirty = changedFlags;
      }

      if ((changedFlags & 48) == 0) {
         dirty |= restartComposer.changed(color) ? 32 : 16;
      }

      // Example: unchanged activity and color give 2 | 16 = 18, and with value 1 clear the body is
      // skipped.
      if ((dirty & 19) == 18 && restartComposer.getSkipping()) {
         restartComposer.skipToGroupEnd();
      } else {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1906109466, dirty, -1, "com.application.pwa.composable.ChangeStatusBarColor (ChangeStatusBarColor.kt:20)");
         }

         View view = restartComposer.consume(AndroidCompositionLocals_androidKt.getLocalView());
         // The effect keyed on color lives in the Kotlin ChangeStatusBarColor.
         ChangeStatusBarColorKt.ChangeStatusBarColor(activity, view, color, restartComposer, 0);
         // Moves the color's bits down to StatusBar's first slot: 18 becomes 2 and 34 becomes 4.
         dirty = dirty >> 3 & 14;
         StatusBarKt.StatusBar(color, restartComposer, dirty);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      }

      ScopeUpdateScope scope = restartComposer.endRestartGroup();
      if (scope != null) {
         scope.updateScope(new ChangeStatusBarColorContent(activity, color, changedFlags));
      }
   }
}

/*
 * Wraps a composable content function so it can be called again as a plain two-argument function.
 * A kind code chooses which of two composables receives it.
 */
package com.application.pwa.util;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.application.pwa.bottomsheet.hostConfig.HostConfigBottomSheetKt;

import kotlin.Unit;

final
public class ComposableContentLambda
        implements Function2 {

    public final int kind;
    public final
    Function2 content;
    public final
    int changed;

    public ComposableContentLambda(int changed, int kind, Function2 content) {
        this.kind = kind;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Only the first argument is used, cast to the Composer, and the second is ignored.
     */
    @Override
    public final
    Object invoke(Object obj, Object obj2) {
        // kind 0 restarts the themed content, any other kind the host config bottom sheet
        switch (this.kind) {
            case 0:
                // OR-ing 1 into the stored changed flags sets their lowest bit before they are
                // passed through updateChangedFlags.
                AppThemeKt.ApplicationTheme(this.content, (Composer)obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                HostConfigBottomSheetKt.HostConfigBottomSheet(this.content, (Composer)obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}

package com.application.pwa.util;

import functions.SuspendAction;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.application.pwa.bottomsheet.hostConfig.HostConfigBottomSheetKt;

import lang.UnitValue;

final
public class ComposableContentLambda
        implements SuspendAction {

    public final int kind;
    public final
    SuspendAction content;
    public final
    int changed;

    public ComposableContentLambda(int changed, int kind, SuspendAction suspendAction) {
        this.kind = kind;
        this.content = suspendAction;
        this.changed = changed;
    }

    @Override
    public final
    Object invoke(Object obj, Object obj2) {
        // kind 0 restarts the themed content, any other kind the host config bottom sheet
        switch (this.kind) {
            case 0:
                // OR-ing 1 sets the lowest changed bit, so the theme recomposes even if no
                // argument differs.
                AppThemeKt.AppTheme(this.content, (Composer)obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return UnitValue.INSTANCE;
            default:
                // The bottom-sheet path returns whatever the restart call yields instead of
                // UnitValue.
                return HostConfigBottomSheetKt.restartHostConfigBottomSheet(this.content, this.changed, (Composer)obj, ((Number)obj2).intValue());
        }
    }
}

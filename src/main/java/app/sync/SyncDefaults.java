/*
 * Holds one shared serializers module built from five empty maps and a false flag.
 */
package app.sync;

import kotlin.collections.MapsKt;

import kotlinx.serialization.modules.SerialModuleImpl;

public abstract class SyncDefaults {
   public static final SerialModuleImpl EMPTY_STATE = new SerialModuleImpl(MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), false);
}

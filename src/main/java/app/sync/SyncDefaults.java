package app.sync;

import kotlin.collections.F;

/**
 * Shared starting state: five empty collections and the flag set to false.
 */
public abstract class SyncDefaults {
   public static final SyncState EMPTY_STATE = new SyncState(F.p(), F.p(), F.p(), F.p(), F.p(), false);
}

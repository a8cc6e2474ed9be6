/*
 * Lets a SyncListener be registered and resolves a serializer for a type and arguments.
 */
package app.sync;

import java.util.List;

import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

public abstract class SyncTask {
   public abstract void register(SyncListener listener);

   public abstract KSerializer evaluate(KClass type, List arguments);
}

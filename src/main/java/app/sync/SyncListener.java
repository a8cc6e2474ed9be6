package app.sync;

import kotlin.jvm.functions.Function1;

import kotlin.reflect.KClass;

import kotlinx.serialization.KSerializer;

/**
 * Callbacks keyed by type, carrying either a factory or a resolved serializer.
 */
public interface SyncListener {
   void onStart(KClass type, Function1 factory);

   void onStop(KClass type, Function1 factory);

   void onSwap(KClass baseType, KClass actualType, KSerializer definition);

   void onUpdate(KClass type, Function1 factory);

   void onResult(KClass type, KSerializer definition);
}

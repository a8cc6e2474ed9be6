package app.sync;

import functions.Function1Ref;

import reflect.KClassRef;

import app.di.modules.DefinitionBase;

/**
 * Callbacks keyed by type, carrying either a factory or a resolved DefinitionBase.
 */
public interface SyncListener {
   void onStart(KClassRef type, Function1Ref factory);

   void onStop(KClassRef type, Function1Ref factory);

   void onSwap(KClassRef baseType, KClassRef actualType, DefinitionBase definition);

   void onUpdate(KClassRef type, Function1Ref factory);

   void onResult(KClassRef type, DefinitionBase definition);
}

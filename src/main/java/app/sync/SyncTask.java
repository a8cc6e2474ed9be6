package app.sync;

import java.util.List;

import reflect.KClassRef;

import app.di.modules.DefinitionBase;

/**
 * Registers listeners and evaluates a definition for a type and argument list.
 */
public abstract class SyncTask {
   public abstract void register(SyncListener listener);

   public abstract DefinitionBase evaluate(KClassRef type, List arguments);
}

package app.sync;

import java.util.List;

import app.di.modules.DefinitionBase;

/**
 * Produces a DefinitionBase from a list of arguments.
 */
public abstract class Resolver {
   public abstract DefinitionBase resolve(List arguments);
}

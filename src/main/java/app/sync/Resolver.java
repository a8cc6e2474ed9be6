package app.sync;

import java.util.List;

import kotlinx.serialization.KSerializer;

/**
 * Produces a serializer from a list of arguments.
 */
public abstract class Resolver {
   public abstract KSerializer resolve(List arguments);
}

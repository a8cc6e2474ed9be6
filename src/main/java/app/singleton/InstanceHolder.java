/*
 * Keeps one shared, reassignable Delegate reference beside one eagerly built InstanceHolder.
 */
package app.singleton;

import delegate.Delegate;

public final class InstanceHolder {
    /**
     * Null until some caller assigns it, and it is independent of instance.
     */
    public static Delegate delegate;

    public static final InstanceHolder instance = new InstanceHolder();
}

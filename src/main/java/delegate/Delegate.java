package delegate;

/** What {@link app.singleton.InstanceHolder} hands work on to once code assigns it. */
public interface Delegate {
}

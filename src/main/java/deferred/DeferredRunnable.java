package deferred;

import app.tasks.ListenerRunner;
import app.tasks.VoidAction;

/** Runs the cancel hook held by a listener runner. */
public final class DeferredRunnable implements Runnable {
  public final ListenerRunner owner;
  public final int kind;

  public DeferredRunnable(ListenerRunner owner, int kind) {
    this.owner = owner;
    this.kind = kind;
  }

  /**
   * Throws ClassCastException when owner.target is not a VoidAction. The hook runs on the calling
   * thread.
   */
  @Override
  public void run() {
    ((VoidAction) owner.target).run();
  }
}

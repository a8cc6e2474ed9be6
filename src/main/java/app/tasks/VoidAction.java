package app.tasks;

/** A task operation with no result. */
public interface VoidAction {
  /**
   * Also used as a cancel hook by the listener classes.
   */
  void run();
}

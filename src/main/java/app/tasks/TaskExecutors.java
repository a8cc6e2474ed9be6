package app.tasks;

/** Shared executors for tasks. */
public abstract class TaskExecutors {
  /** Direct executor, runs work on the calling thread. */
  public static final DirectExecutor directExecutor = new DirectExecutor(0);
  /** Executor to run on the UI thread. */
  public static final HandlerExecutor mainExecutor = new HandlerExecutor(0);
}

package app.tasks;

import com.google.android.gms.common.internal.Preconditions;

/**
 * TaskCompletionSource represents the producer side of a Task, and is used to create a task and
 * manipulate its state.
 *
 */
public final class TaskCompletionSource<T> {
  /**
   * Created once per source; every caller shares this single task.
   */
  public final TaskResult task = new TaskResult();

  /** Creates a {@link TaskCompletionSource} to drive a {@link Task} to completion. */
  public TaskCompletionSource() {}

  /**
   * Creates a {@link TaskCompletionSource} to drive a {@link Task} to completion by adding a
   * listener to the given future.
   *
   * @param future the future driving the task
   */
  public TaskCompletionSource(com.google.android.gms.tasks.CancellationToken future) {
    // The listener completes this source when the future finishes.
    future.onCanceledRequested(task::cancel);
  }

  /**
   * Sets the successful result of the {@link Task}.
   *
   * @param result value of operation when the task succeeds.
   */
  public void setResult(Object result) {
    task.setResult(result);
  }

  /**
   * Sets the failed result of the {@link Task}.
   *
   * <p>If the result has already been set, returns {@code false}.
   *
   * @param exception the exception to be used as the failed result.
   */
  public boolean setException(Exception exception) {
    // A null exception would make a failed task look successful to readers of exception.
    Preconditions.checkNotNull(exception, "Exception must not be null");
    synchronized (task.lock) {
      // Only the first completion wins; later calls return false and leave the result intact.
      if (task.complete) {
        return false;
      }
      task.complete = true;
      task.exception = exception;
    }
    // Listeners run outside the lock so a callback that touches the task cannot deadlock.
    task.listeners.flush(task);
    return true;
  }

  /**
   * Sets the successful result of the {@link Task} if the task has not already been completed.
   *
   * <p>If the task has already been completed, this method is a no-op.
   *
   * @param result value of operation when the task succeeds.
   */
  public void trySetResult(Object result) {
    synchronized (task.lock) {
      // Unlike setResult, a second completion is silently ignored here.
      if (task.complete) {
        return;
      }
      task.complete = true;
      task.result = result;
    }
    // Flushed after releasing the lock, the same order setException uses.
    task.listeners.flush(task);
  }
}

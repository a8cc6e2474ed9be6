package app.tasks;

/**
 * Interface for a task listener that will be called if there is an error.
 *
 */
public interface FailureListener {
  /**
   * Receives the exception the task failed with.
   */
  void onFailure(Exception exception);
}

package app.tasks;

/**
 * Interface for a task listener that will be called if there is an error.
 *
 */
public interface FailureListener extends com.google.android.gms.tasks.OnFailureListener {
  /**
   * Receives the exception the task failed with.
   */
  void onFailure(Exception exception);
}

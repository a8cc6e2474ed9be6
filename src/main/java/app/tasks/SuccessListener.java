package app.tasks;

/**
 * Interface for a task listener that will be called when the task succeeds.
 *
 */
public interface SuccessListener extends com.google.android.gms.tasks.OnSuccessListener<Object> {
  /**
   * Receives the value the task completed with.
   */
  void onSuccess(Object result);
}

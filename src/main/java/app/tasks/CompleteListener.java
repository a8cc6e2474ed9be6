package app.tasks;

/**
 * Interface for a task listener that will be called when the task completes, whether successfully
 * or not.
 *
 */
public interface CompleteListener {

  /**
   * Runs after success, failure or cancel alike.
   */
  void onComplete(Task performOperation);
}

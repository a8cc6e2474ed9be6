package app.tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Interface for a task listener that will be called when the task completes, whether successfully
 * or not.
 *
 */
public interface CompleteListener extends OnCompleteListener<Object> {

  /**
   * Runs after success, failure or cancel alike.
   */
  void onComplete(Task task);
}

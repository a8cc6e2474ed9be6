/*
 * A callback that receives a Task through handle; ListenerForwarder and ListenerRunner implement
 * it.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface CompletionListener {
  void handle(Task task);
}

package app.tasks;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/** A task operation that may throw an exception. */
public interface ThrowingCallable {

  /** Performs the operation. */
  Object call(Task task) throws IOException;
}

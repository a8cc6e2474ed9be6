/*
 * A Task that is finished once, by setResult, setException or cancel, each testing and setting
 * complete under lock. Listeners wait in a shared queue and are flushed outside the lock after
 * completion. listen also flushes when the task is already complete, so a listener added before or
 * after completion runs. Each queued listener is polled once, so it runs at most once, whichever
 * thread flushes.
 */
package app.tasks;

import android.app.Activity;

import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** The task a {@link TaskCompletionSource} drives; listeners run once it reaches a final state. */
public final class TaskResult extends Task<Object> {
  /**
   * Guards the completion fields, so the test for completion and the write of the outcome happen
   * as one step.
   */
  public final Object lock = new Object();
  public final Listeners listeners = new Listeners();
  public boolean complete;
  public boolean canceled;
  public Object result;
  public Exception exception;

  public void setResult(Object result) {
    synchronized (lock) {
      if (complete) {
        // A second completion throws here when an outcome is being set; cancel answers false
        // instead.
        throw DuplicateTaskCompletionException.of(this);
      }
      complete = true;
      this.result = result;
    }
    // Runs after the lock is released, so listeners never run while lock is held.
    listeners.flush(this);
  }

  public void setException(Exception exception) {
    synchronized (lock) {
      if (complete) {
        throw DuplicateTaskCompletionException.of(this);
      }
      complete = true;
      this.exception = exception;
    }
    listeners.flush(this);
  }

  public boolean cancel() {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      canceled = true;
    }
    listeners.flush(this);
    return true;
  }

  private Task<Object> listen(CompletionListener listener) {
    // The listener is added before complete is checked. If completion happens between the two
    // steps, the completing thread's flush still finds this listener.
    listeners.add(listener);
    synchronized (lock) {
      if (!complete) {
        return this;
      }
    }
    // Completion has already happened, so this call runs the new listener itself.
    listeners.flush(this);
    return this;
  }

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return complete;
    }
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  @Override
  public boolean isSuccessful() {
    synchronized (lock) {
      // A task completed with setResult(null) counts as successful, since only cancellation and a
      // stored exception are checked.
      return complete && !canceled && exception == null;
    }
  }

  /**
   * Gives the result only for a successful task. Every other state throws, and a failure is thrown
   * as a RuntimeExecutionException wrapping its exception.
   */
  @Override
  public Object getResult() {
    synchronized (lock) {
      if (!complete) {
        throw new IllegalStateException("Task is not yet complete");
      }
      if (canceled) {
        throw new java.util.concurrent.CancellationException("Task is already canceled.");
      }
      if (exception != null) {
        throw new RuntimeExecutionException(exception);
      }
      return result;
    }
  }

  @Override
  public <X extends Throwable> Object getResult(Class<X> type) throws X {
    synchronized (lock) {
      // With type IOException and a stored IOException, that exception is thrown as itself. Any
      // other case, including no exception at all, falls through to getResult.
      if (type.isInstance(exception)) {
        throw type.cast(exception);
      }
    }
    return getResult();
  }

  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public Task<Object> addOnCompleteListener(Executor executor, OnCompleteListener<Object> listener) {
    return listen(new ListenerRunner(executor, (CompleteListener) listener::onComplete));
  }

  @Override
  public Task<Object> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
    // Cancel listeners run on TaskExecutors.directExecutor.
    return listen(new ListenerRunner(TaskExecutors.directExecutor, (VoidAction) listener::onCanceled));
  }

  @Override
  public Task<Object> addOnSuccessListener(OnSuccessListener<? super Object> listener) {
    // Without an executor, success and failure listeners run on TaskExecutors.mainExecutor, and
    // the Activity overloads pass the same.
    return addOnSuccessListener(TaskExecutors.mainExecutor, listener);
  }

  @Override
  public Task<Object> addOnSuccessListener(Activity activity, OnSuccessListener<? super Object> listener) {
    return addOnSuccessListener(TaskExecutors.mainExecutor, listener);
  }

  @Override
  public Task<Object> addOnSuccessListener(Executor executor, OnSuccessListener<? super Object> listener) {
    return listen(new ListenerRunner(executor, (SuccessListener) listener::onSuccess));
  }

  @Override
  public Task<Object> addOnFailureListener(OnFailureListener listener) {
    return addOnFailureListener(TaskExecutors.mainExecutor, listener);
  }

  @Override
  public Task<Object> addOnFailureListener(Activity activity, OnFailureListener listener) {
    return addOnFailureListener(TaskExecutors.mainExecutor, listener);
  }

  @Override
  public Task<Object> addOnFailureListener(Executor executor, OnFailureListener listener) {
    return listen(new ListenerRunner(executor, (FailureListener) listener::onFailure));
  }

  /** Listeners waiting for the task; flush hands each to its runner once, in order. */
  public static final class Listeners {
    private final ArrayDeque<CompletionListener> queue = new ArrayDeque<>();

    public synchronized void add(CompletionListener listener) {
      queue.add(listener);
    }

    /**
     * Each listener is taken under the monitor and handled outside it. A handler may therefore add
     * more listeners, and this same loop then picks them up.
     */
    public void flush(Task task) {
      while (true) {
        CompletionListener next;
        synchronized (this) {
          next = queue.poll();
        }
        if (next == null) {
          return;
        }
        next.handle(task);
      }
    }
  }
}

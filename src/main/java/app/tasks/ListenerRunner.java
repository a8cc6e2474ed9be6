/*
 * Adapts one listener or continuation to a completed Task. The constructor picks kind from the
 * argument type, and handle filters by outcome and then schedules work on the executor. Kinds 0 to
 * 3 hold a listener in target and a fresh lock object; kind 4 holds the source TaskResult in
 * target and the continuation in lock. run, onSuccess and onFailure act on target as a TaskResult.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class ListenerRunner implements CompletionListener, SuccessListener, FailureListener, VoidAction {
  public final int kind;
  public final Executor executor;
  public final Object target;
  // Lock for kinds 0-3; holds the continuation for kind 4.
  public final Object lock;

  public ListenerRunner(DirectExecutor executors, VoidAction listener) {
    this.kind = 0;
    this.lock = new Object();
    this.executor = executors;
    this.target = listener;
  }

  public ListenerRunner(Executor executor, CompleteListener taskSuccessListener) {
    this.kind = 1;
    this.lock = new Object();
    this.executor = executor;
    this.target = taskSuccessListener;
  }

  public ListenerRunner(Executor executor, FailureListener taskSuccessListener) {
    this.kind = 2;
    this.lock = new Object();
    this.executor = executor;
    this.target = taskSuccessListener;
  }


	public ListenerRunner(Executor executor, SuccessListener taskSuccessListener) {
		this.kind = 3;
		this.lock = new Object();
		this.executor = executor;
		this.target = taskSuccessListener;
	}
	
	public ListenerRunner(Executor executor, TaskContinuation continuation, TaskResult source) {
		this.kind = 4;
		this.executor = executor;
		this.target = source;
		this.lock = continuation;
	}

  @Override
  public void run() {
    ((TaskResult) this.target).cancel();
  }

  @Override
  public final void handle(Task task) {
    switch (this.kind) {
      case 0:
        // Kind 0 reacts only to cancelled tasks; the cast requires task to be a TaskResult.
        if (((TaskResult) task).canceled) {
	      	synchronized (this.lock) {
	      		if (this.target == null) {
	      			return;
	      		}
	      	}
	      	this.executor.execute(
		          new deferred.DeferredRunnable(this, 1));
      	}
        return;
      case 1:
        this.runOnComplete(task);
        return;
      case 2:
        runOnFailure(task);
        return;
      case 3:
        this.runOnSuccess(task);
        return;
      default:
        // Kind 4, and any other kind, schedules TaskRunnable kind 6 whatever the outcome.
        this.executor.execute(new runners.TaskRunnable(6, this, false, task));
        break;
    }
  }

  @Override
  public void onFailure(Exception exception) {
    ((TaskResult) this.target).setException(exception);
    return;
  }

  @Override
  public void onSuccess(Object result) {
    ((TaskResult) this.target).setResult(result);
  }

	private void runOnSuccess(Task task) {
		// Only successful tasks are scheduled, as TaskRunnable kind 5.
		if (task.isSuccessful()) {
			synchronized (this.lock) {
				if (this.target == null) {
					return;
				}
			}
			this.executor.execute(new runners.TaskRunnable(5, this, false, task));
		}
	}

	private void runOnFailure(Task task) {
		// On the failure path, a successful or cancelled task yields no callback, so a
		// cancellation is not reported as a failure.
		if (task.isSuccessful() || ((TaskResult) task).canceled) {
			return;
		}
		synchronized (this.lock) {
			if (this.target == null) {
				return;
			}
		}
		this.executor.execute(new runners.TaskRunnable(4, this, false, task));
	}

	private void runOnComplete(Task task) {
		synchronized (this.lock) { }

		// Complete listeners are scheduled for every outcome: success, failure or cancellation.
		this.executor.execute(new runners.TaskRunnable(3, this, false, task));
	}
}

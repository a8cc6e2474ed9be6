/*
 * Runs one step of task delivery, chosen by kind. Kinds 1 and 2 pass the task to a
 * ListenerForwarder's callback: a canceled task goes to the forwarder's run, a thrown exception to
 * its onFailure, and the value either to onSuccess (kind 1) or, as a further task, through follow
 * (kind 2). Kinds 3, 4 and 5 give the runner's target listener the whole task, its exception or
 * its result. Any other kind applies the continuation kept in the runner's lock to the result and
 * follows the task it returns.
 */
package runners;

import app.tasks.CompleteListener;
import app.tasks.FailureListener;
import app.tasks.ListenerForwarder;
import app.tasks.ListenerRunner;
import app.tasks.SuccessListener;
import app.tasks.TaskContinuation;
import app.tasks.TaskExecutors;
import app.tasks.TaskResult;

import com.google.android.gms.tasks.Task;

/** Delivers a finished task to the listener or continuation its owner holds; kind picks which. */
public final class TaskRunnable implements Runnable {
  public final int kind;
  public final Object owner;
  public final boolean flag;
  public final Task task;

  public TaskRunnable(int kind, Object owner, boolean flag, Task task) {
    this.kind = kind;
    this.owner = owner;
    this.flag = flag;
    this.task = task;
  }

  @Override
  public void run() {
    switch (kind) {
      case 1:
      case 2: {
        ListenerForwarder forwarder = (ListenerForwarder) owner;
        // A canceled task never reaches the callback.
        if (task.isCanceled()) {
          forwarder.run();
          return;
        }
        Object value;
        try {
          value = forwarder.callback.call(task);
        } catch (Exception e) {
          forwarder.onFailure(e);
          return;
        }
        if (kind == 1) {
          forwarder.onSuccess(value);
        } else {
          // Kind 2: the callback returned the task whose outcome this one takes.
          follow((Task) value, forwarder, forwarder, forwarder);
        }
        return;
      }
      case 3:
        ((CompleteListener) ((ListenerRunner) owner).target).onComplete(task);
        return;
      case 4:
        ((FailureListener) ((ListenerRunner) owner).target).onFailure(task.getException());
        return;
      case 5:
        ((SuccessListener) ((ListenerRunner) owner).target).onSuccess(task.getResult());
        return;
      default: {
        ListenerRunner runner = (ListenerRunner) owner;
        TaskResult next;
        try {
          // getResult throws when the task did not succeed, so a failed task lands in onFailure
          // just as an exception from the continuation does.
          next = ((TaskContinuation) runner.lock).then(task.getResult());
        } catch (Exception e) {
          runner.onFailure(e);
          return;
        }
        follow(next, runner, runner, runner);
      }
    }
  }

  /**
   * Chains onto next: a null task becomes a NullPointerException failure; otherwise next's
   * success, failure and cancel are passed on to the three listeners through the direct executor.
   */
  private static void follow(Task next, SuccessListener success, FailureListener failure, app.tasks.VoidAction cancel) {
    if (next == null) {
      failure.onFailure(new NullPointerException("Continuation returned null"));
      return;
    }
    next.addOnSuccessListener(TaskExecutors.directExecutor, success);
    next.addOnFailureListener(TaskExecutors.directExecutor, failure);
    next.addOnCanceledListener(TaskExecutors.directExecutor, cancel::run);
  }
}

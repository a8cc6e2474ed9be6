/*
 * Bridges task callbacks to a TaskResult. Success and failure results are copied into task, run
 * cancels it, and handle passes the completed Task to the executor, wrapped in a TaskRunnable
 * whose kind depends on mode.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class ListenerForwarder implements CompletionListener, SuccessListener, FailureListener, VoidAction {
    public final Executor executor;
    public final ThrowingCallable callback;
    public final TaskResult task;

    public final int mode;

    public ListenerForwarder(Executor executor, ThrowingCallable callback, TaskResult task, int mode) {
        this.mode = mode;
        this.executor = executor;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void run() {
        // Cancellation goes to the held task, not to the Task passed to handle.
        this.task.cancel();
    }

    @Override
    public final void handle(Task task) {
        // Mode 0 builds TaskRunnable kind 1; any other mode, such as 1 or -1, builds kind 2.
        switch (this.mode) {
            case 0:
                this.executor.execute(new runners.TaskRunnable(1, this, false, task));
                break;
            default:
                this.executor.execute(new runners.TaskRunnable(2, this, false, task));
                break;
        }
    }

    @Override
    public void onFailure(Exception exception) {
        this.task.setException(exception);
        return;
    }

    @Override
    public void onSuccess(Object result) {
        this.task.setResult(result);
        return;
    }
}

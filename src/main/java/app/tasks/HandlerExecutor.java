package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * An {@link Executor} that posts work to a main-looper handler or hands it to a wrapped
 * executor service, depending on its kind.
 *
 */
public final class HandlerExecutor implements Executor {

  public final Object target;
  public final int kind;

  public HandlerExecutor(int kind) {
    this.kind = kind;
    switch (kind) {
      default:
	    // Every kind except 3 posts through a handler built on the main looper.
	    var handler = new Handler(Looper.getMainLooper());
	    this.target = handler;
        return;
      case 3:
	     // Kind 3 uses a plain main-looper Handler, which the default branch of execute expects.
	     this.target = new Handler(Looper.getMainLooper());
    }
  }
  
  /**
   * The caller must pass a target whose type matches what execute casts for that kind.
   */
  public HandlerExecutor(Object handler, int kind) {
  	this.kind = kind;
  	this.target = handler;
  }

	@Override
	public final void execute(Runnable command) {
		switch (this.kind) {
			case 0:
				((Handler) this.target).post(command);
				break;
			case 2:
				((Handler) this.target).post(command);
				break;
			default:
				((Handler) this.target).post(command);
				break;
			case 1:
				// Kind 1 wraps the command before giving it to the executor service.
				executors.ExecutorTask task = new executors.ExecutorTask(command, 0);
				((ExecutorService) this.target).execute(task);
		}
	}
}

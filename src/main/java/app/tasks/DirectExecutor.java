/*
 * Runs each command inline on the calling thread, whatever kind holds.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
	public final int kind;

	public DirectExecutor(int kind) {
		this.kind = kind;
	}

	@Override
	public final void execute(Runnable command) {
		switch (this.kind) {
			case 0:
				command.run();
				return;
			default:
				command.run();
				return;
		}
	}
}

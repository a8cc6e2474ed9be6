package executors;

/** Runs a command handed to an executor service. */
public final class ExecutorTask implements Runnable {
  public final Runnable command;
  public final int kind;

  public ExecutorTask(Runnable command, int kind) {
    this.command = command;
    this.kind = kind;
  }

  @Override
  public void run() {
    // Exceptions from command propagate unchanged to the executor's thread.
    command.run();
  }
}

package app.tasks;

public interface CompletionListener {
  /**
   * Called once the task reaches a final state.
   */
  void handle(Task task);
}

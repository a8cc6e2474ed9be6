/*
 * Turns an input object into a TaskResult; ListenerRunner kind 4 holds one.
 */
package app.tasks;

public interface TaskContinuation {
  TaskResult then(Object task);
}

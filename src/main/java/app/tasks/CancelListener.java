/*
 * A single no-argument callback, onCancel, with no input or result.
 */
package app.tasks;

public interface CancelListener {
  void onCancel();
}

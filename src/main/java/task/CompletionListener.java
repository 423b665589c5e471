package task;

/**
 * The listener interface for listening to completion of a task.
 */
public interface CompletionListener {
  /**
   * Receives the finished result; check isSuccess before reading a value.
   */
  void onComplete(TaskResult result);
}

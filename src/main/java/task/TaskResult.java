package task;

/**
 * Result of a task that either succeeds with a value or fails with an exception.
 */
public abstract class TaskResult {

  /**
   * Returns the exception of a failed task.
   *
   * @return the exception of a failed task.
   */
  public abstract Exception getException();

  /**
   * Returns the value of a successful task.
   *
   * @return the value of a successful task.
   */
  public abstract Object getResult();

  /**
   * Returns whether the task completed with success.
   *
   * @return true if the task completed with success.
   */
  public abstract boolean isSuccess();
}

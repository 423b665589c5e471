/*
 * Completes the TaskState it creates with either a result or an exception, under the state's lock.
 */
package task;

import taskimpl.TaskState;

/**
 * Completes a task state; only the first completion takes effect.
 */
public final class TaskCompleter {
  public final TaskState state;

  public TaskCompleter() {
    state = new TaskState();
  }

  public final void setException(Exception exception) {
    synchronized (state.lock) {
      // The complete flag makes any later call a no-op. Waiters on the lock are woken and
      // listeners are notified while the lock is still held.
      if (!state.complete) {
        state.complete = true;
        state.exception = exception;
        state.lock.notifyAll();
        state.notifyListeners();
      }
    }
  }

  public final void setResult(Object result) {
    synchronized (state.lock) {
      if (!state.complete) {
        state.complete = true;
        state.result = result;
        state.lock.notifyAll();
        state.notifyListeners();
      }
    }
  }
}

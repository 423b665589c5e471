package task;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import app.device.DeviceReportHandler;

import rpc.AddressLoadTask;

import taskimpl.LoadWaiter;
import taskimpl.TaskListener;
import taskimpl.TaskState;

/**
 * Task API
 */
public abstract class Tasks {
  public static final DeviceReportHandler lock = new DeviceReportHandler();

  /**
   * Waits for the result to complete. It throws {@link IllegalStateException} if called on the UI
   * thread. Returns the computed result, or throws an exception if the result could not be
   * completed.
   *
   * @param result the result to wait for.
   * @return the computed result, or throws an exception if the result could not be completed.
   * @throws InterruptedException the thread is interrupted before or during the waiting.
   * @throws ExecutionException when the result is completed with a failure exception.
   */
  public static Object await(TaskResult result) throws InterruptedException, ExecutionException {
    // Blocking the main looper thread would freeze the UI, so awaiting there is rejected outright.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("await must not be called on the UI thread");
    }

    // Only TaskState results are accepted; any other TaskResult fails this cast.
    TaskState state = (TaskState) result;
    boolean complete;
    // Completion is read under the same lock the completer writes under.
    synchronized (state.lock) {
      complete = state.complete;
    }
    if (!complete) {
      LoadWaiter loader = new LoadWaiter(0);
      state.addListener(new TaskListener(TaskExecutor.instance.scheduler, loader, 0));
      state.addListener(new TaskListener(TaskExecutor.instance.scheduler, loader));
      // Blocks until the listeners release the latch; an interrupt surfaces as
      // InterruptedException.
      loader.latch.await();
    }
    // A failure is rethrown wrapped, with the task's exception as the cause.
    if (!result.isSuccess()) {
      throw new ExecutionException(result.getException());
    }
    return result.getResult();
  }

  /**
   * Submits a {@link Callable} for execution on the shared thread pool.
   *
   * <p>This call will never block.
   *
   * @param callable the {@link Callable} to execute.
   * @return a completable result.
   */
  public static TaskState submit(final Callable callable) {
    TaskCompleter mgr = new TaskCompleter();
    try {
      // If the pool rejects the task, the failure becomes the result, so submit does not throw for
      // that.
      TaskExecutor.instance.executor.execute(new AddressLoadTask(lock, mgr, 6, callable));
    } catch (Exception exception) {
      mgr.setException(exception);
    }
    return mgr.state;
  }
}

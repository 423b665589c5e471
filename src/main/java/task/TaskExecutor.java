/*
 * Creates the single shared pool that Tasks.submit runs work on, along with the callback executor
 * from ExecutorConfig that await uses for its listeners.
 */
package task;

import callbacks.CallbackExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import taskimpl.ExecutorConfig;

/**
 * Thread pool thread executor
 */
public final class TaskExecutor {
  public final ThreadPoolExecutor executor;
  public final CallbackExecutor scheduler;

  public static final TaskExecutor instance;

  static {
    instance = new TaskExecutor();
  }

  public TaskExecutor() {
    ExecutorConfig config = ExecutorConfig.instance;
    // With an unbounded queue, work waits once core threads are busy and the pool does not grow
    // past its core size. Allowing core timeout lets idle threads end after one second.
    ThreadPoolExecutor pool =
        new ThreadPoolExecutor(
            ExecutorConfig.corePoolSize,
            ExecutorConfig.maxPoolSize,
            1L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    pool.allowCoreThreadTimeOut(true);
    executor = pool;
    scheduler = config.callbackExecutor;
  }
}

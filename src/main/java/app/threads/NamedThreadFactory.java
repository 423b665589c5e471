/*
 * Builds each thread through a delegate factory, with the task wrapped in CameraHolder(this,
 * runnable, 9), and names it "glide-<name>-thread-<n>".
 */
package app.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.executor.DefaultThreadFactory;
import app.tasks.CameraHolder;

public final class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;

    public final String name;

    public final ThreadDefaults strategy;

    public final boolean restricted;

    public final AtomicInteger counter;

    public NamedThreadFactory(DefaultThreadFactory namedThreadFactory, String str, boolean z) {
        this.counter = new AtomicInteger();
        this.delegate = namedThreadFactory;
        this.name = str;
        // strategy is always ThreadDefaults.DEFAULT_CAPACITY, and no constructor argument changes
        // it.
        this.strategy = ThreadDefaults.DEFAULT_CAPACITY;
        this.restricted = z;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.delegate.newThread(new CameraHolder(this, runnable, 9));
        // getAndIncrement starts at 0 and is atomic, so threads made at the same time get distinct
        // numbers; for example, name "source" gives glide-source-thread-0, then
        // glide-source-thread-1.
        newThread.setName("glide-" + this.name + "-thread-" + this.counter.getAndIncrement());
        return newThread;
    }
}

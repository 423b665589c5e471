/*
 * Filters upload progress and posts it to a listener on TaskRunner as a fraction of the total.
 */
package app.upload;

import app.thread.TaskRunner;

public final class ProgressTracker {
    public final ProgressListener listener;
    public long lastReportedBytes = 0L;  // 上次通知的进度值
    public long threshold = -1L;  // 进度阈值，超过此值不再通知

    public ProgressTracker(ProgressListener listener) {
        this.listener = listener;
    }

    public void notifyProgress(String key, long uploaded, long total) {
        if (listener == null) {
            return;
        }
        if (total <= 0) {
            return;
        }

        TaskRunner.execute(new ProgressNotifier(this, key, (double) uploaded / total));
    }

    public void reportProgress(String key, long uploaded, long total) {
        if (listener == null || uploaded < 0 || (total > 0 && uploaded > total)) {
            return;
        }

        // The threshold is fixed once from the first positive total, e.g. 1000 gives 950, and
        // reports above it are dropped; after that, only counts larger than the last forwarded one
        // pass.
        if (total > 0) {
            synchronized (this) {
                if (threshold < 0) {
                    threshold = (long) (total * 0.95);
                }
            }
            if (uploaded > threshold) {
                return;
            }
        }

        synchronized (this) {
            if (uploaded <= lastReportedBytes) {
                return;
            }
            lastReportedBytes = uploaded;
        }

        notifyProgress(key, uploaded, total);
    }
}

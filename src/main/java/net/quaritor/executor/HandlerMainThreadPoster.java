package net.quaritor.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * {@link ExecutorService2} posting its work to a {@link Handler} (by default the main looper's).
 */
public class HandlerMainThreadPoster implements ExecutorService2 {

    private final Handler handler;

    @Inject
    public HandlerMainThreadPoster() {
        this(new Handler(Looper.getMainLooper()));
    }

    public HandlerMainThreadPoster(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(final Runnable task) {
        handler.post(task);
    }

    @Override
    public void executeDelayed(final Runnable task, final long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    @Override
    public ScheduledFuture<?> schedule(final Runnable task, final long delayMs) {
        final PostedTask posted = new PostedTask(task, -1);
        posted.post(delayMs);
        return posted;
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable task, final long initialDelay, final long delay, final TimeUnit unit) {
        final PostedTask posted = new PostedTask(task, unit.toMillis(delay));
        posted.post(unit.toMillis(initialDelay));
        return posted;
    }

    /** A task on the handler; one with a repeat delay posts itself again after each run. */
    private final class PostedTask implements Runnable, ScheduledFuture<Object> {
        private final Runnable task;
        private final long repeatDelayMs;
        private volatile boolean cancelled;
        private volatile boolean done;
        private volatile long dueAt;

        PostedTask(final Runnable task, final long repeatDelayMs) {
            this.task = task;
            this.repeatDelayMs = repeatDelayMs;
        }

        void post(final long delayMs) {
            dueAt = SystemClock.uptimeMillis() + delayMs;
            handler.postDelayed(this, delayMs);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            task.run();
            if (repeatDelayMs < 0) {
                done = true;
            } else if (!cancelled) {
                post(repeatDelayMs);
            }
        }

        @Override
        public long getDelay(final TimeUnit unit) {
            return unit.convert(dueAt - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(final Delayed other) {
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }

        @Override
        public boolean cancel(final boolean mayInterruptIfRunning) {
            if (done || cancelled) {
                return false;
            }
            cancelled = true;
            handler.removeCallbacks(this);
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done || cancelled;
        }

        @Override
        public Object get() {
            throw new UnsupportedOperationException("a posted task has no result to wait for");
        }

        @Override
        public Object get(final long timeout, final TimeUnit unit) {
            throw new UnsupportedOperationException("a posted task has no result to wait for");
        }
    }
}

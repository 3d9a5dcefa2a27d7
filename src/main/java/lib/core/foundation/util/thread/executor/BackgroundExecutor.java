package lib.core.foundation.util.thread.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work off the main thread, now or after a delay in seconds.
 */
public final class BackgroundExecutor {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4);

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** The pool id picks no separate pool here: every task shares the one pool. */
    public static void execute(int poolId, Runnable runnable) {
        execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runDelayed(int delaySeconds, Runnable runnable) {
        EXECUTOR.schedule(runnable, delaySeconds, TimeUnit.SECONDS);
    }
}

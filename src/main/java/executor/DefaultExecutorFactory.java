/*
 * Supplies executors with one worker thread each: a plain pool whose idle thread ends after sixty
 * seconds, and a scheduled pool. Both are wrapped so that callers cannot reconfigure them.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class DefaultExecutorFactory implements ExecutorFactory {
    @Override
    public final ExecutorService newExecutor(ThreadFactory threadFactory, int priority) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
        // Because the core thread may time out, an idle executor holds no thread once sixty
        // seconds pass, and the next task starts a fresh thread.
        executor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(executor);
    }

    @Override
    public final ScheduledExecutorService newScheduledExecutor(int corePoolSize, ThreadFactory threadFactory, int priority) {
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
    }
}

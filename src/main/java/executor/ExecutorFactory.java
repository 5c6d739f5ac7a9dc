/*
 * Abstracts the creation of plain and scheduled executor services, each built from a
 * caller-supplied thread factory and a priority value.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {

    ExecutorService newExecutor(ThreadFactory threadFactory, int priority);
    ScheduledExecutorService newScheduledExecutor(int corePoolSize, ThreadFactory threadFactory, int priority);
}

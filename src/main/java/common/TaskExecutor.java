/*
 * One thread and an unbounded queue: tasks run one after another in submission order and never
 * wait for room.
 */
package common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs background tasks (config reads, image downloads) one at a time, in order.
 */
public class TaskExecutor extends ThreadPoolExecutor {
    public TaskExecutor() {
        super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}

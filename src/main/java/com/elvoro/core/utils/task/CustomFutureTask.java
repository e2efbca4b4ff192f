/*
 * FutureTask ordered by a creation counter so that tasks created later come first.
 */
package com.elvoro.core.utils.task;

import java.util.concurrent.FutureTask;

public class CustomFutureTask extends FutureTask<Object> implements Comparable<CustomFutureTask> {

    private static long counter = 0;
    private final long priority;

    public CustomFutureTask(Runnable runnable) {
        super(runnable, new Object());
        priority = counter++;
    }

    @Override
    public int compareTo(CustomFutureTask another) {
        // A larger counter sorts earlier, so tasks built as 0, 1 and 2 leave a priority queue as
        // 2, 1, 0.
        return this.priority > another.getPriority() ? -1 : 1;
    }

    public long getPriority() {
        return priority;
    }
}

/*
 * Wraps a Runnable with a creation counter so that newer wrappers sort before older ones.
 */
package com.elvoro.core.utils.task;

public class CustomRunnable implements Comparable<CustomRunnable>, Runnable {

    private static long counter = 0;
    private final long priority;
    private final Runnable runnable;

    public CustomRunnable(Runnable r) {
        priority = counter++;
        runnable = r;
    }

    @Override
    public int compareTo(CustomRunnable another) {
        // Returns -1 when this wrapper was created later, so for counters 3 and 5, task 5 sorts
        // first.
        return this.priority > another.getPriority() ? -1 : 1;
    }

    public long getPriority() {
        return priority;
    }

    @Override
    public final void run() {
        runnable.run();
    }
}

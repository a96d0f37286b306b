package com.veltenia.air.task;

/**
 *
 * Callback for tasks that return an id.
 *
 */

public interface TaskListener {
    /**
     * Receives a stored row id, or -1 when the task has none to report.
     */
    void onTaskExecuted(long id);
}

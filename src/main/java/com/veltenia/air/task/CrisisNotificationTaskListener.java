/*
 * Receives the crisis notification text, or null when the request failed.
 */
package com.veltenia.air.task;

/**
 * TaskListener for CrisisNotificationTask.
 */
public interface CrisisNotificationTaskListener {
    public void onTaskExecuted(String result);
}

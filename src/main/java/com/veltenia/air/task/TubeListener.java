/*
 * Callback that receives the status fetched by TubeTask, or null when the request failed.
 */
package com.veltenia.air.task;

import com.veltenia.air.domain.response.TubeStatus;

/**
 * TaskListener for TubeTask.
 *
 */

public interface TubeListener {
    public void onTubeTaskExecuted(TubeStatus tubeStatus);
}

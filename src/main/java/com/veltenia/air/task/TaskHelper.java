/*
 * Holds one API client in a static field shared by every task in this package; setRequestApi must
 * run before any task executes.
 */
package com.veltenia.air.task;

import com.veltenia.air.client.V30.RequestAPIV30;

/**
 * Helper class to hold the RequestAPI.
 *
 */
public abstract class TaskHelper {

    private static RequestAPIV30 requestAPI = null;

    public static RequestAPIV30 getRequestAPI() {
        return requestAPI;
    }

    public static void setRequestApi(RequestAPIV30 requestAPI) {
        TaskHelper.requestAPI = requestAPI;
    }

}

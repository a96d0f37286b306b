package com.veltenia.air.domain.response;

/**
 * The airport's crisis message; an empty message means there is none.
 */
public class CrisisNotificationResponse {

    private String crisisNotification;

    public String getCrisisNotification() {
        return crisisNotification;
    }
}

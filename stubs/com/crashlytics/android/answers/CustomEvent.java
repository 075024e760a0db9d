/*
 * Stand-in for the crash reporting SDK (a service that is not rebuilt here; see README): it
 * writes to the log.
 */
package com.crashlytics.android.answers;

public class CustomEvent {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}

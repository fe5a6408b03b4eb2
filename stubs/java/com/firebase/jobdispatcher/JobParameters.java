/*
 * Stand-in for Firebase JobDispatcher (a scheduler service that can't be had here): a job's tag.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

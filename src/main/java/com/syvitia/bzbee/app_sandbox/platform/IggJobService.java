/*
 * Scheduled-job service whose start callback only logs and treats the job as finished at once.
 */
package com.syvitia.bzbee.app_sandbox.platform;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class IggJobService extends JobService {
    private static final String TAG = "IggJobService";

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // False tells the dispatcher that no work is still running, so the job counts as done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}

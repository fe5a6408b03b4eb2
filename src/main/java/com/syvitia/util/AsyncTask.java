/*
 * Runs doInBackground on a shared cached thread pool, then hands its result to onPostExecute on
 * the main thread through a Handler. Each execute call runs the work again, and if doInBackground
 * throws, nothing is posted.
 */
package com.syvitia.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background task: doInBackground runs on a worker thread, onPostExecute on the main
 * thread.
 */
public abstract class AsyncTask<Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {
    }

    public final void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground();
                // The result is final so the posted Runnable can capture it, and posting through
                // MAIN keeps onPostExecute on the main looper.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}

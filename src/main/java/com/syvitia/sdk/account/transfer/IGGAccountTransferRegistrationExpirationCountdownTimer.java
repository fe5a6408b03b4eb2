/*
 * Counts down to a registration's expiry, reporting the remaining whole seconds through the
 * listener's tick about once a second and calling expired when time runs out. start must be called
 * with a listener; with no expiry it does nothing, and with an expiry already past it calls
 * expired at once without creating a timer.
 */
package com.syvitia.sdk.account.transfer;

import android.os.CountDownTimer;

import com.syvitia.util.LogUtils;

import java.util.Date;

public class IGGAccountTransferRegistrationExpirationCountdownTimer {
    private Date expiredAt;
    private static final String TAG = "IGGAccountTransferRegistrationExpirationCountdownTimer";
    private ExpirationTickTimer timer;

    IGGAccountTransferRegistrationExpirationCountdownTimerListener listener;

    public IGGAccountTransferRegistrationExpirationCountdownTimer(Date expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void start(IGGAccountTransferRegistrationExpirationCountdownTimerListener listener) {
        this.listener = listener;

        if (expiredAt == null) {
            return;
        }

        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);

        if (expiredAt.before(nowDate)) {
            listener.expired();
            return;
        }

        // For example, 90,000 ms left yields ticks every 1000 ms until onFinish.
        long milliseconds = expiredAt.getTime() - nowDate.getTime();

        timer = new ExpirationTickTimer(milliseconds, 1000);
        timer.start();
    }

    public void stop() {

        // Locks on this instance, so two stop() calls cannot both cancel and clear the timer; the
        // second finds it already null.
        synchronized (this) {
            if (timer != null) {
                LogUtils.i(TAG, "timer.cancel()");
                timer.cancel();
                timer = null;
            }
        }
    }

    class ExpirationTickTimer extends CountDownTimer {

        public ExpirationTickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The timer is cleared before the listener is told, so a later stop() does nothing.
            stop();
            listener.expired();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.i(TAG, "timer run......");

            long now = System.currentTimeMillis();
            Date nowDate = new Date(now);

            // Recomputed from the clock rather than millisUntilFinished; integer division
            // truncates, so 2,500 ms left reports 2.
            int seconds = (int) ((expiredAt.getTime() - nowDate.getTime()) / 1000);
            listener.tick(seconds);
        }
    }
}

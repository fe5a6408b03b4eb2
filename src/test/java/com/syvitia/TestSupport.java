package com.syvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syvitia.sdk.IGGConfigurationProvider;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKFundamental;
import com.syvitia.sdk.Kungfu;
import com.syvitia.sdk.bean.IGGEasternStandardTime;
import com.syvitia.sdk.bean.IGGPrimaryAppConfig;
import com.syvitia.sdk.bean.IGGPrimaryAppConfigBackup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Backend;

/**
 * Runs the main looper until a condition holds (SDK replies arrive on the main thread).
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static final String GAME_ID = "1051029902";

    /** Starts the backend stand-in afresh and initializes the SDK with the given primary config. */
    public static IGGPrimaryAppConfig initSdk(String configName) throws Exception {
        Backend.reset();
        Backend.start();
        IGGSDK.reset(GAME_ID);
        Kungfu kungfu = IGGSDK.kungfu();
        kungfu.setConfigurationProvider(new IGGConfigurationProvider(RuntimeEnvironment.getApplication(), GAME_ID, Backend.secretKey, "payment", null));
        final AtomicReference<Object> config = new AtomicReference<>();
        kungfu.initialize(configName, new Kungfu.IGGSDKInitFinishedListener() {
            public void onInitialized(IGGPrimaryAppConfig appConfig, IGGEasternStandardTime time) {
                config.set(appConfig);
            }

            public void onFailback(IGGPrimaryAppConfigBackup backup, IGGEasternStandardTime time) {
                config.set(backup == null ? "failback" : backup);
            }
        });
        Object result = until(config::get);
        return result instanceof IGGPrimaryAppConfig ? (IGGPrimaryAppConfig) result : null;
    }

    /** What a screen started for a result answered. */
    public static final class ScreenResult {
        public final Intent request;
        public final int requestCode;
        public final int resultCode;
        public final Intent data;

        ScreenResult(Intent request, int requestCode, int resultCode, Intent data) {
            this.request = request;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /** Runs the (stand-in) screen the host started last for a result, and gives its answer. */
    public static ScreenResult runStartedScreen(Activity host) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Intent intent = new Intent(started.intent);
        if (intent.getComponent() == null) {
            android.content.pm.ActivityInfo info = host.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setComponent(new android.content.ComponentName(info.packageName, info.name));
        }
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        return new ScreenResult(started.intent, started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Runs the screen the host started last for a result and hands its answer to the host. */
    public static void answerStartedActivity(Activity host) {
        ScreenResult result = runStartedScreen(host);
        shadowOf(host).receiveResult(result.request, result.resultCode, result.data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game's task is there, its process in front (IMPORTANCE_FOREGROUND) or behind. */
    public static void gameProcess(int importance) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app.getPackageName(), "Game");
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = importance;
        org.robolectric.shadows.ShadowActivityManager manager = shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        manager.setTasks(java.util.Collections.singletonList(task));
        manager.setProcesses(java.util.Collections.singletonList(process));
    }

    /** The engine sends a message to the Java side. */
    public static void engineSends(int msgId, com.google.protobuf.Message message) {
        standin.engine.Engine.send(msgId, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next message the Java side sent the engine with this id, waiting for it while the main looper runs. */
    public static com.google.protobuf.Message engineReceives(final int msgId) throws Exception {
        return until(new Callable<com.google.protobuf.Message>() {
            public com.google.protobuf.Message call() throws Exception {
                standin.engine.Engine.Received r = standin.engine.Engine.await(msgId, 10);
                return r == null ? null : r.message;
            }
        });
    }

    /** Runs the code and gives the status it exits the process with (-1: none); the process goes on. */
    @SuppressWarnings("removal")
    public static int exitStatusOf(Runnable code) {
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit " + exitStatus);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            code.run();
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    public static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}

/*
 * The start of the program under the engine stand-in: starts the backend stand-in, points the
 * app's HTTP at it, launches GlobalApplication + SandboxActivity under Robolectric and plays the
 * engine's side from a script (-Dengine.script=<file>). It prints what the app sends the engine
 * (Engine prints each frame) and what it shows: dialogs, toasts, notifications, started
 * activities and loaded URLs.
 *
 * Script lines (# starts a comment):
 *   send <id> <Message> [fields in protobuf text format]   the engine sends a message
 *   wait <id>                    wait up to 15 s for the app's message with that id
 *   click confirm|cancel         click a button of the dialog on screen
 *   answer                       let the stand-in screen the app started for a result answer
 *   finish <resultCode> [k=v]... finish the screen the app started for a result with that result
 *   back | pause | resume        press back, send the app to the background, bring it back
 *   sleep <ms>                   let the app run
 */
package standin.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.syvitia.bzbee.app_sandbox.SandboxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
    private static final String PB = "com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb$";
    private ActivityController<SandboxActivity> controller;
    private SandboxActivity activity;
    private Dialog shownDialog;
    private int shownToasts;
    private final Set<Notification> shownNotifications = new HashSet<>();
    private final List<String> loadedUrls = new ArrayList<>();

    @Test
    public void run() throws Exception {
        String script = System.getProperty("engine.script");
        if (script == null) {
            throw new IllegalArgumentException("give the script with -Dengine.script=<file>");
        }
        System.out.println("backend stand-in on 127.0.0.1:" + Backend.start());
        controller = Robolectric.buildActivity(SandboxActivity.class).setup();
        activity = controller.get();
        observe();
        try (BufferedReader in = new BufferedReader(new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("script: " + line);
                step(line.split("\\s+", 4));
                observe();
            }
        }
        System.out.println("script done");
    }

    private void step(String[] words) throws Exception {
        switch (words[0]) {
            case "send":
                send(Integer.parseInt(words[1]), words[2], words.length > 3 ? words[3] : "");
                break;
            case "wait":
                long end = System.currentTimeMillis() + 15000;
                while (Engine.await(Integer.parseInt(words[1]), 10) == null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    observe();
                    if (System.currentTimeMillis() > end) {
                        throw new AssertionError("the app sent no " + words[1]);
                    }
                }
                break;
            case "click":
                click("confirm".equals(words[1]));
                break;
            case "answer":
                answer();
                break;
            case "finish":
                finish(Integer.parseInt(words[1]), words);
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "pause":
                controller.pause().stop();
                break;
            case "resume":
                controller.restart().start().resume();
                break;
            case "sleep":
                long until = System.currentTimeMillis() + Long.parseLong(words[1]);
                while (System.currentTimeMillis() < until) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    Thread.sleep(10);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown script step: " + words[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int id, String name, String fields) throws Exception {
        Message.Builder builder = (Message.Builder) Class.forName(PB + name).getMethod("newBuilder").invoke(null);
        TextFormat.merge(fields, builder);
        System.out.println("engine -> " + id + " " + name + " {" + fields + "}");
        Engine.send(id, builder.build());
    }

    private void click(boolean confirm) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Dialog dialog = ShadowDialog.getLatestDialog();
        while (dialog == null || !dialog.isShowing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no dialog to click");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            dialog = ShadowDialog.getLatestDialog();
        }
        observe();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            List<Button> buttons = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), Button.class, buttons);
            // For a dialog that is not an AlertDialog, buttons are gathered in view-tree order;
            // confirm takes the last and cancel the first, so with buttons A, B, C confirm clicks
            // C and cancel clicks A.
            buttons.get(confirm ? buttons.size() - 1 : 0).performClick();
        }
    }

    private ShadowActivity.IntentForResult startedForResult() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("the app started no screen for a result");
        }
        return started;
    }

    private void answer() throws Exception {
        ShadowActivity.IntentForResult started = startedForResult();
        Intent intent = new Intent(started.intent);
        if (intent.getComponent() == null) {
            android.content.pm.ActivityInfo info = activity.getPackageManager().resolveActivity(intent, 0).activityInfo;
            intent.setComponent(new android.content.ComponentName(info.packageName, info.name));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        System.out.println("screen " + screenClass.getSimpleName() + " answers " + shadowOf(screen).getResultCode());
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void finish(int resultCode, String[] words) {
        ShadowActivity.IntentForResult started = startedForResult();
        Intent data = new Intent();
        if (words.length > 2) {
            // Words 2 and 3 are rejoined because the four-way split kept everything after the
            // third word in one piece; a pair without = gets an empty value, so "finish -1 a=1 b"
            // puts a=1 and b="".
            for (String pair : (words[2] + (words.length > 3 ? " " + words[3] : "")).split("\\s+")) {
                String[] kv = pair.split("=", 2);
                data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Prints what the app shows that was not printed yet. */
    private void observe() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            List<TextView> texts = new ArrayList<>();
            if (dialog instanceof AlertDialog) {
                System.out.println("app shows dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage()
                        + " | [" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] [" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
            } else {
                collect(dialog.getWindow().getDecorView(), TextView.class, texts);
                StringBuilder line = new StringBuilder("app shows dialog:");
                for (TextView text : texts) {
                    line.append(text instanceof Button ? " [" + text.getText() + "]" : " | " + text.getText());
                }
                System.out.println(line);
            }
        }
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("app shows toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("app starts " + started);
        }
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (shownNotifications.add(n)) {
                System.out.println("app notifies: " + shadowOf(n).getContentTitle() + " | " + shadowOf(n).getContentText());
            }
        }
        List<WebView> webViews = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), WebView.class, webViews);
        for (WebView webView : webViews) {
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url != null && !loadedUrls.contains(url)) {
                loadedUrls.add(url);
                System.out.println("app loads " + url);
            }
        }
    }
}

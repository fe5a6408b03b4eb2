/*
 * Tests GameThreadClient, a thread that runs queued events, together with its static active and
 * deactive switches. It also tests the text field of ActivityBase, which forwards edits to Engine.
 * The first test shows that events queued before start run in order before the client reports
 * itself active, and that deactive clears the flag at once. It also shows that an event queued
 * after quit never runs, and that deactive still returns after an active client has quit. The
 * second test turns one text change into a sequence of engine lines.
 */
package com.syvitia.bzbee.static_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.widget.EditText;

import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class GameThreadClientTest {
    @Test
    public void eventsRunInOrderBeforeActivationAndNotAfterQuit() throws Exception {
        final GameThreadClient client = new GameThreadClient();
        final List<String> log = new ArrayList<>();
        // The last queued event counts this down. Because events run in order, the first three
        // have run by then, and the latch also makes their log writes visible to the test thread.
        final CountDownLatch ran = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            client.queueGameWorkerEvent(new Runnable() {
                public void run() {
                    // The expected log has no " active" suffix, so none of these three ran with
                    // mActive set.
                    log.add("event" + n + (client.mActive ? " active" : ""));
                }
            });
        }
        GameThreadClient.active();
        client.queueGameWorkerEvent(new Runnable() {
            public void run() {
                ran.countDown();
            }
        });
        client.start();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("[event0, event1, event2]", log.toString());

        // mActive is set on the client thread, so the test polls until it turns true.
        while (!client.mActive) {
            Thread.sleep(10);
        }
        GameThreadClient.deactive();
        assertFalse(client.mActive);

        client.quit();
        client.queueGameWorkerEvent(new Runnable() {
            public void run() {
                log.add("after quit");
            }
        });
        client.join(5000);
        assertFalse(client.isAlive());
        // Still three entries: the event queued after quit was never run.
        assertEquals(3, log.size());

        final GameThreadClient quitting = new GameThreadClient();
        GameThreadClient.active();
        quitting.start();
        while (!quitting.mActive) {
            Thread.sleep(10);
        }
        quitting.quit();
        quitting.join(5000);
        // Running deactive on its own thread turns a hang into a thread that is still alive after
        // the bounded join, instead of a stuck test.
        Thread deactivating = new Thread(GameThreadClient::deactive);
        deactivating.start();
        deactivating.join(5000);
        assertFalse(deactivating.isAlive());
    }

    @Test
    public void typedTextReachesEngineAsDeletesAndInserts() throws Exception {
        ActivityController<ActivityBase> controller = Robolectric.buildActivity(ActivityBase.class).setup();
        EditText edit = null;
        // If there is no EditText child, edit stays null and the setText call below throws.
        for (int i = 0; i < controller.get().mRelativeLayout.getChildCount(); i++) {
            if (controller.get().mRelativeLayout.getChildAt(i) instanceof EditText) {
                edit = (EditText) controller.get().mRelativeLayout.getChildAt(i);
            }
        }
        Engine.clear();
        edit.setText("abcd");
        // From abcd to abXd the shared prefix is ab, so the old tail cd is removed with two
        // deleteBackward calls and then Xd is inserted.
        edit.setText("abXd");

        assertEquals("engine <- input insertText abcd", Engine.await(0, 5000).line);
        assertEquals("engine <- input deleteBackward", Engine.await(0, 5000).line);
        assertEquals("engine <- input deleteBackward", Engine.await(0, 5000).line);
        assertEquals("engine <- input insertText Xd", Engine.await(0, 5000).line);
        controller.pause().stop().destroy();
    }
}

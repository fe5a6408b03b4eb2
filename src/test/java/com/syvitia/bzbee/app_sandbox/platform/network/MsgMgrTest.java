/*
 * Tests both directions of the MsgMgr engine bridge. A frame given to sendMsgPbToJava reaches the
 * handler method registered for its id, and messages sent from Java arrive at the engine as
 * frames.
 */
package com.syvitia.bzbee.app_sandbox.platform.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.bzbee.app_sandbox.platform.HandlerBase;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataInputStream;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataOutputStream;
import com.syvitia.bzbee.static_app.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class MsgMgrTest {
    /**
     * Records the id and raw payload of the last frame routed to processTest.
     */
    public static class TestHandler extends HandlerBase {
        int msgId;
        byte[] payload;

        public void processTest(int msgId, RawDataInputStream stream) {
            this.msgId = msgId;
            this.payload = stream.getData();
        }
    }

    @Test
    public void engineFrameReachesRegisteredMethod() {
        TestHandler handler = new TestHandler();
        // The handler method is named by a string, so the name must match processTest exactly.
        MsgMgr.getInstance().registerMessage(10012, handler, "processTest");
        byte[] payload = ClientMsgPb.MsgLocOpenUrl.newBuilder().setMUrl("http://a.example").build().toByteArray();
        RawDataOutputStream writer = new RawDataOutputStream();
        // The length field counts the two 2-byte header shorts as well as the payload, so a
        // 10-byte payload gives 14.
        writer.writeShort((short) (payload.length + 4));
        writer.writeShort((short) 10012);
        writer.writeBytes(payload);

        MsgMgr.sendMsgPbToJava(writer.getBytes());
        // Delivery goes through the main looper, so the looper is idled before the handler is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10012, handler.msgId);
        assertArrayEquals(payload, handler.payload);
        // Id 1 has no registration in this test, so recvMessage reports it as not handled.
        assertTrue(!MsgMgr.getInstance().recvMessage(1, new RawDataInputStream(writer.getBytes())));
    }

    @Test
    public void sentMessagesReachEngineAsFrames() throws Exception {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // MsgMgr is tied to an activity first, and the engine log is cleared afterwards so only
        // the frames below are awaited.
        MsgMgr.getInstance().initialize(activity);
        Engine.clear();
        ClientMsgPb.MsgLocForeBackgroundEvent event = ClientMsgPb.MsgLocForeBackgroundEvent.newBuilder()
                .setEEvent(ClientMsgPb.ForeBackgroundEvent.BACK_GROUND_EVET).build();

        MsgMgr.getInstance().sendMessage(new ProtocolMsg(10004, event));
        assertEquals(event, Engine.await(10004, 5000).message);
        // sendMessageDirct also reaches the engine, which logs the id, the type name and the empty
        // body.
        MsgMgr.getInstance().sendMessageDirct(new ProtocolMsg(10011, ClientMsgPb.MsgLocGameBackpressedReq.getDefaultInstance()));
        assertEquals("engine <- 10011 MsgLocGameBackpressedReq {}", Engine.await(10011, 5000).line);
    }
}

/*
 * Stand-in for the native game engine (libapp_sandbox.so): its settings, and what the Java side
 * sends it. Each frame is decoded, printed as "engine <- <id> <Message> {fields}" and kept for a
 * reader waiting for it; text input arrives the same way.
 */
package standin.engine;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.syvitia.bzbee.app_sandbox.platform.network.MsgMgr;
import com.syvitia.bzbee.app_sandbox.platform.utils.RawDataOutputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Records what the Java side hands the engine and carries protobuf frames both ways. send packs a
 * message as [length][id][payload] and passes it to MsgMgr. receiveFrame and receiveInput decode
 * incoming frames or text, print them and queue them in received. await removes the first queued
 * entry with a matching id, waiting on the list's monitor until add notifies it or the timeout
 * ends. Settings load once, lazily, from the file named by engine.settings.
 */
public final class Engine {
    public static final class Received {
        public final int id;
        public final Message message;
        public final String line;

        Received(int id, Message message, String line) {
            this.id = id;
            this.message = message;
            this.line = line;
        }
    }

    private static final String PB = "com.syvitia.bzbee.app_sandbox.platform.network.MsgPB.ClientMsgPb$";
    private static final Map<Integer, String> NAMES = new HashMap<>();
    private static final List<Received> received = new ArrayList<>();
    private static final Map<String, Object> state = new HashMap<>();
    private static Properties settings;

    static {
        String[] names = {
            "10003", "MsgLocPlatformResponseSession", "10004", "MsgLocForeBackgroundEvent",
            "10005", "MsgLocPlatformReponseBind", "10006", "MsgLocSessionSwitch",
            "10008", "MsgLocRealNameStateResponse", "10010", "MsgLocPaymentResponse",
            "10011", "MsgLocGameBackpressedReq", "20007", "MsgChatTranRes", "20009", "MsgBindMailRes",
            "20011", "MsgGetBindMailVerificationRes", "20013", "MsgUsePwdAndValityBindMailRes",
            "20017", "MsgSwitchMailRes", "20019", "MsgUsePwdLoginMailRes",
            "20021", "MsgMailUsePwdAndValityLoginRes", "20023", "MsgModifMailPwdRes",
            "20025", "MsgResetMailPwdRes", "20027", "MsgGetResetMailValityRes",
            "20029", "MsgGetSwitchMailValityRes", "20031", "MsgAccountInfo", "20051", "MsgShopList",
            "20055", "MsgOpenScoreRes", "20057", "MsgLocServreConfig", "20059", "MsgLocRegisterFriendsRes",
            "20061", "MsgLocSuggestFriendsRes", "20065", "MsgWatchAdmobRes", "20067", "MsgAgreementStatusRes",
            "20069", "MsgAgreementListRes", "20081", "MsgInitSdkRes", "20083", "MsgLocShareRes",
            "20085", "MsgLocUploadLogFileRes", "20087", "MsgLocOpenEmailResponse", "20094", "MsgLocIggReportRes",
            "30000", "MsgLocWegamersShowEntrance", "30001", "MsgLocWegamersShowRedPoint",
        };
        for (int i = 0; i < names.length; i += 2) {
            NAMES.put(Integer.parseInt(names[i]), names[i + 1]);
        }
    }

    private Engine() {
    }

    public static synchronized String setting(String key) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty("engine.settings", "stubs/engine/engine.properties"))) {
                settings.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("engine settings", e);
            }
        }
        return settings.getProperty(key);
    }

    /** What the Java side handed the engine through a GameEntry setter. */
    public static synchronized Object state(String key) {
        return state.get(key);
    }

    static synchronized void setState(String key, Object value) {
        state.put(key, value);
    }

    /** The engine sends a message to the Java side, framed as [short length][short id][payload]. */
    public static void send(int id, Message message) {
        byte[] payload = message.toByteArray();
        RawDataOutputStream writer = new RawDataOutputStream();
        writer.writeShort((short) (payload.length + 4));
        writer.writeShort((short) id);
        writer.writeBytes(payload);
        MsgMgr.sendMsgPbToJava(writer.getBytes());
    }

    /** A frame [short length][short id][payload] from ToCppNative.sendMsgPbToCpp. */
    static void receiveFrame(byte[] frame) {
        ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        int length = buffer.getShort();
        int id = buffer.getShort();
        // The length field counts the 4 header bytes, so a frame whose length is 10 carries a
        // 6-byte payload.
        byte[] payload = new byte[length - 4];
        buffer.get(payload);
        String name = NAMES.get(id);
        Message message = null;
        if (name != null) {
            try {
                message = (Message) Class.forName(PB + name).getMethod("parseFrom", byte[].class).invoke(null, (Object) payload);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("frame " + id, e);
            }
        }
        String fields = message == null ? payload.length + " bytes" : TextFormat.shortDebugString(message);
        add(new Received(id, message, "engine <- " + id + " " + name + " {" + fields + "}"));
    }

    static void receiveInput(String what) {
        add(new Received(0, null, "engine <- input " + what));
    }

    private static void add(Received r) {
        System.out.println(r.line);
        synchronized (received) {
            received.add(r);
            received.notifyAll();
        }
    }

    /** Takes the first unread frame with this id (0: text input), waiting up to timeoutMs; null if none came. */
    public static Received await(int id, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (Iterator<Received> it = received.iterator(); it.hasNext(); ) {
                    Received r = it.next();
                    if (r.id == id) {
                        it.remove();
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    /** Forgets what was received so far. */
    public static void clear() {
        synchronized (received) {
            received.clear();
        }
    }
}

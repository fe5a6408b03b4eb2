package com.syvitia.bzbee.app_sandbox.platform.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Reads a frame from the engine: [short length][short msgId][payload], little-endian as the
 * engine writes it.
 */
public class RawDataInputStream {
    private static final int HEADER_SIZE = 4;
    private final byte[] m_data;
    private final ByteBuffer m_buffer;

    public RawDataInputStream(byte[] data) {
        m_data = data;
        m_buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public short readShort() {
        return m_buffer.getShort();
    }

    /**
     * @return the payload after the 4-byte header
     */
    public byte[] getData() {
        return Arrays.copyOfRange(m_data, HEADER_SIZE, m_data.length);
    }
}

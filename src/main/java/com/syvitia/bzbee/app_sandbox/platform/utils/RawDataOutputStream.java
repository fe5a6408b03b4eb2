/*
 * Accumulates bytes in memory for the engine, writing shorts low byte first.
 */
package com.syvitia.bzbee.app_sandbox.platform.utils;

import java.io.ByteArrayOutputStream;

/**
 * Writes a frame for the engine, little-endian like RawDataInputStream.
 */
public class RawDataOutputStream {
    private final ByteArrayOutputStream m_stream = new ByteArrayOutputStream();

    public void writeShort(short value) {
        // Example: 0x1234 writes 0x34 then 0x12; -2 writes 0xFE then 0xFF because each byte is
        // masked to eight bits.
        m_stream.write(value & 0xff);
        m_stream.write((value >> 8) & 0xff);
    }

    public void writeBytes(byte[] data) {
        m_stream.write(data, 0, data.length);
    }

    public byte[] getBytes() {
        return m_stream.toByteArray();
    }
}

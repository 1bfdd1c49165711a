package sce.usblibrary;

import java.nio.ByteBuffer;

/**
 * The read buffer that AAUSBService queues on the bulk IN endpoint. A completed UsbRequest leaves
 * the received bytes between 0 and the buffer's position.
 */
public class SerialBuffer {
    private static final int DEFAULT_READ_BUFFER_SIZE = 16 * 1024;
    private final ByteBuffer readBuffer = ByteBuffer.allocate(DEFAULT_READ_BUFFER_SIZE);

    public ByteBuffer getReadBuffer() {
        return readBuffer;
    }

    /** A copy of the bytes received since the last clear. */
    public byte[] getDataReceived() {
        byte[] data = new byte[readBuffer.position()];
        System.arraycopy(readBuffer.array(), 0, data, 0, data.length);
        return data;
    }

    public void clearReadBuffer() {
        readBuffer.clear();
    }
}

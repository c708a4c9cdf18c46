package io.moderne.serialization.v3;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jspecify.annotations.Nullable;

/**
 * Growable big-endian output buffer, the write side of {@link ByteReader}, whose comment pairs each
 * method with its reader.
 * <p>
 * {@code writeInt} is a signed (ZigZag) varint, the same as {@code writeSignedVarInt}: counts,
 * ordinals and type indices in tree bodies and the type table are read back with
 * {@code readSignedVarInt}. Fixed four-byte slots (table offsets, header fields, lengths read with
 * {@code readInt}) use {@code writeRawInt}, {@code reserveInt} and {@code writeIntAt}.
 */
public final class DataWriter {
    private byte[] buffer;
    private int size;

    public DataWriter() {
        this(256);
    }

    public DataWriter(int initialCapacity) {
        this.buffer = new byte[Math.max(16, initialCapacity)];
    }

    public void reset() {
        size = 0;
    }

    public int size() {
        return size;
    }

    public int position() {
        return size;
    }

    /** The backing array, valid up to {@link #size()}. */
    public byte[] buffer() {
        return buffer;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buffer, size);
    }

    /** Ensure room for {@code n} more bytes after {@link #size()}. */
    public void ensureCapacity(int n) {
        if (size + n > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length << 1, size + n));
        }
    }

    /** Account for {@code n} bytes written straight into {@link #buffer()}. */
    public void advance(int n) {
        size += n;
    }

    public void writeByte(int b) {
        ensureCapacity(1);
        buffer[size++] = (byte) b;
    }

    public void writeTag(int tag) {
        writeByte(tag);
    }

    public void writeBoolean(boolean b) {
        writeByte(b ? 1 : 0);
    }

    /** Writes 1 when {@code value} is present, else 0, and returns whether it is. */
    public boolean writePresence(@Nullable Object value) {
        writeBoolean(value != null);
        return value != null;
    }

    public void writeBytes(byte[] bytes) {
        writeBytes(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes, int off, int len) {
        ensureCapacity(len);
        System.arraycopy(bytes, off, buffer, size, len);
        size += len;
    }

    public void writeInt(int v) {
        writeSignedVarInt(v);
    }

    public void writeRawInt(int v) {
        ensureCapacity(4);
        writeIntAt(size, v);
        size += 4;
    }

    /** Appends a four-byte slot for {@link #writeIntAt} and returns its position. */
    public int reserveInt() {
        writeRawInt(0);
        return size - 4;
    }

    public void writeIntAt(int pos, int v) {
        buffer[pos] = (byte) (v >>> 24);
        buffer[pos + 1] = (byte) (v >>> 16);
        buffer[pos + 2] = (byte) (v >>> 8);
        buffer[pos + 3] = (byte) v;
    }

    public void writeLong(long v) {
        writeRawInt((int) (v >>> 32));
        writeRawInt((int) v);
    }

    public void writeRawLong(long v) {
        writeLong(v);
    }

    public void writeVarInt(int v) {
        writeVarLong(v & 0xFFFFFFFFL);
    }

    public void writeVarLong(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        writeByte((int) v);
    }

    public void writeSignedVarInt(int v) {
        writeVarInt((v << 1) ^ (v >> 31));
    }

    public void writeSignedVarLong(long v) {
        writeVarLong((v << 1) ^ (v >> 63));
    }

    public void writeString(@Nullable String s) {
        if (s == null) {
            writeSignedVarInt(-1);
            return;
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeSignedVarInt(bytes.length);
        writeBytes(bytes);
    }

    public void writeUTF(String s) {
        writeString(s);
    }

    public void write(long v) {
        writeLong(v);
    }

    public void write(@Nullable String s) {
        writeString(s);
    }

    public void write(boolean b) {
        writeBoolean(b);
    }
}

package io.moderne.serialization.v3;

import java.nio.charset.StandardCharsets;

import org.jspecify.annotations.Nullable;

/**
 * Cursor over a byte array, the read side of {@link DataWriter}.
 * <p>
 * Encodings, one per primitive (each pairs with the {@link DataWriter} method named beside it):
 * <ul>
 *   <li>{@code readInt} / {@code writeRawInt}, {@code reserveInt}, {@code writeIntAt}: fixed four bytes, big-endian;</li>
 *   <li>{@code readSignedVarInt} / {@code writeSignedVarInt} and {@code writeInt}: ZigZag, then LEB128;
 *   {@code readSignedVarLong} / {@code writeSignedVarLong} likewise for longs;</li>
 *   <li>{@code readVarInt} / {@code writeVarInt}: unsigned LEB128; {@code readVarLong} likewise for longs;</li>
 *   <li>{@code readLong}, {@code readRawLong} / {@code writeLong}, {@code writeRawLong}: fixed eight bytes, big-endian;</li>
 *   <li>{@code readBoolean}, {@code readFlag} / {@code writeBoolean}, {@code writePresence}: one byte, non-zero is true;</li>
 *   <li>{@code readUnsignedByte} / {@code writeTag}, {@code writeByte}: one byte;</li>
 *   <li>{@code readString} / {@code writeString}: a signed varint n, then n UTF-8 bytes when n &gt;= 0; -1 is null;
 *   n &lt;= -2 is entry -n-2 of the string dictionary.</li>
 * </ul>
 * Positions are absolute indices into the backing array.
 */
public final class ByteReader {
    private final byte[] buffer;
    private int position;
    private @Nullable StringTable dictionary;

    public ByteReader(byte[] data) {
        this(data, 0);
    }

    public ByteReader(byte[] data, int position) {
        this.buffer = data;
        this.position = position;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skip(int n) {
        position += n;
    }

    public void setDictionary(@Nullable StringTable dictionary) {
        this.dictionary = dictionary;
    }

    public @Nullable StringTable getDictionary() {
        return dictionary;
    }

    public int readByte() {
        return buffer[position++];
    }

    public int readUnsignedByte() {
        return buffer[position++] & 0xFF;
    }

    public boolean readBoolean() {
        return buffer[position++] != 0;
    }

    /** The presence byte written by {@link DataWriter#writePresence}. */
    public boolean readFlag() {
        return buffer[position++] != 0;
    }

    public int readInt() {
        int p = position;
        position = p + 4;
        return (buffer[p] & 0xFF) << 24 | (buffer[p + 1] & 0xFF) << 16 | (buffer[p + 2] & 0xFF) << 8 | (buffer[p + 3] & 0xFF);
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }

    public long readRawLong() {
        return readLong();
    }

    public int readVarInt() {
        return (int) readVarLong();
    }

    public long readVarLong() {
        long value = 0;
        int shift = 0;
        int b;
        do {
            b = buffer[position++] & 0xFF;
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public int readSignedVarInt() {
        int value = readVarInt();
        return (value >>> 1) ^ -(value & 1);
    }

    public long readSignedVarLong() {
        long value = readVarLong();
        return (value >>> 1) ^ -(value & 1);
    }

    public byte[] readBytes(int len) {
        byte[] bytes = new byte[len];
        System.arraycopy(buffer, position, bytes, 0, len);
        position += len;
        return bytes;
    }

    public @Nullable String readString() {
        int n = readSignedVarInt();
        if (n >= 0) {
            String s = new String(buffer, position, n, StandardCharsets.UTF_8);
            position += n;
            return s;
        }
        if (n == -1) {
            return null;
        }
        if (dictionary == null) {
            throw new IllegalStateException("String dictionary reference " + (-n - 2) + " with no dictionary");
        }
        return dictionary.stringAt(-n - 2);
    }
}

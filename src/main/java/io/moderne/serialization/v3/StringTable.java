package io.moderne.serialization.v3;

import java.nio.charset.StandardCharsets;

/**
 * String table read from a serialized buffer.
 * <p>
 * Stores the offset of each entry and decodes each string on first access.
 */
public final class StringTable {
    private final byte[] bytes;
    private final int[] offsets;
    private final int count;
    private final String[] strings;

    /** Read a string table from the buffer. Caller must have positioned to the start of the table. */
    public static StringTable readFrom(ByteReader in) {
        // A zero or negative count gives an empty table and reads nothing more.
        int count = in.readInt();
        if (count <= 0) {
            return new StringTable(in.getBuffer(), new int[0], 0);
        }
        int bufferLength = in.getBuffer().length;
        // Each offset takes four bytes, so a count that cannot fit in the remaining buffer is
        // rejected before allocation. With 40 bytes left, at most 10 entries are allowed.
        if (count > (bufferLength - in.getPosition()) / Integer.BYTES) {
            throw new IllegalStateException("String table count " + count + " exceeds buffer size");
        }
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = in.readInt();
        }
        int base = in.getPosition(); // position of the string data block (after offset array)
        for (int i = 0; i < count; i++) {
            // Stored offsets are relative to the data block; here they are range-checked and made
            // absolute.
            if (offsets[i] < 0 || offsets[i] >= bufferLength - base) {
                throw new IllegalStateException("String table offset " + offsets[i] + " out of range");
            }
            offsets[i] += base;
        }
        // Skip the entire packed string block by reading past the last entry.
        if (count > 0) {
            // Entries are written in order, so the end of the last string is the end of the table.
            // This assumes the last offset is the highest one.
            int pos = offsets[count - 1];
            ByteReader ref = new ByteReader(in.getBuffer(), pos);
            int strLen = ref.readSignedVarInt();
            if (strLen > 0) {
                ref.skip(strLen);
            }
            in.setPosition(ref.getPosition());
        }

        return new StringTable(in.getBuffer(), offsets, count);
    }

    private StringTable(byte[] buffer, int[] offsets, int count) {
        this.bytes = buffer;
        this.offsets = offsets;
        this.count = count;
        this.strings = new String[count];
    }

    /** O(1) string lookup by index. Materializes the string on first access. */
    public String stringAt(int index) {
        String s = strings[index];
        if (s != null) return s;
        int off = offsets[index];
        int value = 0;
        int shift = 0;
        int b;
        do {
            // A signed length needs at most five varint bytes; a sixth, or running off the buffer,
            // means bad data.
            if (off >= bytes.length || shift > 28) {
                throw new IllegalStateException("Malformed string length at offset " + offsets[index]);
            }
            b = bytes[off++] & 0xFF;
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        // ZigZag turns the unsigned varint back to signed: 3 becomes -2 and 4 becomes 2. A zero or
        // negative length gives an empty string.
        int decodedLen = (value >>> 1) ^ -(value & 1); // ZigZag decode
        if (decodedLen > bytes.length - off) {
            throw new IllegalStateException("String length " + decodedLen + " exceeds buffer size");
        }
        if (decodedLen > 0) {
            s = new String(bytes, off, decodedLen, StandardCharsets.UTF_8);
        } else {
            s = "";
        }
        // Strings are cached by index; concurrent first calls may each decode, which gives equal
        // strings.
        strings[index] = s;
        return s;
    }

    public int size() {
        return count;
    }

}

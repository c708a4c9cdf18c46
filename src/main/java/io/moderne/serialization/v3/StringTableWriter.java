package io.moderne.serialization.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Writer-side string table.
 * <p>
 * Holds the deduplication index and string list. Provides
 * {@code writeString} (index lookup / dedup) and {@code writeTable}
 * (offset-prefixed format).
 */
public final class StringTableWriter {
    private final int maxLength;
    private final HashMap<String, Integer> index;
    private final List<String> list;

    StringTableWriter(int maxStringLength) {
        // The constructor argument is not used; every writer inlines strings longer than 64
        // characters.
        this.maxLength = 64;
        this.index = new HashMap<>(4096);
        this.list = new ArrayList<>();
    }

    /**
     * Pre-load the table with strings from a prior serialization.
     * Must be called before any {@code writeString} calls.
     */
    void preload(StringTable existing) {
        int n = existing.size();
        for (int i = 0; i < n; i++) {
            String s = existing.stringAt(i);
            // Preloaded strings keep their earlier indices, so old references still resolve once
            // new entries are appended.
            index.put(s, i);
            list.add(s);
        }
    }

    /** Write a string (index+dedup reference) or inline, depending on length. */
    public void writeString(DataWriter out, @Nullable String s) {
        if (s == null) {
            // -1 marks null, so a table reference can never be -1.
            out.writeSignedVarInt(-1);
            return;
        }
        // Strings of fewer than 3 or more than maxLength characters are written inline and never
        // enter the table.
        if (s.length() < 3 || s.length() > maxLength) {
            out.writeString(s);
            return;
        }
        int newIndex = list.size();
        // putIfAbsent does the lookup and claim in one step; the list only grows when the string
        // is new, so index and list positions stay equal.
        Integer existing = index.putIfAbsent(s, newIndex);
        if (existing != null) {
            // References are stored as -index - 2, so index 0 becomes -2, clear of the -1 null
            // marker.
            out.writeSignedVarInt(-existing - 2);
            return;
        }
        list.add(s);
        out.writeSignedVarInt(-newIndex - 2);
    }

    /**
     * Write the string table to {@code out}: the count, one patched offset per entry
     * (relative to the start of the string data), then the strings.
     */
    void writeTable(DataWriter out) {
        int count = list.size();
        out.writeRawInt(count);
        if (count == 0) {
            return;
        }
        int tableStart = out.position();
        for (int i = 0; i < count; i++) {
            // Offsets are not known yet, so slots are reserved and filled in as each string is
            // written.
            out.reserveInt();
        }
        int dataStart = out.position();
        for (int i = 0; i < count; i++) {
            // Each slot is 4 bytes, so entry i sits at tableStart + 4i; its offset is relative to
            // dataStart, as StringTable.readFrom expects.
            out.writeIntAt(tableStart + (i << 2), out.position() - dataStart);
            out.writeString(list.get(i));
        }
    }

    int size() {
        return list.size();
    }

}

/*
 * Decodes the object table into an unmodifiable list of entries and looks entries up by source
 * path. read consumes a varint count, then for each entry two strings, three signed varints and
 * four length-prefixed int arrays, in exactly that order. Paths and keys may be dictionary
 * references, so the reader must carry the string dictionary before read is called.
 */
package io.moderne.serialization.v3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * The object table of a store: one {@link ObjectEntry} per source file, in store order.
 */
public final class FileIndex {
    private final List<ObjectEntry> entries;

    private FileIndex(List<ObjectEntry> entries) {
        // Callers get a read-only view; the list built by read is held only here.
        this.entries = Collections.unmodifiableList(entries);
    }

    /** Reads the table that ObjectStore and StoreWriter write. */
    static FileIndex read(ByteReader in) {
        int count = in.readVarInt();
        List<ObjectEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            ObjectEntry e = new ObjectEntry();
            e.sourcePath = in.readString();
            e.objectKey = in.readString();
            e.bodyCompressedSize = in.readSignedVarInt();
            e.bodyUncompressedSize = in.readSignedVarInt();
            e.rootTag = in.readSignedVarInt();
            e.typesInUse = readIntArray(in);
            e.usedMethods = readIntArray(in);
            e.declaredMethods = readIntArray(in);
            e.variables = readIntArray(in);
            entries.add(e);
        }
        return new FileIndex(entries);
    }

    /**
     * Each array is an unsigned varint length followed by that many unsigned varints, so an empty
     * array is a single zero byte.
     */
    private static int[] readIntArray(ByteReader in) {
        int[] values = new int[in.readVarInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readVarInt();
        }
        return values;
    }

    public List<ObjectEntry> getEntries() {
        return entries;
    }

    /**
     * Linear scan in store order: with duplicate paths the first entry wins, and null means no
     * entry matched.
     */
    public @Nullable ObjectEntry find(String sourcePath) {
        for (ObjectEntry e : entries) {
            if (e.sourcePath.equals(sourcePath)) {
                return e;
            }
        }
        return null;
    }
}

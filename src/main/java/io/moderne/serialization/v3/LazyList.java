/*
 * Presents serialized elements as a list and decodes each one only when it is first accessed.
 * Offsets hold each element's start position, either in a plain byte array or in the segment
 * returned by a block decompressor. get opens a reader there, applies the optional string
 * dictionary, runs the deserializer and caches the result by index. Once every slot holds a
 * non-null result, both byte sources are dropped.
 */
package io.moderne.serialization.v3;

import java.util.AbstractList;

import org.jspecify.annotations.Nullable;

public final class LazyList<T> extends AbstractList<T> {
    private @Nullable byte[] buf;
    private @Nullable BlockDecompressor blockDecompressor;
    private final TypeTableReader typeTable;
    private final @Nullable MarkerTable markerTable;
    private final int[] offsets;
    /**
     * Indexed like offsets; a null slot is treated as not yet decoded.
     */
    private final Object[] cache;
    private final Deserializer<T> deserializer;
    private final @Nullable StringTable stringDict;
    /**
     * Counts non-null results stored in the cache; reaching cache.length releases the byte
     * sources.
     */
    private int readCount;

    public LazyList(byte[] buf, TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                    int[] offsets, Deserializer<T> deserializer, @Nullable StringTable stringDict) {
        this.buf = buf;
        this.blockDecompressor = null;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.offsets = offsets;
        this.cache = new Object[offsets.length];
        this.deserializer = deserializer;
        this.stringDict = stringDict;
    }

    public LazyList(BlockDecompressor blockDecompressor, TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                    int[] offsets, Deserializer<T> deserializer, @Nullable StringTable stringDict) {
        this.buf = null;
        this.blockDecompressor = blockDecompressor;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.offsets = offsets;
        this.cache = new Object[offsets.length];
        this.deserializer = deserializer;
        this.stringDict = stringDict;
    }

    @Override
    public int size() {
        return offsets.length;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int index) {
        Object cached = cache[index];
        if (cached != null) {
            return (T) cached;
        }
        ByteReader reader;
        if (blockDecompressor != null) {
            // Offsets are positions within this decompressed segment, not within compressed bytes.
            byte[] segment = blockDecompressor.decompress();
            reader = new ByteReader(segment, offsets[index]);
            if (stringDict != null) {
                reader.setDictionary(stringDict);
            }
        } else {
            reader = new ByteReader(buf, offsets[index]);
            if (stringDict != null) {
                reader.setDictionary(stringDict);
            }
        }
        T result = deserializer.deserialize(reader, typeTable, markerTable);
        cache[index] = result;
        // A null result leaves its slot looking empty, so that index is decoded again on the next
        // get and is never counted.
        if (result != null) {
            readCount++;
        }
        // Once every element is materialized the source bytes are no longer needed.
        if (readCount == cache.length) {
            buf = null;
            blockDecompressor = null;
        }
        return result;
    }
}

package io.moderne.serialization.v3;

import io.moderne.serialization.v3.reader.ReaderContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

import org.jspecify.annotations.Nullable;
import org.openrewrite.marker.Marker;

/**
 * Reads the marker section of a blob: a 4-byte count, an offsets array, then each marker's body as
 * {@code (int32(typeCode), int32(byteLen), body[byteLen])}. Markers are decoded lazily on first access.
 */
public final class MarkerTable {
    private final byte[] data;
    private final int markerCount;
    private final int[] offsets;
    private final int dataOffset;
    private final AtomicReferenceArray<Marker> markerCache;
    private @Nullable MarkerReader reader;
    private @Nullable TypeTableReader typeTable;
    private @Nullable SchemaRegistry schemas;

    /**
     * Sentinel used to remember that {@link #loadMarker(int)} resolved a marker to null and
     * so we don't re-enter the reader/decoder path on every call. Identity-only — never
     * exposed past {@link #loadMarker(int)}.
     */
    private static final SentinelMarker NULL_MARKER = new SentinelMarker();

    public MarkerTable(byte[] data) {
        this.data = data;
        ByteReader reader = new ByteReader(data);
        // Layout: count, then count int offsets relative to dataOffset, then the marker bodies.
        this.markerCount = reader.readInt();
        this.offsets = new int[markerCount];
        for (int i = 0; i < markerCount; i++) {
            offsets[i] = reader.readInt();
        }
        this.dataOffset = reader.getPosition();
        this.markerCache = new AtomicReferenceArray<>(markerCount);
    }

    /**
     * Wires the read state after construction. Without a reader every marker resolves to null.
     * {@code schemas} enables tag-based fallback decoding for markers the reader doesn't handle.
     */
    public final void setReader(MarkerReader reader) {
        this.reader = reader;
    }

    public final void setTypeTable(TypeTableReader typeTable) {
        this.typeTable = typeTable;
    }

    public final void setSchemas(@Nullable SchemaRegistry schemas) {
        this.schemas = schemas;
    }

    public final int size() {
        return markerCount;
    }

    /**
     * Synchronized like loadMarker, so another thread never sees a Maven resolution result shell
     * that loadMarker has cached but not yet filled.
     */
    public final synchronized @Nullable Marker getMarker(int index) {
        // An out-of-range index returns null rather than throwing.
        if (index < 0 || index >= markerCount) {
            return null;
        }
        Marker cached = markerCache.get(index);
        if (cached != null) {
            // NULL_MARKER stands for a marker already resolved to null and is never returned to
            // callers.
            return cached == NULL_MARKER ? null : cached;
        }
        return loadMarker(index);
    }

    /**
     * Synchronized so that each index is decoded by at most one thread.
     */
    private synchronized @Nullable Marker loadMarker(int index) {
        // Double-check under lock in case another thread loaded it while we waited.
        Marker cached = markerCache.get(index);
        if (cached != null) {
            return cached == NULL_MARKER ? null : cached;
        }
        ByteReader r = new ByteReader(data, dataOffset + offsets[index]);
        int markerType = r.readInt();
        int byteLen = r.readInt();

        Marker result = null;
        if (reader != null) {
            result = reader.readMarker(markerType, r, byteLen);
        } else {
            // No decoder available — mark as null-cached so we don't keep trying.
            markerCache.set(index, NULL_MARKER);
            return null;
        }

        // Fallback: tag-based schema lookup for markers the reader didn't handle.
        // `MavenResolutionResult` is decoded by `MarkerCodec.readMavenResult`, which may store
        // the marker in the cache itself; other markers fall through to the generic POJO path.
        if (result == null && schemas != null) {
            try {
                // The +8 skips the typeCode and byteLen ints that r has already read.
                ByteReader markerReader = new ByteReader(data, dataOffset + offsets[index] + 8);
                Schema schema = schemas.findByTag(markerType);
                if (schema != null && schema.getName().equals("org.openrewrite.maven.tree.MavenResolutionResult")) {
                    // The callback may put the marker into the cache during decoding, so the cache
                    // is checked again below before anything is stored.
                    result = MarkerCodec.readMavenResult(markerReader, schemas, typeTable, this,
                            mvn -> markerCache.set(index, mvn));
                } else {
                    PojoReader pojoReader = new PojoReader(schemas, this, new ReaderContext(markerReader, typeTable, this));
                    var obj = pojoReader.readPojo(markerReader, markerType, -1);
                    result = obj instanceof Marker m ? m : null;
                }
            } catch (Exception ignored) {
                // Storing null rather than NULL_MARKER lets the assignment below record the
                // failure as NULL_MARKER.
                markerCache.set(index, null);
                result = null;
            }
        }

        // A value the codec callback already stored takes precedence over result.
        if (markerCache.get(index) == null) {
            markerCache.set(index, result != null ? result : NULL_MARKER);
        }
        Marker set = markerCache.get(index);
        return set == NULL_MARKER ? null : set;
    }
}

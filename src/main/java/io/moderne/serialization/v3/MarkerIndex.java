package io.moderne.serialization.v3;

import io.moderne.serialization.v3.reader.TypeTags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

import org.jspecify.annotations.Nullable;
import org.openrewrite.marker.Marker;
import org.openrewrite.maven.tree.MavenResolutionResult;

/**
 * Key-indexed marker dictionary. Markers are assigned sequential integer
 * indices and written as a flat array. Identical markers (by identity) are deduplicated.
 */
public final class MarkerIndex {

    /**
     * Markers are looked up by identity, so equal but distinct marker instances get separate
     * indexes.
     */
    private final IdentityHashMap<Marker, Integer> markerIndex = new IdentityHashMap<>();
    private final List<@Nullable Marker> markers = new ArrayList<>();

    private @Nullable SchemaRegistry schemaMap;

    public final void setSchemaMap(@Nullable SchemaRegistry schemaMap) {
        this.schemaMap = schemaMap;
    }

    public final void clear() {
        markerIndex.clear();
        markers.clear();
    }

    /**
     * Loads markers from an existing MarkerTable, preserving original indices,
     * so that existing markers keep their indices and new markers append after.
     */
    public final void load(MarkerTable existingTable) {
        int count = existingTable.size();
        for (int i = 0; i < count; i++) {
            Marker m = existingTable.getMarker(i);
            if (m != null) {
                markers.add(m);
                markerIndex.put(m, i);
            } else {
                markers.add(null);
            }
        }
    }

    /**
     * Returns the index for the given marker, adding it if new, or -1 if null.
     */
    public final int indexOf(@Nullable Marker marker) {
        if (marker == null) {
            return -1;
        }
        Integer idx = markerIndex.get(marker);
        if (idx != null) {
            return idx;
        }
        // A new marker always goes at the end, so indexes that are already assigned never change.
        int newIdx = markers.size();
        markerIndex.put(marker, newIdx);
        markers.add(marker);
        return newIdx;
    }

    /**
     * Writes the marker table: markerCount, a per-marker offset table, then the
     * packed marker entries. Entry wire format: [tag:int32][dataSize:int32][data].
     */
    public final void writeTo(DataWriter out, MarkerSerializer markerHandler) {
        out.reset();

        PojoWriter pw = schemaMap != null
                ? new PojoWriter(schemaMap, this, SingletonHolder.INSTANCE)
                : null;

        // Write marker count, per-marker offset table, then packed marker data.
        var markerData = new DataWriter();
        // Starts with at least 16 slots and doubles when full, although the size is already at
        // least the marker count.
        int[] offsets = new int[Math.max(markers.size(), 16)];
        int n = 0;
        while (n < markers.size()) {
            if (n >= offsets.length) {
                offsets = Arrays.copyOf(offsets, offsets.length << 1);
            }
            offsets[n] = markerData.size();
            if (pw != null) {
                pw.reset();
            }
            Marker m = markers.get(n);
            if (m == null) {
                // A null marker is written as tag 0 with a data size of 0, which keeps its slot in
                // the offset table.
                markerData.writeRawInt(0);
                markerData.writeRawInt(0);
                n++;
                continue;
            }
            int tag = TypeTags.tagOf(m.getClass());
            if (tag < 0 && schemaMap != null) {
                var pojoSchema = schemaMap.getOrCreate(m.getClass());
                tag = pojoSchema.getTag();
            } else if (tag < 0) {
                throw new IllegalStateException(
                        "Cannot serialize unknown marker " + m.getClass().getName() +
                        " without a schemaMap — call setSchemaMap() before writeTo()");
            }
            markerData.writeRawInt(tag);
            // The size is not known until the data is written, so a placeholder is reserved here
            // and filled in below.
            int sizePos = markerData.reserveInt(); // placeholder for dataSize

            int dataStart = markerData.size();
            markerHandler.write(markerData, m);

            // The fallback codecs run only when the handler wrote nothing and the tag is negative,
            // which also requires a schema map.
            if (markerData.size() == dataStart && tag < 0 && schemaMap != null) {
                if (m instanceof MavenResolutionResult) {
                    MarkerCodec.writeMavenResult(markerData, (MavenResolutionResult) m,
                            schemaMap, this);
                } else if (pw != null) {
                    var pojoSchema = schemaMap.findByTag(tag);
                    pw.writeFields(markerData, m, pojoSchema);
                }
            }

            // Backfill the dataSize
            int dataSize = markerData.size() - dataStart;
            markerData.writeIntAt(sizePos, dataSize);
            n++;
        }
        int markerCount = n;
        out.writeRawInt(markerCount);
        for (int i = 0; i < markerCount; i++) {
            out.writeRawInt(offsets[i]);
        }
        out.writeBytes(markerData.buffer(), 0, markerData.size());
    }
}

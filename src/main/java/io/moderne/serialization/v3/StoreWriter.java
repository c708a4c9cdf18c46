/*
 * Rewrites an existing store in place after replacements, additions and deletions. It first seeds
 * a type table, marker index and string dictionary from the old sections, so that entries kept
 * unchanged stay valid. Then it walks the resulting entries in order: old metadata is copied, and
 * new or replaced files are serialized into body files named by their key. meta.bin is built into
 * a temporary file with the same header and section layout ObjectStore uses, then moved over the
 * old file. Only after that move are body files that no surviving entry references deleted.
 */
package io.moderne.serialization.v3;

import com.github.luben.zstd.Zstd;

import io.moderne.serialization.v3.reader.TreeTypes;
import io.moderne.serialization.v3.reader.MarkerWriter;
import io.moderne.serialization.v3.reader.TreeWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;

public final class StoreWriter {

    public static void write(
            Path storeDir,
            Sections sections,
            Map<String, SourceFile> replacements,
            List<SourceFile> additions,
            Set<String> deletions,
            @Nullable ObjectKeyProvider objectKeyProvider,
            @Nullable SchemaRegistry callerSchemas,
            @Nullable Map<String, String> newOwnership) throws IOException {

        // With no changes at all, nothing is written and the existing meta.bin and bodies are left
        // untouched.
        if (replacements.isEmpty() && additions.isEmpty() && deletions.isEmpty()) {
            return;
        }

        // Start from the store's existing schemas, plus any caller-supplied ones
        SchemaRegistry schemas = SchemaRegistry.fromSchemas(
                sections.schemas.list());
        // Caller schemas are registered after the store's own, on a fresh registry, so the
        // sections object itself is not changed.
        if (callerSchemas != null) {
            schemas.registerAll(callerSchemas.list());
        }

        Path objectsDir = storeDir.resolve("objects");

        TypeTableWriter typeWriter = new TypeTableWriter();
        MarkerIndex markerIndex = new MarkerIndex();
        markerIndex.setSchemaMap(schemas);

        StringTableWriter stringTable = new StringTableWriter(64);
        // The dictionary is preloaded before any tree is written, so the strings of kept entries
        // are already present in the table written back.
        if (sections.stringDictionary != null) {
            stringTable.preload(sections.stringDictionary);
        }
        typeWriter.setStringEncoder(stringTable);

        // Kept entries reuse their old typesInUse, usedMethods and variables arrays, which index
        // into this table, so it must start from the existing contents.
        typeWriter.initFrom(sections.typeTable);
        if (sections.markerTable != null) {
            // load keeps every old marker at its old index, so markers referenced from unchanged
            // bodies still resolve; new markers are appended after them.
            markerIndex.load(sections.markerTable);
        }

        // Assemble the ordered set of entries
        Set<String> allKeys = new HashSet<>();
        // LinkedHashMap preserves order: existing entries first (minus deletions, replacements in place), then additions
        LinkedHashMap<String, Object> orderedEntries = new LinkedHashMap<>();

        // Add existing entries, skipping deleted ones and substituting replacements
        for (ObjectEntry oldEntry : sections.fileIndex.getEntries()) {
            String path = oldEntry.getSourcePath();
            // Deletions and replacements are looked up only for paths already in the store; a
            // replacement for an unknown path is ignored.
            if (deletions.contains(path)) {
                continue;
            }
            // A replacement takes its old entry's position in the map, so file order is preserved.
            SourceFile replacement = replacements.get(path);
            orderedEntries.put(path, replacement != null ? replacement : oldEntry);
        }

        // Add new additions
        for (SourceFile addition : additions) {
            // An addition whose path already exists overwrites the value but keeps the earlier
            // position. Example: old [a, b, c], b deleted, c replaced, additions d and a gives the
            // order a (the addition), c (the replacement), d.
            orderedEntries.put(addition.getSourcePath().toString(), addition);
        }

        // Per-entry data — either reused from existing FileIndex or computed
        int count = orderedEntries.size();
        int[] bodyCompressedSizes = new int[count];
        int[] bodyUncompressedSizes = new int[count];
        int[] rootTags = new int[count];
        int[][] typesInUse = new int[count][];
        int[][] usedMethods = new int[count][];
        int[][] declaredMethods = new int[count][];
        int[][] variables = new int[count][];
        String[] objectKeys = new String[count];

        DataWriter objectBuffer = new DataWriter();
        TreeWriter objectWriter = new TreeWriter(objectBuffer, typeWriter, markerIndex);
        objectWriter.setDictBuilder(stringTable);

        int idx = 0;
        // idx follows the map's iteration order, and the object table loop below walks keySet in
        // the same order, so the parallel arrays line up with their paths.
        for (Object val : orderedEntries.values()) {
            if (val instanceof ObjectEntry) {
                // Reuse existing metadata
                ObjectEntry oldEntry = (ObjectEntry) val;
                objectKeys[idx] = oldEntry.getObjectKey();
                bodyCompressedSizes[idx] = oldEntry.getBodyCompressedSize();
                bodyUncompressedSizes[idx] = oldEntry.getBodyUncompressedSize();
                rootTags[idx] = oldEntry.getRootTag();
                typesInUse[idx] = oldEntry.getTypesInUse();
                usedMethods[idx] = oldEntry.getUsedMethods();
                declaredMethods[idx] = oldEntry.getDeclaredMethods();
                variables[idx] = oldEntry.getVariables();
            } else {
                // New or replaced SourceFile: serialize it
                SourceFile sf = (SourceFile) val;
                objectBuffer.reset();
                // Starts tracking for this tree only, so the index arrays read afterwards cover
                // just this file.
                typeWriter.startTracking();
                objectWriter.writeTree(sf);

                rootTags[idx] = TreeTypes.tagOf(sf.getClass());
                typesInUse[idx] = typeWriter.getClassIndexes();
                usedMethods[idx] = typeWriter.getMethodIndexes();
                // Newly written entries store an empty declared-methods array, as ObjectStore
                // does.
                declaredMethods[idx] = new int[0];
                variables[idx] = typeWriter.getVariableIndexes();

                bodyUncompressedSizes[idx] = objectBuffer.size();

                if (objectKeyProvider != null) {
                    objectKeys[idx] = objectKeyProvider.provideKey();
                } else {
                    objectKeys[idx] = ObjectStore.sha1Key(objectBuffer.buffer(), 0, objectBuffer.size());
                }

                Path bodyPath = objectsDir.resolve(objectKeys[idx] + ".body");
                // A body with this key already on disk, whether from another entry or an earlier
                // store, is not rewritten; its file length is recorded instead.
                if (Files.exists(bodyPath)) {
                    bodyCompressedSizes[idx] = (int) Files.size(bodyPath);
                } else {
                    byte[] compressed = Zstd.compress(objectBuffer.toByteArray(), 3);
                    bodyCompressedSizes[idx] = compressed.length;
                    Files.createDirectories(bodyPath.getParent());
                    Files.write(bodyPath, compressed);
                }
            }

            // Collects every key still referenced, including reused ones, for the orphan cleanup
            // after meta.bin is replaced.
            allKeys.add(objectKeys[idx]);
            idx++;
        }

        // Write shared dictionaries
        DataWriter markerBuffer = new DataWriter();
        // Markers are written after all trees, since writing trees can add markers to the index.
        markerIndex.writeTo(markerBuffer, new MarkerWriter(typeWriter, markerIndex));
        int markerTableUncompressedSize = markerBuffer.size();

        DataWriter typeBuffer = new DataWriter();
        // The type table follows the marker table, which is written with the same type-table
        // writer.
        typeWriter.writeTo(typeBuffer);
        int typeTableUncompressedSize = typeBuffer.size();

        int fileCount = orderedEntries.size();

        // Serialize object table blob
        DataWriter tableBuffer = new DataWriter();
        tableBuffer.writeVarInt(fileCount);
        idx = 0;
        for (String sourcePath : orderedEntries.keySet()) {
            tableBuffer.writeString(sourcePath);
            tableBuffer.writeString(objectKeys[idx]);
            tableBuffer.writeInt(bodyCompressedSizes[idx]);
            tableBuffer.writeInt(bodyUncompressedSizes[idx]);
            tableBuffer.writeInt(rootTags[idx]);
            ObjectStore.writeIntArray(tableBuffer, typesInUse[idx]);
            ObjectStore.writeIntArray(tableBuffer, usedMethods[idx]);
            ObjectStore.writeIntArray(tableBuffer, declaredMethods[idx]);
            ObjectStore.writeIntArray(tableBuffer, variables[idx]);
            idx++;
        }

        // Compress all blobs
        DataWriter combinedCompressed = new DataWriter();
        int typeTableCompressedSize = ObjectStore.compressInto(
                typeBuffer.buffer(), 0, typeTableUncompressedSize, combinedCompressed);
        int markerTableCompressedSize = ObjectStore.compressInto(
                markerBuffer.buffer(), 0, markerTableUncompressedSize, combinedCompressed);

        int objectTableUncompressedSize = tableBuffer.size();
        // The body buffer is free once all trees are written, so it is reused for the compressed
        // object table.
        objectBuffer.reset();
        int objectTableCompressedSize = ObjectStore.compressInto(
                tableBuffer.buffer(), 0, objectTableUncompressedSize,
                objectBuffer);

        // Compress schemas
        DataWriter schemaBuffer = new DataWriter();
        Schema.writeAll(schemas.list(), schemaBuffer);
        int schemasUncompressedSize = schemaBuffer.size();
        // The schema section is written if the old store had one or the caller supplied schemas.
        boolean hasSchemas = sections.hasSchemas || callerSchemas != null;
        int schemasCompressedSize = 0;
        DataWriter compressedSchemas = new DataWriter();
        if (hasSchemas) {
            schemasCompressedSize = ObjectStore.compressInto(
                    schemaBuffer.buffer(), 0, schemasUncompressedSize,
                    compressedSchemas);
        }

        // Compress string dictionary
        DataWriter dictBuffer = new DataWriter();
        stringTable.writeTable(dictBuffer);
        int dictUncompressedSize = dictBuffer.size();
        DataWriter compressedDict = new DataWriter();
        int dictCompressedSize = 0;
        // The dictionary section is included only if the table holds any strings, including
        // preloaded ones.
        boolean hasDict = stringTable.size() > 0;
        if (hasDict) {
            dictCompressedSize = ObjectStore.compressInto(
                    dictBuffer.buffer(), 0, dictUncompressedSize,
                    compressedDict);
        }

        // Compress owner table
        OwnerTable ownerTable = buildOwnership(sections, orderedEntries, newOwnership);
        DataWriter ownerBuffer = new DataWriter();
        DataWriter compressedOwner = new DataWriter();
        int ownerCompressedSize = 0;
        int ownerUncompressedSize = 0;
        // Owner data is kept only if the old store had it or new ownership is supplied.
        boolean hasOwner = ownerTable != null;
        if (hasOwner) {
            ownerTable.writeTo(ownerBuffer);
            ownerUncompressedSize = ownerBuffer.size();
            ownerCompressedSize = ObjectStore.compressInto(
                    ownerBuffer.buffer(), 0, ownerUncompressedSize,
                    compressedOwner);
        }

        // Build header
        DataWriter header = new DataWriter(V3Reader.HEADER_SIZE);
        header.writeBytes(ObjectStore.MAGIC);
        // Bits 0 and 1 are always set. Schemas set bits 0 to 2, a dictionary sets bit 3 and an
        // owner table sets bit 4. Each optional section below is written only when its flag is
        // set, in the order schemas, dictionary, owner.
        int flags = 0x03;
        if (hasSchemas) flags |= 0x07;
        if (hasDict) flags |= 0x08;
        if (hasOwner) flags |= 0x10;
        header.writeByte(flags);
        header.writeRawInt(fileCount);
        header.writeRawInt(typeTableCompressedSize);
        header.writeRawInt(typeTableUncompressedSize);
        header.writeRawInt(markerTableCompressedSize);
        header.writeRawInt(markerTableUncompressedSize);
        header.writeRawInt(objectTableCompressedSize);
        header.writeRawInt(objectTableUncompressedSize);
        header.writeRawInt(0);
        header.writeRawInt(0);

        // Write meta.bin atomically
        Path metaPath = storeDir.resolve("meta.bin");
        // Writing to a side file and then moving it means readers see either the old meta.bin or
        // the complete new one.
        Path tmpPath = storeDir.resolve("meta.bin.tmp");
        try (BufferedOutputStream os = new BufferedOutputStream(
                Files.newOutputStream(tmpPath))) {
            os.write(header.buffer(), 0, header.size());
            byte[] combined = combinedCompressed.buffer();
            os.write(combined, 0, typeTableCompressedSize);
            os.write(combined, typeTableCompressedSize, markerTableCompressedSize);
            os.write(objectBuffer.buffer(), 0, objectTableCompressedSize);
            if (hasSchemas) {
                ObjectStore.writeSection(os, compressedSchemas,
                        schemasCompressedSize, schemasUncompressedSize);
            }
            if (hasDict) {
                ObjectStore.writeSection(os, compressedDict,
                        dictCompressedSize, dictUncompressedSize);
            }
            if (hasOwner) {
                ObjectStore.writeSection(os, compressedOwner,
                        ownerCompressedSize, ownerUncompressedSize);
            }
        }
        // The move is atomic and replaces the old file; if it fails, the method throws before any
        // body file is deleted.
        Files.move(tmpPath, metaPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);

        // Clean up orphaned object bodies
        for (ObjectEntry oldEntry : sections.fileIndex.getEntries()) {
            // Runs only after the new meta.bin is in place, so it never removes a body the current
            // meta.bin still points to. Since keys come from content, a body shared with a
            // surviving entry is kept.
            if (!allKeys.contains(oldEntry.getObjectKey())) {
                Files.deleteIfExists(objectsDir.resolve(oldEntry.getObjectKey() + ".body"));
            }
        }
    }

    @Nullable
    private static OwnerTable buildOwnership(
            Sections sections,
            LinkedHashMap<String, Object> orderedEntries,
            @Nullable Map<String, String> newOwnership) {
        // Null here makes the caller omit the owner section and its flag bit.
        if (sections.ownership == null && (newOwnership == null || newOwnership.isEmpty())) {
            return null;
        }

        // Map each existing source path to its index in the old FileIndex
        List<ObjectEntry> oldEntries = sections.fileIndex.getEntries();
        Map<String, Integer> sourcePathToOldIndex = new HashMap<>(oldEntries.size());
        // Ownership labels in the old table are addressed by old entry position, so each path is
        // mapped back to that position.
        for (int i = 0; i < oldEntries.size(); i++) {
            sourcePathToOldIndex.put(oldEntries.get(i).getSourcePath(), i);
        }

        // Collect all label strings and build remap
        Map<String, Integer> labelToNewId = new LinkedHashMap<>();
        List<String> newLabels = new ArrayList<>();
        int[] fileToLabel = new int[orderedEntries.size()];
        int newIdx = 0;

        for (Map.Entry<String, Object> entry : orderedEntries.entrySet()) {
            String sourcePath = entry.getKey();
            // Check new ownership first
            String owner = null;
            if (newOwnership != null) {
                owner = newOwnership.get(sourcePath);
            }
            // Fall back to existing ownership
            if (owner == null && sections.ownership != null) {
                Integer oldIdx = sourcePathToOldIndex.get(sourcePath);
                if (oldIdx != null) {
                    owner = sections.ownership.ownerLabel(oldIdx);
                }
            }
            // Labels get ids in first-seen order. Example: paths p, q, r with owners x, none, x
            // give labels [x] and fileToLabel [0, -1, 0].
            if (owner != null) {
                Integer labelId = labelToNewId.get(owner);
                if (labelId == null) {
                    labelId = newLabels.size();
                    labelToNewId.put(owner, labelId);
                    newLabels.add(owner);
                }
                fileToLabel[newIdx] = labelId;
            } else {
                // -1 marks a file with neither a new nor an old owner.
                fileToLabel[newIdx] = -1;
            }
            newIdx++;
        }

        // fileToLabel follows the new entry order, which is the same order used for the object
        // table.
        return new OwnerTable(newLabels, fileToLabel);
    }
}

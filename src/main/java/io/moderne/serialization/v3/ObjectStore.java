/*
 * Builds a complete V3 store from a stream of source files. Each file's tree is serialized into a
 * reused buffer, keyed by SHA-1 or a caller-supplied key, and written Zstd-compressed as a body
 * file only when that key is not already on disk. Across all files, a type-table writer, a marker
 * index and a string dictionary accumulate shared data; once the stream ends they are written into
 * meta.bin. meta.bin holds a fixed header followed by the compressed type, marker and object
 * tables and the size-prefixed schema, dictionary and owner sections. The static helpers here are
 * also used by StoreWriter.
 */
package io.moderne.serialization.v3;

import com.github.luben.zstd.Zstd;

import io.moderne.serialization.v3.reader.TreeTypes;
import io.moderne.serialization.v3.reader.MarkerWriter;
import io.moderne.serialization.v3.reader.TreeWriter;
import io.moderne.serialization.v3.reader.DescriptorRegistry;
import io.moderne.serialization.v3.reader.BaseSchemas;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;

/**
 * Writes all V3 store blobs:
 * {@code meta.bin} (magic + compressed type table + marker table + object-table
 * blob + schema/dict/optional owner sections) and the per-file
 * {@code objects/<key>.body} files.
 */
public final class ObjectStore {

    /**
     * Prefix of meta.bin; StoreWriter reuses it so both writers produce the same header.
     */
    static final byte[] MAGIC = {'L', 'S', 'T', '3'};

    private static final int[] EMPTY_INTS = new int[0];

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Base schema descriptors; every new store starts from a copy of these.
     */
    static final SchemaRegistry BASE_SCHEMAS = new SchemaRegistry();
    static {
        // Base schemas are registered before the descriptors, so the descriptors land later in the
        // registry's list.
        BASE_SCHEMAS.registerAll(BaseSchemas.getSchemas());
        BASE_SCHEMAS.registerAll(DescriptorRegistry.getDescriptors());
    }
    static final byte[] BASE_SCHEMAS_COMPRESSED;
    static {
        SchemaRegistry reg = BASE_SCHEMAS;
        DataWriter buf = new DataWriter();
        Schema.writeAll(reg.list(), buf);
        // Built once at class load time with Zstd level 3, the same level used for every other
        // section.
        BASE_SCHEMAS_COMPRESSED = Zstd.compress(buf.toByteArray(), 3);
    }

    /**
     * Each store starts from its own registry copied from BASE_SCHEMAS, so schemas registered
     * while writing do not alter the shared base.
     */
    private SchemaRegistry schemas = SchemaRegistry.fromSchemas(BASE_SCHEMAS.list());
    private final TypeTableWriter sectionWriter = new TypeTableWriter();
    private final MarkerIndex markers = new MarkerIndex();

    private final DataWriter objectBuffer = new DataWriter();
    private final DataWriter typeBuffer = new DataWriter();
    private final DataWriter markerBuffer = new DataWriter();
    private final DataWriter tableBuffer = new DataWriter();
    private final DataWriter headerBuffer = new DataWriter(V3Reader.HEADER_SIZE);
    /**
     * The tree writer appends into objectBuffer and registers types and markers with the shared
     * writers, so those three share state across every file in one write.
     */
    private final TreeWriter objectWriter = new TreeWriter(objectBuffer, sectionWriter, markers);

    /**
     * Replaces the current schema registry so that additional descriptors
     * are included in the written store.
     * Must be called before {@link #write}.
     */
    public final void setSchemas(SchemaRegistry schemas) {
        this.schemas = schemas;
    }

    private void writeObjects(Stream<? extends SourceFile> objects, Path outputDir,
                              @Nullable ObjectKeyProvider objectKeyProvider) throws IOException {
        // Resets the shared accumulators so that reusing one ObjectStore for a second write starts
        // from an empty type table and marker index.
        sectionWriter.reset();
        markers.clear();
        markers.setSchemaMap(schemas);

        StringTableWriter dictBuilder = new StringTableWriter(64);
        sectionWriter.setStringEncoder(dictBuilder);
        objectWriter.setDictBuilder(dictBuilder);

        Files.createDirectories(outputDir);
        Path objectsDir = outputDir.resolve("objects");
        Files.createDirectories(objectsDir);

        List<ObjectEntry> entries = new ArrayList<>();

        Iterator<? extends SourceFile> it = objects.iterator();
        while (it.hasNext()) {
            SourceFile sf = it.next();
            objectBuffer.reset();
            // Tracking is started before each tree so the class, method and variable indexes read
            // below cover only this file.
            sectionWriter.startTracking();

            objectWriter.writeTree(sf);

            // Build entry metadata
            var entry = new ObjectEntry();
            entry.sourcePath = sf.getSourcePath().toString();
            entry.rootTag = TreeTypes.tagOf(sf.getClass());
            entry.typesInUse = sectionWriter.getClassIndexes();
            entry.usedMethods = sectionWriter.getMethodIndexes();
            entry.variables = sectionWriter.getVariableIndexes();

            entry.bodyUncompressedSize = objectBuffer.size();

            // Compute object key
            if (objectKeyProvider != null) {
                // The provider is called only after writeTree, so it can base its key on the
                // object just serialized.
                entry.objectKey = objectKeyProvider.provideKey();
            } else {
                // The key is a hash of the uncompressed body, so identical bodies share one file
                // and the existence check below skips rewriting them.
                entry.objectKey = sha1Key(objectBuffer.buffer(), 0, objectBuffer.size());
            }

            // Write per-file body if not already on disk
            Path objPath = objectsDir.resolve(entry.objectKey + ".body");
            if (!Files.exists(objPath)) {
                byte[] compressed = Zstd.compress(objectBuffer.toByteArray(), 3);
                entry.bodyCompressedSize = compressed.length;
                Files.createDirectories(objPath.getParent());
                Files.write(objPath, compressed);
            } else {
                // For a body already on disk, the stored file's length is recorded instead of
                // compressing again.
                entry.bodyCompressedSize = (int) Files.size(objPath);
            }

            entries.add(entry);
        }

        // Write marker table
        markers.writeTo(markerBuffer, new MarkerWriter(sectionWriter, markers));
        int markerBlobSize = markerBuffer.size();

        // Write type table
        typeBuffer.reset();
        // The type table is written after the marker table, which is serialized with the same
        // type-table writer, and after all trees.
        sectionWriter.writeTo(typeBuffer);
        int uncompressedSize = typeBuffer.size();

        // Write object table uncompressed
        tableBuffer.reset();
        tableBuffer.writeVarInt(entries.size());

        for (ObjectEntry fe : entries) {
            tableBuffer.writeString(fe.sourcePath);
            tableBuffer.writeString(fe.objectKey);
            tableBuffer.writeInt(fe.bodyCompressedSize);
            tableBuffer.writeInt(fe.bodyUncompressedSize);
            tableBuffer.writeInt(fe.rootTag);

            writeIntArray(tableBuffer, fe.typesInUse);
            writeIntArray(tableBuffer, fe.usedMethods);
            // The declared-methods slot is always written empty here, which keeps the entry layout
            // the same as the one StoreWriter writes.
            writeIntArray(tableBuffer, EMPTY_INTS);
            writeIntArray(tableBuffer, fe.variables);
        }

        // No owner table is passed, so stores from this class never set the owner flag bit.
        writeMeta(outputDir, uncompressedSize, markerBlobSize, entries.size(), dictBuilder, null);
    }

    public final void write(Stream<? extends SourceFile> objects, Path outputDir) throws IOException {
        writeObjects(objects, outputDir, null);
    }

    private void writeMeta(Path outputDir, int uncompressedSize, int markerUncompressedSize, int fileCount,
                                  StringTableWriter dictBuilder,
                                  @Nullable OwnerTable ownerTable) throws IOException {
        // Compress type table + marker table together, then object table
        // Combine compressed output into single buffer
        DataWriter combinedCompressed = new DataWriter();
        // Type and marker tables are compressed back to back into one buffer, so the marker bytes
        // start at offset typeCompressed.
        int typeCompressed = compressInto(typeBuffer.buffer(), 0, uncompressedSize, combinedCompressed);
        int markerCompressed = compressInto(markerBuffer.buffer(), 0, markerUncompressedSize, combinedCompressed);

        int objectTableUncompressed = tableBuffer.size();
        // objectBuffer is no longer needed for bodies at this point, so it is reset and reused to
        // hold the compressed object table.
        objectBuffer.reset();
        int tableCompressed = compressInto(tableBuffer.buffer(), 0, objectTableUncompressed, objectBuffer);

        // Compress schemas
        DataWriter schemasBuffer = new DataWriter();
        Schema.writeAll(schemas.list(), schemasBuffer);
        int schemasUncompressed = schemasBuffer.size();
        DataWriter schemasCompressed = new DataWriter();
        int schemasCompressedSize = 0;
        // The schema section's size is zero only when writeAll produced no bytes; the section
        // header below is written either way.
        boolean hasSchemas = schemasUncompressed > 0;
        if (hasSchemas) {
            schemasCompressedSize = compressInto(schemasBuffer.buffer(), 0, schemasUncompressed, schemasCompressed);
        }

        // Compress string dictionary
        DataWriter dictBuffer = new DataWriter();
        dictBuilder.writeTable(dictBuffer);
        int dictUncompressed = dictBuffer.size();
        DataWriter dictCompressed = new DataWriter();
        int dictCompressedSize = 0;
        boolean hasDict = dictUncompressed > 0;
        if (hasDict) {
            dictCompressedSize = compressInto(dictBuffer.buffer(), 0, dictUncompressed, dictCompressed);
        }

        // Compress owner table
        DataWriter ownerBuffer = new DataWriter();
        DataWriter ownerCompressed = new DataWriter();
        int ownerCompressedSize = 0;
        int ownerUncompressedSize = 0;
        boolean hasOwner = ownerTable != null;
        if (hasOwner) {
            ownerTable.writeTo(ownerBuffer);
            ownerUncompressedSize = ownerBuffer.size();
            ownerCompressedSize = compressInto(ownerBuffer.buffer(), 0, ownerUncompressedSize,
                    ownerCompressed);
        }

        // Header (41 bytes) + optional sections
        headerBuffer.reset();
        headerBuffer.writeBytes(MAGIC);
        // The low four flag bits are always set here; bit 4 is added only with an owner table.
        int flags = 0x0F;
        if (hasOwner) {
            flags |= 0x10; // bit 4: owner table
        }
        headerBuffer.writeByte(flags);
        // Nine 4-byte ints follow the magic and the flag byte; the last two are written as zero.
        headerBuffer.writeRawInt(fileCount);
        headerBuffer.writeRawInt(typeCompressed);
        headerBuffer.writeRawInt(uncompressedSize);
        headerBuffer.writeRawInt(markerCompressed);
        headerBuffer.writeRawInt(markerUncompressedSize);
        headerBuffer.writeRawInt(tableCompressed);
        headerBuffer.writeRawInt(objectTableUncompressed);
        headerBuffer.writeRawInt(0);
        headerBuffer.writeRawInt(0);
        Path metaPath = outputDir.resolve("meta.bin");
        try (OutputStream fos = new BufferedOutputStream(Files.newOutputStream(metaPath))) {
            fos.write(headerBuffer.buffer(), 0, headerBuffer.size());
            // Write compressed type table + marker table from combinedCompressed
            byte[] cc = combinedCompressed.buffer();
            // Slices the combined buffer using the sizes returned by compressInto, so the type
            // table must be compressed before the marker table.
            fos.write(cc, 0, typeCompressed);
            fos.write(cc, typeCompressed, markerCompressed);
            fos.write(objectBuffer.buffer(), 0, tableCompressed);
            writeSection(fos, schemasCompressed, schemasCompressedSize, schemasUncompressed);
            writeSection(fos, dictCompressed, dictCompressedSize, dictUncompressed);
            if (hasOwner) {
                writeSection(fos, ownerCompressed, ownerCompressedSize, ownerUncompressedSize);
            }
        }
    }

    /** Writes a section with its own inline size header: [compressedLen:4][uncompressedLen:4][data]. */
    static void writeSection(OutputStream os, DataWriter compressed, int compressedSize,
                                     int uncompressedSize) throws IOException {
        // Both sizes are stored big-endian; for example a compressedSize of 300 (0x12C) gives
        // bytes 00 00 01 2C.
        byte[] header = new byte[8];
        header[0] = (byte) (compressedSize >>> 24);
        header[1] = (byte) (compressedSize >>> 16);
        header[2] = (byte) (compressedSize >>> 8);
        header[3] = (byte) compressedSize;
        header[4] = (byte) (uncompressedSize >>> 24);
        header[5] = (byte) (uncompressedSize >>> 16);
        header[6] = (byte) (uncompressedSize >>> 8);
        header[7] = (byte) uncompressedSize;
        os.write(header);
        os.write(compressed.buffer(), 0, compressedSize);
    }

    /**
     * Produces 41 characters: two hex digits, a slash, then 38 more. The body then lands in a
     * subdirectory named by the first hash byte, for example objects/3f/<rest>.body, which is why
     * callers create the parent directory.
     */
    static String sha1Key(byte[] data, int off, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data, 0, len);
            byte[] hash = md.digest();
            StringBuilder sb = new StringBuilder(hash.length * 2 + 1);
            for (int i = 0; i < hash.length; i++) {
                if (i == 1) {
                    sb.append('/');
                }
                int v = hash[i] & 0xFF;
                sb.append(HEX_DIGITS[v >>> 4]);
                sb.append(HEX_DIGITS[v & 0xF]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Compresses data into a DataWriter alongside other sections.
     * Appends compressed bytes and returns the compressed size for the section header.
     */
    static int compressInto(byte[] data, int off, int len, DataWriter output) {
        // Room for the worst-case compressed length is reserved first, since Zstd writes directly
        // into the writer's backing array at its current end.
        int bound = (int) Zstd.compressBound(len);
        output.ensureCapacity(bound);
        int writeIdx = output.size();
        long compSize = Zstd.compressByteArray(
                output.buffer(), writeIdx, bound,
                data, 0, len,
                3);
        // Only the bytes actually produced are added, so the next section appended to the same
        // writer starts right after them.
        output.advance((int) compSize);
        return (int) compSize;
    }

    static void writeIntArray(DataWriter w, int[] arr) {
        // Each array is stored as its length followed by one varint per element; an empty array is
        // a single zero varint.
        w.writeVarInt(arr.length);
        for (int v : arr) {
            w.writeVarInt(v);
        }
    }

}

/*
 * Loads a store in two stages: readSections parses the header of meta.bin and decodes its required
 * and optional sections into a Sections object, and readBody then decompresses one source's body
 * file and decodes it as a tree. readAll builds its own Sections, while iterate and readOne take
 * one from readSections. resolvedTypes compares the stored schemas with ObjectStore.BASE_SCHEMAS
 * once per call; a non-empty result switches every body to ResolvedTypeReader.
 */
package io.moderne.serialization.v3;

import com.github.luben.zstd.Zstd;
import io.moderne.serialization.v3.reader.MarkerDecoder;
import io.moderne.serialization.v3.reader.ResolvedTypeReader;
import io.moderne.serialization.v3.reader.TreeReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;

/**
 * Reads a V3 store: the shared tables of {@code meta.bin} and each source's body under
 * {@code objects/}. When the store's schemas differ from this reader's, the differing tags are
 * read through constructor plans.
 */
public final class V3Reader {
    /**
     * The first compressed section starts at this offset, and a meta.bin shorter than it is
     * rejected.
     */
    static final int HEADER_SIZE = 41;

    /**
     * Eager variant: the plans are computed once and every body is decoded in file-index order
     * without zero-copy.
     */
    public List<SourceFile> readAll(Path storeDir) throws IOException {
        Sections sections = readSections(storeDir);
        ConstructorTable resolved = resolvedTypes(sections);
        List<SourceFile> sources = new ArrayList<>();
        for (ObjectEntry entry : sections.fileIndex.getEntries()) {
            sources.add(readBody(storeDir, entry, sections, resolved, false));
        }
        return sources;
    }

    /** Lazily reads each source in store order, each body in zero-copy mode. */
    public Iterable<SourceFile> iterate(Path storeDir, Sections sections) {
        // Plans are built when iterate is called, not per element; each next call then reads one
        // body file from disk.
        ConstructorTable resolved = resolvedTypes(sections);
        return () -> new Iterator<>() {
            private final Iterator<ObjectEntry> entries = sections.fileIndex.getEntries().iterator();

            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public SourceFile next() {
                if (!entries.hasNext()) {
                    throw new NoSuchElementException();
                }
                try {
                    return readBody(storeDir, entries.next(), sections, resolved, true);
                } catch (IOException e) {
                    // Iterator.next cannot throw checked exceptions, so I/O failures surface as
                    // UncheckedIOException.
                    throw new UncheckedIOException(e);
                }
            }
        };
    }

    public @Nullable SourceFile readOne(Path storeDir, String sourcePath, Sections sections) {
        ObjectEntry entry = sections.fileIndex.find(sourcePath);
        // An unknown source path yields null rather than an exception; the plans are rebuilt on
        // every call.
        if (entry == null) {
            return null;
        }
        try {
            return readBody(storeDir, entry, sections, resolvedTypes(sections), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Zero-copy (lazy nodes over the body) only when no tag needs a constructor plan. */
    private static SourceFile readBody(Path storeDir, ObjectEntry entry, Sections sections,
                                       ConstructorTable resolved, boolean zeroCopy) throws IOException {
        // The body lives at objects/<objectKey>.body and is read whole into memory before
        // decompression.
        byte[] compressed = Files.readAllBytes(storeDir.resolve("objects").resolve(entry.objectKey + ".body"));
        BlockDecompressor body = new BlockDecompressor(compressed, entry.bodyUncompressedSize);
        ByteReader in = new ByteReader(body.decompress());
        // The dictionary must be attached before decoding starts, since any string in the body may
        // be a dictionary reference.
        in.setDictionary(sections.stringDictionary);
        // With plans present, ResolvedTypeReader is used and its zero-copy argument is always
        // false, whatever the caller asked.
        TreeReader reader = resolved.isEmpty() ?
                new TreeReader(in, sections.typeTable, sections.markerTable, false, zeroCopy, body) :
                new ResolvedTypeReader(in, sections.typeTable, sections.markerTable, false, false, body, resolved);
        return (SourceFile) reader.read();
    }

    /** Plans for the tags whose stored schema differs from this reader's. */
    private static ConstructorTable resolvedTypes(Sections sections) {
        SchemaRegistry readerSchemas = ObjectStore.BASE_SCHEMAS;
        List<ConstructorPlan> positive = new ArrayList<>();
        List<ConstructorPlan> negative = new ArrayList<>();
        // Only tags reported by the schema diff get a plan; every other tag is left unresolved.
        for (int tag : SchemaComparer.diffSchemas(sections.schemas, readerSchemas).getResolvingTags()) {
            ConstructorPlan plan = ConstructorPlan.buildPlan(sections.schemas.findByTag(tag), readerSchemas.findByTag(tag));
            List<ConstructorPlan> side = tag >= 0 ? positive : negative;
            // Tags map to array slots per sign: tag 3 goes to positive[3], tag -1 to negative[0],
            // tag -2 to negative[1].
            int index = tag >= 0 ? tag : -tag - 1;
            // Pads with nulls so set can reach the index; slots for tags without a plan stay null.
            while (side.size() <= index) {
                side.add(null);
            }
            side.set(index, plan);
        }
        // EMPTY tells readBody to keep the plain TreeReader and honour zero-copy.
        if (positive.isEmpty() && negative.isEmpty()) {
            return ConstructorTable.EMPTY;
        }
        return new ConstructorTable(positive.toArray(new ConstructorPlan[0]), negative.toArray(new ConstructorPlan[0]));
    }

    public static Sections readSections(Path storeDir) throws IOException {
        byte[] meta = Files.readAllBytes(storeDir.resolve("meta.bin"));
        // Both a short file and a wrong magic prefix raise the same IOException.
        if (meta.length < HEADER_SIZE || !Arrays.equals(Arrays.copyOf(meta, 4), ObjectStore.MAGIC)) {
            throw new IOException("Not a V3 store: " + storeDir);
        }
        // Header fields start right after the four magic bytes: one flag byte, then four-byte
        // big-endian counts and sizes.
        ByteReader header = new ByteReader(meta, 4);
        int flags = header.readUnsignedByte();
        int fileCount = header.readInt();
        int typeCompressed = header.readInt();
        int typeSize = header.readInt();
        int markerCompressed = header.readInt();
        int markerSize = header.readInt();
        int tableCompressed = header.readInt();
        int tableSize = header.readInt();

        // The type, marker and file-index sections lie back to back after the header, so each
        // offset advances by the previous compressed length.
        int pos = HEADER_SIZE;
        byte[] types = decompress(meta, pos, typeCompressed, typeSize);
        pos += typeCompressed;
        byte[] markers = decompress(meta, pos, markerCompressed, markerSize);
        pos += markerCompressed;
        byte[] table = decompress(meta, pos, tableCompressed, tableSize);
        pos += tableCompressed;

        // The optional sections follow in the order schema, dictionary, owner, each as
        // [compressed length][uncompressed length][data].
        ByteReader sectionReader = new ByteReader(meta, pos);
        // Flag bits 0x04, 0x08 and 0x10 mark which optional sections exist; they must be read in
        // this order because each read advances sectionReader.
        byte[] schemas = (flags & 0x04) != 0 ? readSection(sectionReader) : null;
        byte[] dictionary = (flags & 0x08) != 0 ? readSection(sectionReader) : null;
        byte[] owners = (flags & 0x10) != 0 ? readSection(sectionReader) : null;

        Sections sections = new Sections();
        // hasSchemas is true even for an empty schema section, while the registry is replaced only
        // when the section has bytes.
        sections.hasSchemas = schemas != null;
        if (schemas != null && schemas.length > 0) {
            sections.schemas = readSchemas(new ByteReader(schemas));
        }
        if (dictionary != null && dictionary.length > 0) {
            sections.stringDictionary = StringTable.readFrom(new ByteReader(dictionary));
        }
        sections.typeTable = new TypeTableReader(types);
        sections.typeTable.setDictionary(sections.stringDictionary);
        MarkerTable markerTable = new MarkerTable(markers);
        // The marker table and its decoder reference each other, so the table is built first and
        // then given its decoder, type table and schemas.
        markerTable.setReader(new MarkerDecoder(sections.typeTable, markerTable));
        markerTable.setTypeTable(sections.typeTable);
        markerTable.setSchemas(sections.schemas);
        sections.markerTable = markerTable;
        ByteReader tableReader = new ByteReader(table);
        // Source paths and object keys in the file index may be dictionary references.
        tableReader.setDictionary(sections.stringDictionary);
        sections.fileIndex = FileIndex.read(tableReader);
        if (owners != null) {
            ByteReader ownerReader = new ByteReader(owners);
            int labelCount = ownerReader.readSignedVarInt();
            List<String> labels = new ArrayList<>(labelCount);
            for (int i = 0; i < labelCount; i++) {
                labels.add(ownerReader.readString());
            }
            // One owner index per file, counted by the header's fileCount rather than by the file
            // index.
            int[] indices = new int[fileCount];
            for (int i = 0; i < fileCount; i++) {
                indices[i] = ownerReader.readSignedVarInt();
            }
            sections.ownership = new OwnerTable(labels, indices);
        }
        return sections;
    }

    /**
     * Each optional section is a four-byte compressed length, a four-byte uncompressed length and
     * the data; skipping the compressed length leaves the reader at the next section.
     */
    private static byte[] readSection(ByteReader in) {
        int compressed = in.readInt();
        int size = in.readInt();
        byte[] data = decompress(in.getBuffer(), in.getPosition(), compressed, size);
        in.skip(compressed);
        return data;
    }

    private static byte[] decompress(byte[] src, int off, int compressed, int size) {
        // A zero uncompressed size returns an empty array without calling zstd, so such a section
        // needs no compressed bytes.
        if (size == 0) {
            return new byte[0];
        }
        byte[] data = new byte[size];
        Zstd.decompressByteArray(data, 0, size, src, off, compressed);
        return data;
    }

    /** Reads the section {@link Schema#writeAll} writes. */
    static SchemaRegistry readSchemas(ByteReader in) {
        // Layout: a signed count, then per schema a signed tag, a name, varint flags, a signed
        // field count and, per field, a name, a kind ordinal and one more varint.
        int count = in.readSignedVarInt();
        List<Schema> schemas = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int tag = in.readSignedVarInt();
            String name = in.readString();
            int flags = in.readVarInt();
            int fieldCount = in.readSignedVarInt();
            List<SchemaField> fields = new ArrayList<>(fieldCount);
            for (int j = 0; j < fieldCount; j++) {
                fields.add(new SchemaField(in.readString(), FieldKind.fromOrdinal(in.readVarInt()), in.readVarInt()));
            }
            schemas.add(new Schema(tag, name, fields, flags));
        }
        // A later schema with the same tag replaces the earlier one during registration.
        return SchemaRegistry.fromSchemas(schemas);
    }
}

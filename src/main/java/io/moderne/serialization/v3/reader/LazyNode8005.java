/*
 * Defers decoding of a whole Hcl.ConfigFile, covering its path, file attributes, charset,
 * checksum, body and trailing space, until a method on it is first called. The constructor stores
 * the decompressor, offset, subtree size and tables. On the first call, ensureLoaded decompresses
 * the block, reads tag 8005 and copies all ten fields in FIELDS into this instance, then drops the
 * decoding inputs and sets the volatile flag. Every override, including getCharset, withCharset
 * and the file-level getters, loads before delegating. Concurrent first calls therefore decode
 * once, and a failed decode is retried on the next call.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.Cursor;
import org.openrewrite.FileAttributes;
import org.openrewrite.SourceFile;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.hcl.tree.BodyContent;
import org.openrewrite.hcl.tree.CoordinateBuilder;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Stands in for Hcl.ConfigFile (tag 8005) whose fields are decoded from the stored body on first
 * use. Every override loads before delegating; a new override without that call would return the
 * constructor's placeholders.
 */
final class LazyNode8005 extends Hcl.ConfigFile {
    /**
     * Provides the bytes for the first load; nulled after it succeeds.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Combined with the decompressed bytes in the ByteReader constructor; not cleared after
     * loading.
     */
    private int offset;
    /**
     * Passed straight to readByTag for tag 8005.
     */
    private int subtreeSize;
    /**
     * Needed only while decoding; set to null afterwards.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * When null, the reader is left without a dictionary.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the first unlocked check is enough to publish the copied fields.
     */
    private volatile boolean decoded;

    LazyNode8005(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                 TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                 @Nullable StringTable stringDict) {
        // Zero id, empty prefix and markers and null children, replaced on the first load.
        super(TreeFactory.ZERO_UUID, null, null, Space.EMPTY, Markers.EMPTY, null, false, null, null, Space.EMPTY);
        // Stores inputs only. Until the first override runs, getSourcePath would find the null
        // placeholder if it were not overridden.
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Every declared instance field of Hcl.ConfigFile, so the copy leaves no placeholder behind.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Hcl.ConfigFile.class, "id"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "sourcePath"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "fileAttributes"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "prefix"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "markers"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "charsetName"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "charsetBomMarked"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "checksum"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "body"),
            ReflectionFields.findField(Hcl.ConfigFile.class, "eof"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // The common case after loading: one volatile read and a return.
        if (!decoded) {
            synchronized (this) {
                // Checked again while holding the lock, so two threads that both saw false do not
                // both decode.
                if (!decoded) {
                    // A throw from here on leaves decoded false and keeps the inputs, so the next
                    // call repeats the load.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // 8005 must be the tag for Hcl.ConfigFile, since the copy reads Hcl.ConfigFile
                    // fields from the result.
                    Tree tree = treeReader.readByTag(8005, subtreeSize);
                    // The primitive charsetBomMarked is in FIELDS like the references are. If it
                    // were left out, a stored true would still read as the constructor's false.
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Released after the copy. The fast path guarantees these are not read again.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Set last, so that threads passing the unlocked check see all ten copied
                    // fields rather than placeholders.
                    decoded = true;
                }
            }
        }
    }

    /**
     * equals and hashCode load first, so they agree before and after any getter has run.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    /**
     * With-methods load first, so the returned file carries the decoded path, charset and body.
     */
    @Override public Hcl.ConfigFile withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public Hcl.ConfigFile withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Hcl.ConfigFile withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    @Override public List<BodyContent> getBody() { ensureLoaded(); return super.getBody(); }
    @Override public Hcl.ConfigFile withBody(List<BodyContent> body) { ensureLoaded(); return super.withBody(body); }
    /**
     * The charset methods load first, like all the other overrides.
     */
    @Override public Charset getCharset() { ensureLoaded(); return super.getCharset(); }
    /**
     * Its return type is SourceFile rather than Hcl.ConfigFile, but it still loads before
     * delegating.
     */
    @Override public SourceFile withCharset(Charset charset) { ensureLoaded(); return super.withCharset(charset); }
    @Override public Hcl.ConfigFile withCharsetBomMarked(boolean charsetBomMarked) { ensureLoaded(); return super.withCharsetBomMarked(charsetBomMarked); }
    @Override public String getCharsetName() { ensureLoaded(); return super.getCharsetName(); }
    @Override public Checksum getChecksum() { ensureLoaded(); return super.getChecksum(); }
    @Override public Hcl.ConfigFile withChecksum(Checksum checksum) { ensureLoaded(); return super.withChecksum(checksum); }
    @Override public CoordinateBuilder.ConfigFile getCoordinates() { ensureLoaded(); return super.getCoordinates(); }
    @Override public Space getEof() { ensureLoaded(); return super.getEof(); }
    @Override public Hcl.ConfigFile withEof(Space eof) { ensureLoaded(); return super.withEof(eof); }
    @Override public FileAttributes getFileAttributes() { ensureLoaded(); return super.getFileAttributes(); }
    @Override public Hcl.ConfigFile withFileAttributes(FileAttributes fileAttributes) { ensureLoaded(); return super.withFileAttributes(fileAttributes); }
    /**
     * Without the load this would return the null the constructor passed for the path.
     */
    @Override public Path getSourcePath() { ensureLoaded(); return super.getSourcePath(); }
    @Override public Hcl.ConfigFile withSourcePath(Path sourcePath) { ensureLoaded(); return super.withSourcePath(sourcePath); }
    @Override public boolean isCharsetBomMarked() { ensureLoaded(); return super.isCharsetBomMarked(); }
    /**
     * Print variants load first, so printing a fresh instance triggers the decompression.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    /**
     * isScope loads as well, keeping every override on the load-then-delegate path.
     */
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}

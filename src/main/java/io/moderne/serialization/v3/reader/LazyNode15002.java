/*
 * Keeps a protobuf document node undecoded until one of its methods is first called, then fills in
 * this same object. The constructor stores the compressed block, the body's offset and size, and
 * the reading tables, and gives Proto.Document a placeholder for each field. On the first
 * overridden call, ensureLoaded decompresses the block and decodes the subtree with a fresh
 * TreeReader. It copies the twelve listed fields onto this instance and drops the block and
 * tables. A volatile flag, checked before and inside a lock, limits that work to one decode per
 * instance, and every later call goes straight to the superclass.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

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
import org.openrewrite.marker.Markers;
import org.openrewrite.protobuf.tree.Proto;
import org.openrewrite.protobuf.tree.Space;

/**
 * Stands in for Proto.Document (tag 15002) whose fields are decoded from the stored body on first
 * use. Every override loads before delegating; a new override without that call would return the
 * constructor's placeholders.
 */
final class LazyNode15002 extends Proto.Document {
    /**
     * Provides the decompressed bytes once; it is cleared with the three tables after loading, so
     * these fields are not final.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Start of this document's body in the decompressed block; with offset 0, reading begins at
     * the block's first byte.
     */
    private int offset;
    /**
     * Passed along with tag 15002 to readByTag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * May be null, in which case no dictionary is set on the ByteReader.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the first unlocked check is enough to publish the copied fields.
     */
    private volatile boolean decoded;

    /**
     * Only records its arguments; decoding is left to the first overridden call.
     */
    LazyNode15002(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                  TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                  @Nullable StringTable stringDict) {
        // Zero id, empty prefix and markers and null children, replaced on the first load.
        super(TreeFactory.ZERO_UUID, null, null, Space.EMPTY, Markers.EMPTY, null, false, null, null, null, Space.EMPTY);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Every declared instance field of Proto.Document, so the copy leaves no placeholder behind.
     */
    private static final java.lang.reflect.Field[] FIELDS = {
            ReflectionFields.findField(Proto.Document.class, "padding"),
            ReflectionFields.findField(Proto.Document.class, "id"),
            ReflectionFields.findField(Proto.Document.class, "sourcePath"),
            ReflectionFields.findField(Proto.Document.class, "fileAttributes"),
            ReflectionFields.findField(Proto.Document.class, "prefix"),
            ReflectionFields.findField(Proto.Document.class, "markers"),
            ReflectionFields.findField(Proto.Document.class, "charsetName"),
            ReflectionFields.findField(Proto.Document.class, "charsetBomMarked"),
            ReflectionFields.findField(Proto.Document.class, "checksum"),
            ReflectionFields.findField(Proto.Document.class, "syntax"),
            ReflectionFields.findField(Proto.Document.class, "body"),
            ReflectionFields.findField(Proto.Document.class, "eof"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Lock-free check that serves every call after the load.
        if (!decoded) {
            // Locks this instance so concurrent first calls do not decode in parallel.
            synchronized (this) {
                // Rechecked under the lock: a thread that waited while another decoded returns
                // here instead of reaching the cleared references.
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    // The reader starts at offset, not at the beginning of the block.
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Builds a separate Proto.Document for tag 15002; it serves only as the source
                    // of the field values copied next.
                    Tree tree = treeReader.readByTag(15002, subtreeSize);
                    // Overwrites all twelve placeholder fields, so body, syntax, checksum and eof
                    // are now the decoded ones.
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Only the single decode needs the block and tables; the decoded check keeps
                    // them from being read again.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Set after the copy and the clearing, so any thread that sees true also sees
                    // the decoded fields.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Loads first so equality and hashing see decoded values rather than the zero id every
     * unloaded instance shares.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    /**
     * Each with method loads before delegating, so whatever the superclass builds starts from
     * decoded fields.
     */
    @Override public Proto.Document withId(UUID id) { ensureLoaded(); return super.withId(id); }
    @Override public Space getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public Proto.Document withPrefix(Space prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Proto.Document withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    /**
     * Without the load, this would hand back the constructor's placeholder body.
     */
    @Override public List<Proto> getBody() { ensureLoaded(); return super.getBody(); }
    @Override public Proto.Document withBody(List<Proto> body) { ensureLoaded(); return super.withBody(body); }
    @Override public Charset getCharset() { ensureLoaded(); return super.getCharset(); }
    /**
     * Unlike the other with methods, this one is declared to return SourceFile.
     */
    @Override public SourceFile withCharset(Charset charset) { ensureLoaded(); return super.withCharset(charset); }
    @Override public Proto.Document withCharsetBomMarked(boolean charsetBomMarked) { ensureLoaded(); return super.withCharsetBomMarked(charsetBomMarked); }
    @Override public Checksum getChecksum() { ensureLoaded(); return super.getChecksum(); }
    @Override public Proto.Document withChecksum(Checksum checksum) { ensureLoaded(); return super.withChecksum(checksum); }
    @Override public Space getEof() { ensureLoaded(); return super.getEof(); }
    @Override public Proto.Document withEof(Space eof) { ensureLoaded(); return super.withEof(eof); }
    @Override public FileAttributes getFileAttributes() { ensureLoaded(); return super.getFileAttributes(); }
    @Override public Proto.Document withFileAttributes(FileAttributes fileAttributes) { ensureLoaded(); return super.withFileAttributes(fileAttributes); }
    /**
     * Padding is one of the copied fields, so it is loaded first as well.
     */
    @Override public Proto.Document.Padding getPadding() { ensureLoaded(); return super.getPadding(); }
    @Override public Path getSourcePath() { ensureLoaded(); return super.getSourcePath(); }
    @Override public Proto.Document withSourcePath(Path sourcePath) { ensureLoaded(); return super.withSourcePath(sourcePath); }
    @Override public Proto.Syntax getSyntax() { ensureLoaded(); return super.getSyntax(); }
    @Override public Proto.Document withSyntax(Proto.Syntax syntax) { ensureLoaded(); return super.withSyntax(syntax); }
    @Override public boolean isCharsetBomMarked() { ensureLoaded(); return super.isCharsetBomMarked(); }
    /**
     * Printing reads the decoded body and eof, so it loads first.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    /**
     * Loads first so the scope check compares against the decoded id, not the zero id.
     */
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}

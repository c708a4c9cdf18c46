/*
 * Keeps an XML document unparsed until its first use, so a large file costs only a few references
 * until then. Construction stores the decompressor, offset, subtree size and tables and gives
 * Xml.Document a zero id, empty markers and null or false for everything else. The first
 * overridden call runs ensureLoaded. It decompresses the block, decodes tag 19006 with TreeReader
 * and copies all twelve listed fields onto this object, from source path and charset name to root,
 * eof and references. It then drops the source references. Later calls see the decoded document
 * with no further locking.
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
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Checksum;
import org.openrewrite.Cursor;
import org.openrewrite.FileAttributes;
import org.openrewrite.SourceFileWithReferences;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.marker.Markers;
import org.openrewrite.xml.tree.Xml;

/**
 * Stands in for Xml.Document (tag 19006) whose fields are decoded from the stored body on first
 * use. Every override loads before delegating; a new override without that call would return the
 * constructor's placeholders.
 */
final class LazyNode19006 extends Xml.Document {
    /**
     * Released after the first successful decode; only the locked branch of ensureLoaded reads it.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Start of the document body in the decompressed block.
     */
    private int offset;
    /**
     * Passed with tag 19006 to readByTag.
     */
    private int subtreeSize;
    /**
     * Held only until the decode and then nulled.
     */
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Optional; a null value leaves the reader without a dictionary.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the first unlocked check is enough to publish the copied fields.
     */
    private volatile boolean decoded;

    /**
     * Nothing is decoded here, so until first use the source path, charset name, root and the
     * other nulls are placeholders.
     */
    LazyNode19006(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                  TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                  @Nullable StringTable stringDict) {
        // Zero id, empty prefix and markers and null children, replaced on the first load.
        super(TreeFactory.ZERO_UUID, null, null, Markers.EMPTY, null, false, null, null, null, null, null);
        // These six values are all ensureLoaded needs to rebuild the document later.
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Every declared instance field of Xml.Document, so the copy leaves no placeholder behind.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Xml.Document.class, "id"),
            ReflectionFields.findField(Xml.Document.class, "sourcePath"),
            ReflectionFields.findField(Xml.Document.class, "prefixUnsafe"),
            ReflectionFields.findField(Xml.Document.class, "markers"),
            ReflectionFields.findField(Xml.Document.class, "charsetName"),
            ReflectionFields.findField(Xml.Document.class, "charsetBomMarked"),
            ReflectionFields.findField(Xml.Document.class, "checksum"),
            ReflectionFields.findField(Xml.Document.class, "fileAttributes"),
            ReflectionFields.findField(Xml.Document.class, "prolog"),
            ReflectionFields.findField(Xml.Document.class, "root"),
            ReflectionFields.findField(Xml.Document.class, "eof"),
            ReflectionFields.findField(Xml.Document.class, "references"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Unlocked volatile read; once true, every call goes straight to Xml.Document.
        if (!decoded) {
            // Ensures a single decode even if several threads touch the document at once.
            synchronized (this) {
                if (!decoded) {
                    // The document body lies at offset inside these bytes.
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    // Skipped when no string table was given.
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Decodes a whole Xml.Document, whose fields line up with FIELDS.
                    Tree tree = treeReader.readByTag(19006, subtreeSize);
                    // Copies prefixUnsafe rather than a prefix field, plus charsetBomMarked,
                    // checksum, fileAttributes and references, so nothing from the constructor
                    // survives.
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Only reached after a successful copy; a throw above leaves decoded false and
                    // the references set, so the next call retries.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Set after the copy so the volatile write publishes all twelve fields
                    // together.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Equality and hashing must see the decoded id, not the shared zero placeholder.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override public Xml.Document withId(UUID id) { ensureLoaded(); return super.withId(id); }
    /**
     * getPrefix and getPrefixUnsafe both load first, since only prefixUnsafe is in FIELDS and it
     * is null until then.
     */
    @Override public String getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public Xml.Document withPrefix(String prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Xml.Document withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    /**
     * Only charsetName is copied; loading first means super.getCharset sees the decoded name
     * instead of null.
     */
    @Override public Charset getCharset() { ensureLoaded(); return super.getCharset(); }
    @Override public Xml.Document withCharset(Charset charset) { ensureLoaded(); return super.withCharset(charset); }
    /**
     * Loads first so the new document keeps the decoded root, prolog and source path.
     */
    @Override public Xml.Document withCharsetBomMarked(boolean charsetBomMarked) { ensureLoaded(); return super.withCharsetBomMarked(charsetBomMarked); }
    @Override public String getCharsetName() { ensureLoaded(); return super.getCharsetName(); }
    @Override public Checksum getChecksum() { ensureLoaded(); return super.getChecksum(); }
    @Override public Xml.Document withChecksum(Checksum checksum) { ensureLoaded(); return super.withChecksum(checksum); }
    @Override public String getEof() { ensureLoaded(); return super.getEof(); }
    @Override public Xml.Document withEof(String eof) { ensureLoaded(); return super.withEof(eof); }
    @Override public FileAttributes getFileAttributes() { ensureLoaded(); return super.getFileAttributes(); }
    @Override public Xml.Document withFileAttributes(FileAttributes fileAttributes) { ensureLoaded(); return super.withFileAttributes(fileAttributes); }
    @Override public String getPrefixUnsafe() { ensureLoaded(); return super.getPrefixUnsafe(); }
    @Override public Xml.Document withPrefixUnsafe(String prefixUnsafe) { ensureLoaded(); return super.withPrefixUnsafe(prefixUnsafe); }
    @Override public Xml.Prolog getProlog() { ensureLoaded(); return super.getProlog(); }
    @Override public Xml.Document withProlog(Xml.Prolog prolog) { ensureLoaded(); return super.withProlog(prolog); }
    /**
     * references is copied like the other fields, so the value returned comes from the decoded
     * document.
     */
    @Override public SourceFileWithReferences.References getReferences() { ensureLoaded(); return super.getReferences(); }
    @Override public Xml.Tag getRoot() { ensureLoaded(); return super.getRoot(); }
    @Override public Xml.Document withRoot(Xml.Tag root) { ensureLoaded(); return super.withRoot(root); }
    /**
     * The source path is null until loaded, so callers that group or filter documents by path must
     * go through this override.
     */
    @Override public Path getSourcePath() { ensureLoaded(); return super.getSourcePath(); }
    @Override public Xml.Document withSourcePath(Path sourcePath) { ensureLoaded(); return super.withSourcePath(sourcePath); }
    /**
     * Without loading this would report the constructor's false.
     */
    @Override public boolean isCharsetBomMarked() { ensureLoaded(); return super.isCharsetBomMarked(); }
    /**
     * Printing walks prolog, root and eof, all null before the decode.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}

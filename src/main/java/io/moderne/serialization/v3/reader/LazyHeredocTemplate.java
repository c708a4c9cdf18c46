/*
 * Presents an HCL heredoc template whose real contents stay encoded in a compressed block until
 * something first uses the node. The constructor records where the encoded subtree sits (block,
 * offset, size) and the tables needed to read it, and fills the superclass with empty values.
 * Every override below calls ensureInitialized before delegating to the superclass. The first such
 * call decompresses the block, reads the subtree and copies its fields into this object, then
 * drops the decoding inputs, so later calls go straight to the superclass.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.hcl.tree.CoordinateBuilder;
import org.openrewrite.hcl.tree.Hcl;
import org.openrewrite.hcl.tree.Space;
import org.openrewrite.marker.Markers;

final class LazyHeredocTemplate extends Hcl.HeredocTemplate {

    /**
     * Supplies the decompressed bytes; it is non-null until a decode succeeds and null afterwards.
     */
    private BlockDecompressor blockSource;
    /**
     * Start of this subtree inside the decompressed block; the ByteReader begins reading here.
     */
    private int offset;
    /**
     * Encoded length of the subtree, handed to readByTag along with the tag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * May be null, in which case the reader is used without a string dictionary.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so that a thread seeing true also sees the fields copied before it was set; this is
     * what allows the unlocked first check in ensureInitialized.
     */
    private volatile boolean initialized;

    /**
     * The superclass fields that copyFields moves from the decoded tree into this instance, looked
     * up once when the class is loaded.
     */
    private static final Field[] FIELDS = {
        ReflectionFields.findField(HeredocTemplate.class, "id"),
        ReflectionFields.findField(HeredocTemplate.class, "prefix"),
        ReflectionFields.findField(HeredocTemplate.class, "markers"),
        ReflectionFields.findField(HeredocTemplate.class, "arrow"),
        ReflectionFields.findField(HeredocTemplate.class, "delimiter"),
        ReflectionFields.findField(HeredocTemplate.class, "expressions"),
        ReflectionFields.findField(HeredocTemplate.class, "end")
    };

    LazyHeredocTemplate(
            BlockDecompressor blockSource,
            int offset,
            int subtreeSize,
            TypeTableReader typeTable,
            @Nullable MarkerTable markerTable,
            @Nullable StringTable stringDict
    ) {
        // The superclass fields hold these empty values until ensureInitialized overwrites them by
        // reflection, so nothing may read them directly before that runs.
        super(TreeFactory.ZERO_UUID,
              Space.EMPTY,
              Markers.EMPTY,
              null,
              null,
              Collections.emptyList(),
              Space.EMPTY);
        this.blockSource = blockSource;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    // Decodes the subtree on first access and copies its fields into this instance.
    private void ensureInitialized() {
        // Fast path: once decoding has finished, no lock is taken.
        if (!initialized) {
            synchronized (this) {
                // Checked again under the lock so that when two threads race here only the first
                // decodes and the second finds initialized already true.
                if (!initialized) {
                    // If decompress or the read throws, initialized stays false and the inputs are
                    // kept, so the next access retries the whole decode.
                    byte[] bytes = blockSource.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) {
                        reader.setDictionary(stringDict);
                    }
                    TreeReader sub = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Reads the node under the tag this class uses (8011) and the recorded subtree
                    // size.
                    Tree tree = sub.readByTag(8011, subtreeSize);
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Releases the block and tables now that the fields are filled; they are not
                    // needed again because initialized is set to true below.
                    blockSource = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Written last, after the copy, so no thread can observe true while the fields
                    // still hold the empty values.
                    initialized = true;
                }
            }
        }
    }

    /**
     * equals, hashCode and toString decode first so they work on the decoded values rather than
     * the empty initial ones.
     */
    @Override public boolean equals(Object o) { ensureInitialized(); return super.equals(o); }
    @Override public String toString() { ensureInitialized(); return super.toString(); }
    @Override public int hashCode() { ensureInitialized(); return super.hashCode(); }
    @Override public UUID getId() { ensureInitialized(); return super.getId(); }
    /**
     * The with methods decode first so whatever the superclass builds from this object's fields
     * carries the decoded values.
     */
    @Override public HeredocTemplate withDelimiter(Hcl.Identifier delimiter) { ensureInitialized(); return super.withDelimiter(delimiter); }
    @Override public HeredocTemplate withPrefix(Space prefix) { ensureInitialized(); return super.withPrefix(prefix); }
    @Override public String getArrow() { ensureInitialized(); return super.getArrow(); }
    @Override public HeredocTemplate withId(UUID id) { ensureInitialized(); return super.withId(id); }
    @Override public List getExpressions() { ensureInitialized(); return super.getExpressions(); }
    @Override public Space getEnd() { ensureInitialized(); return super.getEnd(); }
    @Override public Markers getMarkers() { ensureInitialized(); return super.getMarkers(); }
    @Override public HeredocTemplate withArrow(String arrow) { ensureInitialized(); return super.withArrow(arrow); }
    @Override public Identifier getDelimiter() { ensureInitialized(); return super.getDelimiter(); }
    @Override public HeredocTemplate withExpressions(List expressions) { ensureInitialized(); return super.withExpressions(expressions); }
    @Override public HeredocTemplate withEnd(Space end) { ensureInitialized(); return super.withEnd(end); }
    @Override public HeredocTemplate withMarkers(Markers markers) { ensureInitialized(); return super.withMarkers(markers); }
    @Override public Space getPrefix() { ensureInitialized(); return super.getPrefix(); }
    @Override public CoordinateBuilder.Expression getCoordinates() { ensureInitialized(); return super.getCoordinates(); }
    /**
     * Printing walks the decoded contents, so it must run after ensureInitialized.
     */
    @Override public String print(Cursor cursor) { ensureInitialized(); return super.print(cursor); }
    @Override public String print(TreeVisitor treeVisitor) { ensureInitialized(); return super.print(treeVisitor); }
    @Override public String printTrimmed(Cursor root) { ensureInitialized(); return super.printTrimmed(root); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureInitialized(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree scope) { ensureInitialized(); return super.isScope(scope); }
}

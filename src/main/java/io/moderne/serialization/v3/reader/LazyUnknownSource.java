/*
 * Holds a J.Unknown.Source as a cheap shell until its content is needed, keeping only the
 * compressed block, the start offset, the subtree size and the decode tables. Every override runs
 * ensureDecoded first. The first call reads the node, copies its id, prefix, markers and text onto
 * this object by reflection, and nulls the inputs. Later calls skip straight to the superclass.
 */
package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.ReflectionFields;
import io.moderne.serialization.v3.StringTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Cursor;
import org.openrewrite.Tree;
import org.openrewrite.TreeVisitor;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.Space;
import org.openrewrite.marker.Markers;

/**
 * Lazy subclass for {@link J.Unknown.Source}.
 */
final class LazyUnknownSource extends J.Unknown.Source {
    /**
     * Supplies the bytes on first decode; null afterwards.
     */
    private BlockDecompressor blockDecomp;
    private int offset;
    /**
     * Passed with the tag to readByTag.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    private @Nullable StringTable stringDict;
    /**
     * Guards the one-time decode; volatile so the copied fields are visible to any thread that
     * sees it true.
     */
    private volatile boolean decoded;

    LazyUnknownSource(BlockDecompressor blockDecomp, int offset,
                            int subtreeSize,
                            TypeTableReader typeTable,
                            @Nullable MarkerTable markerTable,
                            @Nullable StringTable stringDict) {
        // Placeholder id, prefix, markers and a null text; all are replaced before any override
        // returns.
        super(TreeFactory.ZERO_UUID, Space.EMPTY, Markers.EMPTY, null);
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    // Reads the subtree on first access and copies its fields into this instance.
    private void ensureDecoded() {
        if (!decoded) {
            synchronized (this) {
                // Rechecked under the lock so only the first thread to enter decodes.
                if (!decoded) {
                    byte[] data = blockDecomp.decompress();
                    ByteReader r = new ByteReader(data, offset);
                    // The dictionary is optional and applied only when present.
                    if (stringDict != null) {
                        r.setDictionary(stringDict);
                    }
                    TreeReader treeReader = new TreeReader(r, typeTable, markerTable, true, false, null);
                    // This class's own tag literal, paired with the stored subtree size.
                    Tree result = treeReader.readByTag(1065, subtreeSize);
                    // Copies exactly the four fields named in REFLECTED_FIELDS from the decoded
                    // node.
                    ReflectionFields.copyFields(result, this, REFLECTED_FIELDS);
                    // Reached only after a successful copy; an exception earlier keeps the inputs
                    // so a later call can try again.
                    blockDecomp = null;
                    typeTable = null;
                    markerTable = null;
                    stringDict = null;
                    // Written after the copy and the cleanup, publishing both to other threads.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Static and resolved at class initialization; each name must exist on J.Unknown.Source.
     */
    private static final Field[] REFLECTED_FIELDS = {
            ReflectionFields.findField(J.Unknown.Source.class, "id"),
            ReflectionFields.findField(J.Unknown.Source.class, "prefix"),
            ReflectionFields.findField(J.Unknown.Source.class, "markers"),
            ReflectionFields.findField(J.Unknown.Source.class, "text")
    };

    /**
     * Decodes so comparison uses the real id and text rather than placeholders.
     */
    @Override
    public final boolean equals(Object o) { ensureDecoded(); return super.equals(o); }

    @Override
    public final String toString() { ensureDecoded(); return super.toString(); }

    @Override
    public final int hashCode() { ensureDecoded(); return super.hashCode(); }

    @Override
    public final UUID getId() { ensureDecoded(); return super.getId(); }

    @Override
    public final J.Unknown.Source withPrefix(Space s) { ensureDecoded(); return super.withPrefix(s); }

    /**
     * Before decoding the text field is null; this override keeps callers from seeing that.
     */
    @Override
    public final String getText() { ensureDecoded(); return super.getText(); }

    @Override
    public final J.Unknown.Source withId(UUID id) { ensureDecoded(); return super.withId(id); }

    @Override
    public final org.openrewrite.marker.Markers getMarkers() { ensureDecoded(); return super.getMarkers(); }

    /**
     * Decodes first so the superclass copy carries the real id, prefix and markers.
     */
    @Override
    public final J.Unknown.Source withText(String text) { ensureDecoded(); return super.withText(text); }

    @Override
    public final J.Unknown.Source withMarkers(org.openrewrite.marker.Markers m) { ensureDecoded(); return super.withMarkers(m); }

    @Override
    public final Space getPrefix() { ensureDecoded(); return super.getPrefix(); }

    /**
     * The print and toString overrides need the decoded text, so they decode too.
     */
    @Override
    public final String print() { ensureDecoded(); return super.print(); }

    @Override
    public final List getComments() { ensureDecoded(); return super.getComments(); }

    @Override
    public final String printTrimmed() { ensureDecoded(); return super.printTrimmed(); }

    @Override
    public final String print(Cursor cursor) { ensureDecoded(); return super.print(cursor); }

    @Override
    public final String print(TreeVisitor<?, org.openrewrite.PrintOutputCapture<Integer>> printer) { ensureDecoded(); return super.print(printer); }

    @Override
    public final String printTrimmed(Cursor cursor) { ensureDecoded(); return super.printTrimmed(cursor); }

    @Override
    public final String printTrimmed(TreeVisitor<?, org.openrewrite.PrintOutputCapture<Integer>> printer) { ensureDecoded(); return super.printTrimmed(printer); }

    @Override
    public final boolean isScope(Tree tree) { ensureDecoded(); return super.isScope(tree); }
}

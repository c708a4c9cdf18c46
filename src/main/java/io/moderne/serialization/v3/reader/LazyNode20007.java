/*
 * Defers decoding of one YAML mapping node until first use. The constructor records only the
 * compressed source, offset, subtree size and tables, and passes a zero id, empty markers and null
 * children to Yaml.Mapping. Each override calls ensureLoaded, which on its first run decodes tag
 * 20007. It copies the seven listed fields (id, markers, brace prefixes, entries, anchor and tag)
 * into this object and nulls the source references. Later calls take only the unlocked volatile
 * check.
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
import org.openrewrite.marker.Markers;
import org.openrewrite.yaml.tree.Yaml;

/**
 * Stands in for Yaml.Mapping (tag 20007) whose fields are decoded from the stored body on first
 * use. Every override loads before delegating; a new override without that call would return the
 * constructor's placeholders.
 */
final class LazyNode20007 extends Yaml.Mapping {
    /**
     * Nulled once the mapping is decoded; only the guarded section of ensureLoaded reads it.
     */
    private BlockDecompressor blockDecomp;
    /**
     * Start of this mapping's body inside the decompressed block.
     */
    private int offset;
    /**
     * Given to readByTag with tag 20007.
     */
    private int subtreeSize;
    private TypeTableReader typeTable;
    private @Nullable MarkerTable markerTable;
    /**
     * Installed on the reader only when present.
     */
    private @Nullable StringTable stringDict;
    /**
     * Volatile so the first unlocked check is enough to publish the copied fields.
     */
    private volatile boolean decoded;

    /**
     * Cheap to build; entries, brace prefixes, anchor and tag stay null until first use.
     */
    LazyNode20007(BlockDecompressor blockDecomp, int offset, int subtreeSize,
                  TypeTableReader typeTable, @Nullable MarkerTable markerTable,
                  @Nullable StringTable stringDict) {
        // Zero id, empty prefix and markers and null children, replaced on the first load.
        super(TreeFactory.ZERO_UUID, Markers.EMPTY, null, null, null, null, null);
        // Kept only until ensureLoaded has decoded the body.
        this.blockDecomp = blockDecomp;
        this.offset = offset;
        this.subtreeSize = subtreeSize;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
        this.stringDict = stringDict;
    }

    /**
     * Every declared instance field of Yaml.Mapping, so the copy leaves no placeholder behind.
     */
    private static final Field[] FIELDS = {
            ReflectionFields.findField(Yaml.Mapping.class, "id"),
            ReflectionFields.findField(Yaml.Mapping.class, "markers"),
            ReflectionFields.findField(Yaml.Mapping.class, "openingBracePrefix"),
            ReflectionFields.findField(Yaml.Mapping.class, "entries"),
            ReflectionFields.findField(Yaml.Mapping.class, "closingBracePrefix"),
            ReflectionFields.findField(Yaml.Mapping.class, "anchor"),
            ReflectionFields.findField(Yaml.Mapping.class, "tag"),
    };

    // Decodes the serialized subtree on first access and copies its fields into this instance.
    private void ensureLoaded() {
        // Once true, the copied fields are visible and the lock is skipped.
        if (!decoded) {
            // Only one thread decodes; others waiting here see decoded set and return.
            synchronized (this) {
                if (!decoded) {
                    byte[] bytes = blockDecomp.decompress();
                    ByteReader reader = new ByteReader(bytes, offset);
                    if (stringDict != null) reader.setDictionary(stringDict);
                    TreeReader treeReader = new TreeReader(reader, typeTable, markerTable, true, false, null);
                    // Returns a decoded Yaml.Mapping whose declared fields are exactly those named
                    // in FIELDS.
                    Tree tree = treeReader.readByTag(20007, subtreeSize);
                    // Replaces the placeholder id, markers, entries, brace prefixes, anchor and
                    // tag.
                    ReflectionFields.copyFields(tree, this, FIELDS);
                    // Happens only after copyFields succeeds, so a failed decode can be retried
                    // with the references intact.
                    this.blockDecomp = null;
                    this.typeTable = null;
                    this.markerTable = null;
                    this.stringDict = null;
                    // Must follow the copy; the volatile write is what publishes the entries to
                    // threads that skip the lock.
                    decoded = true;
                }
            }
        }
    }

    /**
     * Loads so equality and hashing use the decoded id rather than the zero placeholder.
     */
    @Override public boolean equals(Object o) { ensureLoaded(); return super.equals(o); }
    @Override public int hashCode() { ensureLoaded(); return super.hashCode(); }
    @Override public String toString() { ensureLoaded(); return super.toString(); }
    @Override public UUID getId() { ensureLoaded(); return super.getId(); }
    @Override public Yaml.Mapping withId(UUID id) { ensureLoaded(); return super.withId(id); }
    /**
     * No prefix field is copied, yet this still loads, so super.getPrefix works from decoded
     * state.
     */
    @Override public String getPrefix() { ensureLoaded(); return super.getPrefix(); }
    @Override public Yaml.Mapping withPrefix(String prefix) { ensureLoaded(); return super.withPrefix(prefix); }
    @Override public Markers getMarkers() { ensureLoaded(); return super.getMarkers(); }
    @Override public Yaml.Mapping withMarkers(Markers markers) { ensureLoaded(); return super.withMarkers(markers); }
    /**
     * copyPaste loads first, so the copy holds the decoded entries rather than null.
     */
    @Override public Yaml.Mapping copyPaste() { ensureLoaded(); return super.copyPaste(); }
    @Override public Yaml.Anchor getAnchor() { ensureLoaded(); return super.getAnchor(); }
    @Override public Yaml.Mapping withAnchor(Yaml.Anchor anchor) { ensureLoaded(); return super.withAnchor(anchor); }
    @Override public String getClosingBracePrefix() { ensureLoaded(); return super.getClosingBracePrefix(); }
    @Override public Yaml.Mapping withClosingBracePrefix(String closingBracePrefix) { ensureLoaded(); return super.withClosingBracePrefix(closingBracePrefix); }
    /**
     * Returns the decoded entry list; before loading the field is null.
     */
    @Override public List<Yaml.Mapping.Entry> getEntries() { ensureLoaded(); return super.getEntries(); }
    @Override public Yaml.Mapping withEntries(List<Yaml.Mapping.Entry> entries) { ensureLoaded(); return super.withEntries(entries); }
    @Override public String getOpeningBracePrefix() { ensureLoaded(); return super.getOpeningBracePrefix(); }
    @Override public Yaml.Mapping withOpeningBracePrefix(String openingBracePrefix) { ensureLoaded(); return super.withOpeningBracePrefix(openingBracePrefix); }
    @Override public Yaml.Tag getTag() { ensureLoaded(); return super.getTag(); }
    @Override public Yaml.Mapping withTag(Yaml.Tag tag) { ensureLoaded(); return super.withTag(tag); }
    /**
     * Printing walks the entries and brace prefixes, so it must decode first.
     */
    @Override public String print(Cursor cursor) { ensureLoaded(); return super.print(cursor); }
    @Override public String print(TreeVisitor visitor) { ensureLoaded(); return super.print(visitor); }
    @Override public String printTrimmed(Cursor cursor) { ensureLoaded(); return super.printTrimmed(cursor); }
    @Override public String printTrimmed(TreeVisitor visitor) { ensureLoaded(); return super.printTrimmed(visitor); }
    @Override public boolean isScope(Tree t) { ensureLoaded(); return super.isScope(t); }
}

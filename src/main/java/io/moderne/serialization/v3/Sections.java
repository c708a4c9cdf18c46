package io.moderne.serialization.v3;

import org.jspecify.annotations.Nullable;

/**
 * The shared tables of a stored {@code meta.bin}, as {@link V3Reader#readSections} reads them.
 */
public final class Sections {
    /** The stored schemas; empty when the store has no schema section. */
    public SchemaRegistry schemas = new SchemaRegistry();
    /** Whether the store has a schema section (flag bit 2). */
    public boolean hasSchemas;
    public @Nullable StringTable stringDictionary;
    public TypeTableReader typeTable;
    public @Nullable MarkerTable markerTable;
    public FileIndex fileIndex;
    public @Nullable OwnerTable ownership;
}

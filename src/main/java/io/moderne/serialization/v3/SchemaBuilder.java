/*
 * Collects tag, name, flags and fields through chained setters, then build passes them to the
 * Schema constructor. Name is the only required value; tag and flags stay 0 unless set.
 */
package io.moderne.serialization.v3;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fluent builder for {@link Schema}.
 */
public final class SchemaBuilder {
    private int tag;
    private String name;
    private int flags;
    /**
     * Insertion order becomes the schema's field order, and duplicate names are not rejected.
     */
    private final List<SchemaField> fields = new ArrayList<>();

    SchemaBuilder() {}

    public SchemaBuilder setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public SchemaBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Replaces every flag bit, so calling this after setLegacyTag discards the legacy bit.
     */
    public SchemaBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public SchemaBuilder setLegacyTag(boolean hasLegacyTag) {
        // Sets or clears the legacy tag flag according to the argument.
        if (hasLegacyTag) {
            this.flags |= Schema.FLAG_HAS_LEGACY_TAG;
        } else {
            // Clears only the legacy bit; for example, flags 3 (legacy plus identity) becomes 2.
            this.flags &= ~Schema.FLAG_HAS_LEGACY_TAG;
        }
        return this;
    }


    public SchemaBuilder addField(String name, FieldKind kind, int fieldFlags) {
        fields.add(new SchemaField(name, kind, fieldFlags));
        return this;
    }

    public SchemaBuilder addField(String name, FieldKind kind, boolean nullable) {
        // True maps to flag value 1 and false to 0, so this overload cannot set any other field
        // flag bits.
        return addField(name, kind, nullable ? SchemaField.FLAG_NULLABLE : 0);
    }

    /**
     * Schema copies the field list, so later addField calls on this builder do not change an
     * already built schema.
     */
    public Schema build() {
        Objects.requireNonNull(name, "name is required");
        return new Schema(tag, name, fields, flags);
    }
}

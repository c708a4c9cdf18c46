/*
 * Immutable name, kind and flag bits for one schema field. Equality and hashing cover all three,
 * so two fields that differ only in nullability are unequal.
 */
package io.moderne.serialization.v3;

import java.util.Objects;

public final class SchemaField {
    final String name;
    final FieldKind kind;
    final int flags;

    public SchemaField(String name, FieldKind kind, int flags) {
        this.name = Objects.requireNonNull(name);
        this.kind = Objects.requireNonNull(kind);
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public FieldKind getKind() {
        return kind;
    }

    /**
     * Bit 0 of flags; any other bits still count in equals and hashCode but are not read here.
     */
    static final int FLAG_NULLABLE = 1;
    public boolean isNullable() { return (flags & FLAG_NULLABLE) != 0; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SchemaField)) return false;
        SchemaField that = (SchemaField) o;
        return flags == that.flags && name.equals(that.name) && kind == that.kind;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, kind, flags);
    }
}

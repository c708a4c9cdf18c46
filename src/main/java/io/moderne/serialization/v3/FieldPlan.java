/*
 * Shared base of per-field construction steps, holding the writer field's kind and nullability.
 */
package io.moderne.serialization.v3;

public abstract class FieldPlan {

    public final FieldKind kind;
    public final boolean nullable;

    FieldPlan(FieldKind kind, boolean nullable) {
        this.kind = kind;
        this.nullable = nullable;
    }
}

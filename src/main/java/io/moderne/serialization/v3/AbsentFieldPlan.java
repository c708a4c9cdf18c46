/*
 * Plan entry for a serialized field with no matching constructor parameter, keeping only its kind
 * and nullability.
 */
package io.moderne.serialization.v3;

public final class AbsentFieldPlan extends FieldPlan {
    AbsentFieldPlan(FieldKind kind, boolean nullable) {
        super(kind, nullable);
    }
}

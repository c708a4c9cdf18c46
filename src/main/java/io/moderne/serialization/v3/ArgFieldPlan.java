/*
 * Plan entry that binds a serialized field to a constructor argument position. It keeps the
 * parameter's raw class and generic type alongside the field's kind and nullability.
 */
package io.moderne.serialization.v3;

import java.lang.reflect.Type;

public final class ArgFieldPlan extends FieldPlan {
    public final int argIndex;
    public final Class<?> paramType;
    public final Type genericParamType;

    ArgFieldPlan(FieldKind kind, boolean nullable, int argIndex, Class<?> paramType, Type genericParamType) {
        super(kind, nullable);
        this.argIndex = argIndex;
        this.paramType = paramType;
        this.genericParamType = genericParamType;
    }
}

package io.moderne.serialization.v3;

import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Construction plan for deserializing a type.
 * <p>
 * The writer schema's field order drives the plan: each serialized field maps to a
 * constructor argument index, or to an absent entry when the constructor has no
 * parameter of that name.
 */
public final class ConstructorPlan {
    public final Constructor<?> constructor;
    public final int argCount;
    public final FieldPlan[] instructions;

    private ConstructorPlan(Constructor<?> constructor, int argCount, FieldPlan[] instructions) {
        this.constructor = constructor;
        this.argCount = argCount;
        this.instructions = instructions;
    }

    /**
     * Build a construction plan from the writer schema's fields and the constructor
     * of the reader schema's class. Returns {@code null} if the class cannot be loaded
     * or has no suitable constructor.
     */
    static ConstructorPlan buildPlan(Schema writerSchema, Schema readerSchema) {
        Class<?> cls;
        try {
            // The reader schema's name is a binary class name, so Class.forName resolves it; a
            // class missing on this side gives no plan rather than an error.
            cls = Class.forName(readerSchema.getName());
        } catch (ClassNotFoundException e) {
            return null;
        }
        Constructor<?> cons = Schema.findConstructor(cls);
        if (cons == null) {
            return null;
        }
        // The chosen constructor may be private, so later reflective calls need access opened
        // here.
        cons.setAccessible(true);

        Parameter[] params = cons.getParameters();

        // Parameter names only match field names when the class keeps real names; otherwise they
        // come out as arg0, arg1 and nothing matches.
        Map<String, Integer> paramIndex = new HashMap<>();
        for (int i = 0; i < params.length; i++) {
            paramIndex.put(params[i].getName(), i);
        }

        List<SchemaField> serializedFields = writerSchema.getFields();
        FieldPlan[] instructions = new FieldPlan[serializedFields.size()];

        // Instructions follow writer field order, so reading the stream field by field fills
        // arguments by index. For example, writer fields (b, a) with constructor (a, b) give
        // indices 1 and 0.
        for (int i = 0; i < serializedFields.size(); i++) {
            SchemaField sf = serializedFields.get(i);
            Integer ai = paramIndex.get(sf.getName());
            if (ai != null) {
                Parameter p = params[ai];
                instructions[i] = new ArgFieldPlan(sf.getKind(), sf.isNullable(), ai, p.getType(), p.getParameterizedType());
            } else {
                // A writer field with no matching parameter must still be read, or skipped, to
                // keep the stream aligned, so it keeps its kind and nullability.
                instructions[i] = new AbsentFieldPlan(sf.getKind(), sf.isNullable());
            }
        }

        // The argument array has one slot per constructor parameter; slots no writer field maps to
        // stay at their default.
        return new ConstructorPlan(cons, params.length, instructions);
    }

}

package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ArgFieldPlan;
import io.moderne.serialization.v3.BlockDecompressor;
import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.ConstructorPlan;
import io.moderne.serialization.v3.ConstructorTable;
import io.moderne.serialization.v3.FieldCodec;
import io.moderne.serialization.v3.FieldPlan;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Tree;

/**
 * TreeReader that reads nodes using constructor plans from {@link ConstructorTable}
 * and the generic {@link FieldCodec}, invoking constructors directly.
 *
 * <p>Tags without a plan in {@link ConstructorTable} fall through
 * to the base {@link TreeReader}.</p>
 */
public final class ResolvedTypeReader extends TreeReader {
    private final ConstructorTable resolvedTypes;
    private final ReaderCallbacks callbacks;

    public ResolvedTypeReader(ByteReader in, TypeTableReader typeTable,
                               @Nullable MarkerTable markerTable,
                               boolean lazy, boolean zeroCopy,
                               @Nullable BlockDecompressor blockDecompressor,
                               ConstructorTable resolvedTypes) {
        super(in, typeTable, markerTable, false, false, null);
        this.resolvedTypes = resolvedTypes;
        this.callbacks = new ReaderCallbacks(this);
    }

    @Override
    final @Nullable Tree readByTag(int tag, int subtreeSize) {
        ConstructorPlan resolved;
        // Tags that have a constructor plan are built here by calling the constructor through
        // reflection. Every other tag goes to the base reader.
        if ((resolved = resolvedTypes.lookup(tag)) != null) {
            return readResolved(resolved, subtreeSize);
        }
        // Fall through to super for types not in constructor registry
        return super.readByTag(tag, subtreeSize);
    }

    /**
     * Fields are consumed in the order the plan lists them, which must match the wire order. A
     * field that is neither read nor skipped would shift every later read.
     */
    private @Nullable Tree readResolved(ConstructorPlan resolved, int subtreeSize) {
        int start = input.getPosition();
        Object[] args = new Object[resolved.argCount];

        for (FieldPlan field : resolved.instructions) {
            if (field instanceof ArgFieldPlan arg) {
                // A nullable field is preceded by a presence flag. When the flag is false, no
                // value follows and the argument stays null.
                args[arg.argIndex] = arg.nullable && !input.readFlag() ? null :
                        FieldCodec.readValue(arg.kind, input, arg.paramType, arg.genericParamType, callbacks, null);
            } else {
                // not a constructor argument — skip the value
                if (!field.nullable || input.readFlag()) {
                    // Fields the constructor does not take are still consumed, so the following
                    // fields stay aligned. A nullable field with a false flag has no value to
                    // skip.
                    FieldCodec.skipValue(field.kind, input, callbacks, null);
                }
            }
        }

        // Jumps to the recorded end of the subtree, so any trailing bytes the plan did not cover
        // are passed over. For example, start 100 and subtreeSize 40 leave the input at 140.
        input.setPosition(start + subtreeSize);

        try {
            // Arguments sit at their argIndex slots, so the slot order must match the
            // constructor's parameter order. Slots that no instruction fills are passed as null.
            return (Tree) resolved.constructor.newInstance(args);
        } catch (Exception e) {
            // Reflective failures are wrapped with the class being built, so the failing node type
            // is visible in the error.
            throw new RuntimeException("Failed to construct " +
                    resolved.constructor.getDeclaringClass().getName(), e);
        }
    }

    /**
     * Infers the fully-qualified Space class name for a padded or container
     * wrapper class by looking at the class's package.
     */
    static String readNullableSpace(Class<?> paddedOrContainerClass) {
        String pkg = paddedOrContainerClass.getPackage().getName();
        // This is a substring test on the package name. Any package containing "java.tree"
        // resolves to the Java Space. Packages that match none of the three names also fall back
        // to it.
        if (pkg.contains("java.tree")) {
            return "org.openrewrite.java.tree.Space";
        } else if (pkg.contains("groovy.tree")) {
            return "org.openrewrite.java.tree.Space";
        } else if (pkg.contains("kotlin.tree")) {
            return "org.openrewrite.java.tree.Space";
        }
        return "org.openrewrite.java.tree.Space";
    }

    /**
     * Returns the {@link Class} underlying a {@link Type}: the class itself, a parameterized
     * type's raw type, or a wildcard's first upper bound resolved the same way.
     * {@code null} for other shapes (generic arrays, type variables, unbounded wildcards).
     */
    static Class<?> rawClass(Type type) {
        Type t = type;
        // Follows wildcard upper bounds until a class or parameterized type is reached. For
        // example, "? extends J" resolves to J and List<X> resolves to List.
        while (!(t instanceof Class<?> c)) {
            if (t instanceof ParameterizedType pt) {
                return (Class<?>) pt.getRawType();
            }
            if (t instanceof WildcardType w) {
                Type[] upper = w.getUpperBounds();
                if (upper.length > 0) {
                    t = upper[0];
                    continue;
                }
            }
            return null;
        }
        return c;
    }

}

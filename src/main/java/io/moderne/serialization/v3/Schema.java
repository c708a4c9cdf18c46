package io.moderne.serialization.v3;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Immutable type metadata: tag, Java class name, and field list.
 * <p>
 * Use {@link #builder()} to construct with a fluent API,
 * or {@link #fromClass(int, Class)} to derive a schema automatically from a Java class.
 *
 */
public final class Schema {

    private final int tag;
    private final String name;
    private final List<SchemaField> fields;
    private final int flags;

    /**
     * Flags are bits in one int that is written to the stream as a varint.
     */
    static final int FLAG_HAS_LEGACY_TAG = 1;
    static final int FLAG_HAS_IDENTITY  = 1 << 1;

    Schema(int tag, String name, List<SchemaField> fields, int flags) {
        this.tag = tag;
        this.name = Objects.requireNonNull(name);
        // The field list is copied, so later changes to the builder's list do not reach the
        // schema.
        this.fields = Collections.unmodifiableList(new ArrayList<>(fields));
        this.flags = flags;
    }

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public List<SchemaField> getFields() {
        return fields;
    }

    private boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean hasIdentity() {
        return hasFlag(FLAG_HAS_IDENTITY);
    }


    public static SchemaBuilder builder() {
        return new SchemaBuilder();
    }

    /**
     * Derive a writer schema from a Java class via reflection.
     * <p>
     * Collects all non-static, non-transient fields (including inherited),
     * resolves the constructor, and maps each constructor parameter to a field,
     * detecting nullability from annotations and field types.
     *
     * @return the schema, or {@code null} if no suitable constructor is found
     */
    public static Schema fromClass(int tag, Class<?> cls) {
        Constructor<?> cons = findConstructor(cls);
        if (cons == null) {
            return null;
        }

        // Collect all serializable fields (including inherited), first occurrence wins
        Map<String, Field> fieldMap = new LinkedHashMap<>();
        Class<?> start = cls;
        while (start != null && start != Object.class) {
            for (Field f : start.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                    fieldMap.putIfAbsent(f.getName(), f);
                }
            }
            start = start.getSuperclass();
        }

        int flags = 0;
        // Classes annotated with @JsonIdentityInfo carry identity
        for (Annotation ann : cls.getAnnotations()) {
            // Annotations are matched by simple name, so any annotation called JsonIdentityInfo
            // sets the identity flag, whatever its package.
            if (ann.annotationType().getSimpleName().equals("JsonIdentityInfo")) {
                flags |= FLAG_HAS_IDENTITY;
                break;
            }
        }

        SchemaBuilder builder = new SchemaBuilder()
                .setTag(tag)
                .setName(cls.getName())
                .setFlags(flags);

        // Map constructor parameters to schema fields with FieldKind
        Parameter[] params = cons.getParameters();
        // Fields follow constructor parameter order, not field declaration order, so the schema
        // lines up with construction.
        for (Parameter param : params) {
            Field field = fieldMap.get(param.getName());
            if (field != null) {
                FieldKind kind = FieldKind.fromJavaType(field.getType(), field.getGenericType());
                boolean nullable = false;
                for (Annotation ann : field.getAnnotations()) {
                    // Any annotation whose simple name is Nullable counts, whatever its package.
                    if (ann.annotationType().getSimpleName().equals("Nullable")) {
                        nullable = true;
                        break;
                    }
                }
                // Also check type-use annotations on the field's type
                if (!nullable) {
                    for (Annotation ann : field.getAnnotatedType().getAnnotations()) {
                        if (ann.annotationType().getSimpleName().equals("Nullable")) {
                            nullable = true;
                            break;
                        }
                    }
                }
                // Boxed Integer, Long, Boolean and padded/container types are always nullable
                if (!nullable) {
                    Class<?> ft = field.getType();
                    // Boxed types can hold null, so they are marked nullable; a primitive field
                    // never is.
                    if (ft == Integer.class || ft == Long.class || ft == Boolean.class) {
                        nullable = true;
                    } else {
                        String tn = ft.getName();
                        // Padded or container types, excluding java.util containers.
                        if (tn.contains("RightPadded") || tn.contains("LeftPadded")
                                || (tn.contains("Container") && !tn.contains("java.util"))) {
                            nullable = true;
                        }
                    }
                }
                // Also check the constructor parameter
                if (!nullable) {
                    nullable = isNullableParam(param);
                }
                builder.addField(field.getName(), kind, nullable);
            } else {
                // No backing field — parameter has its own type and annotations
                FieldKind kind = FieldKind.fromJavaType(param.getType(), param.getParameterizedType());
                boolean nullable = isNullableParam(param);
                builder.addField(param.getName(), kind, nullable);
            }
        }

        return builder.build();
    }

    static Constructor<?> findConstructor(Class<?> cls) {
        String clsName = cls.getName();
        // Platform classes are never built by constructor; a null here makes fromClass and
        // buildPlan give up.
        if (clsName.startsWith("java.") || clsName.startsWith("javax.") || clsName.startsWith("jdk.")) {
            return null;
        }
        Constructor<?>[] constructors = cls.getDeclaredConstructors();
        Constructor<?> best = null;
        for (Constructor<?> c : constructors) {
            // Synthetic constructors are left out, as are those taking weak references or
            // anonymous or local class types.
            if (c.isSynthetic()) continue;
            boolean unsupported = false;
            for (Parameter p : c.getParameters()) {
                if (p.getType() == WeakReference.class ||
                        p.getType().isAnonymousClass() ||
                        p.getType().isLocalClass()) {
                    unsupported = true;
                    break;
                }
            }
            // The constructor with the most parameters wins; on a tie the first one found stays.
            if (!unsupported && (best == null || c.getParameterCount() > best.getParameterCount())) {
                best = c;
            }
        }
        return best;
    }

    private static boolean isNullableParam(Parameter param) {
        // Parameter annotations whose simple name is Nullable
        for (Annotation ann : param.getAnnotations()) {
            if (ann.annotationType().getSimpleName().equals("Nullable")) {
                return true;
            }
        }
        // Boxed Integer, Long and Boolean are always nullable
        Class<?> type = param.getType();
        if (type == Integer.class || type == Long.class || type == Boolean.class) {
            return true;
        }
        // Padded/Container types
        String tn = type.getName();
        if (tn.contains("RightPadded") || tn.contains("LeftPadded")
                || (tn.contains("Container") && !tn.contains("java.util"))) {
            return true;
        }
        // Also check type-use annotations on the parameter's type
        for (Annotation ann : param.getAnnotatedType().getAnnotations()) {
            if (ann.annotationType().getSimpleName().equals("Nullable")) return true;
        }
        return false;
    }

    /**
     * Serialize a list of schemas.
     */
    public static void writeAll(List<Schema> schemas, DataWriter out) {
        // Layout per schema: tag, name, flags, field count, then name, kind ordinal and flags for
        // each field. Reordering FieldKind constants changes what the ordinals mean.
        out.writeSignedVarInt(schemas.size());
        for (Schema s : schemas) {
            out.writeSignedVarInt(s.tag);
            out.writeString(s.name);
            out.writeVarInt(s.flags);
            out.writeSignedVarInt(s.fields.size());
            for (SchemaField f : s.fields) {
                out.writeString(f.name);
                out.writeVarInt(f.kind.ordinal());
                out.writeVarInt(f.flags);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Schema)) return false;
        Schema schema = (Schema) o;
        // Flags are left out, so two schemas that differ only in flags are equal.
        return tag == schema.tag && name.equals(schema.name) && fields.equals(schema.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, name, fields);
    }
}

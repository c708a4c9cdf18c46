package io.moderne.serialization;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

/**
 * The canonical type instances known so far, grouped by kind and names, shared by the visitors
 * that de-duplicate types.
 * <p>
 * Each group is identity-based, because JavaType overrides equals without hashCode and distinct
 * variants with the same name must coexist, and keeps insertion order, because a shallow class
 * takes the first full class of its group. Shallow classes share their full class's group.
 */
public final class JavaTypeVariants {
    private final Map<String, Set<JavaType>> variants = new HashMap<>();

    /**
     * The live, mutable group of the type's kind and name.
     */
    public Set<JavaType> variantsOf(JavaType type) {
        return variants.computeIfAbsent(key(type), k -> new IdentitySet());
    }

    /**
     * The kind and name of the type and the names of its parts, all of which the de-duplicator
     * requires to be equal for a match; so a group holds only types that may match, and wrong
     * candidates are not tried first.
     */
    private static String key(JavaType type) {
        Class<?> kind = type instanceof JavaType.Class ? JavaType.Class.class : type.getClass();
        StringBuilder key = new StringBuilder(kind.getName()).append(':');
        if (type instanceof JavaType.Parameterized) {
            key.append(name(type));
            ((JavaType.Parameterized) type).getTypeParameters().forEach(t -> key.append(',').append(name(t)));
        } else if (type instanceof JavaType.GenericTypeVariable) {
            JavaType.GenericTypeVariable variable = (JavaType.GenericTypeVariable) type;
            key.append(variable.getName()).append(variable.getVariance());
            variable.getBounds().forEach(t -> key.append(',').append(name(t)));
        } else if (type instanceof JavaType.Method) {
            key.append(name(type));
            ((JavaType.Method) type).getParameterTypes().forEach(t -> key.append(',').append(name(t)));
        } else if (type instanceof JavaType.Variable) {
            key.append(name(((JavaType.Variable) type).getOwner())).append('.').append(name(type));
        } else {
            key.append(name(type));
        }
        return key.toString();
    }

    /**
     * A name that does not look into the type's parts, except an array's element type.
     */
    private static String name(@Nullable JavaType type) {
        if (type instanceof JavaType.FullyQualified) {
            return ((JavaType.FullyQualified) type).getFullyQualifiedName();
        } else if (type instanceof JavaType.GenericTypeVariable) {
            return ((JavaType.GenericTypeVariable) type).getName();
        } else if (type instanceof JavaType.Method) {
            JavaType.Method method = (JavaType.Method) type;
            return name(method.getDeclaringType()) + "#" + method.getName();
        } else if (type instanceof JavaType.Variable) {
            return ((JavaType.Variable) type).getName();
        } else if (type instanceof JavaType.Primitive) {
            return ((JavaType.Primitive) type).getKeyword();
        } else if (type instanceof JavaType.Array) {
            return name(((JavaType.Array) type).getElemType()) + "[]";
        }
        return type == null ? "" : type.getClass().getSimpleName();
    }

    /**
     * An insertion-ordered set that compares its members by identity.
     */
    private static final class IdentitySet extends AbstractSet<JavaType> {
        private final List<JavaType> order = new ArrayList<>();
        private final Set<JavaType> members = Collections.newSetFromMap(new IdentityHashMap<>());

        @Override
        public boolean add(JavaType type) {
            return members.add(type) && order.add(type);
        }

        @Override
        public boolean contains(Object o) {
            return members.contains(o);
        }

        @Override
        public Iterator<JavaType> iterator() {
            return Collections.unmodifiableList(order).iterator();
        }

        @Override
        public int size() {
            return order.size();
        }
    }
}

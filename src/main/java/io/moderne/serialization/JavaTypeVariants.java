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

import org.openrewrite.java.tree.JavaType;

/**
 * The canonical type instances known so far, grouped by kind and name, shared by the visitors that
 * de-duplicate types.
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

    private static String key(JavaType type) {
        Class<?> kind = type instanceof JavaType.Class ? JavaType.Class.class : type.getClass();
        String name;
        if (type instanceof JavaType.FullyQualified) {
            name = ((JavaType.FullyQualified) type).getFullyQualifiedName();
        } else if (type instanceof JavaType.Method) {
            JavaType.Method method = (JavaType.Method) type;
            name = (method.getDeclaringType() == null ? "" : method.getDeclaringType().getFullyQualifiedName()) + "#" + method.getName();
        } else if (type instanceof JavaType.Variable) {
            name = ((JavaType.Variable) type).getName();
        } else if (type instanceof JavaType.GenericTypeVariable) {
            name = ((JavaType.GenericTypeVariable) type).getName();
        } else if (type instanceof JavaType.Primitive) {
            name = ((JavaType.Primitive) type).getKeyword();
        } else if (type instanceof JavaType.Array && ((JavaType.Array) type).getElemType() != null) {
            name = key(((JavaType.Array) type).getElemType());
        } else {
            name = "";
        }
        return kind.getName() + ":" + name;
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

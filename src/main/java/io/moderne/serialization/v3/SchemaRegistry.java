package io.moderne.serialization.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * Schemas by tag, in registration order. Classes without a tag of their own get negative tags
 * from {@link #getOrCreate(Class)}: -1, -2 and so on, below any negative tag already registered.
 */
public final class SchemaRegistry {
    private final Map<Integer, Schema> byTag = new LinkedHashMap<>();
    private final Map<String, Schema> byName = new HashMap<>();

    public static SchemaRegistry fromSchemas(List<Schema> schemas) {
        SchemaRegistry registry = new SchemaRegistry();
        registry.registerAll(schemas);
        return registry;
    }

    /** A schema replaces the one registered under the same tag. */
    public synchronized void registerAll(List<Schema> schemas) {
        for (Schema schema : schemas) {
            Schema old = byTag.put(schema.getTag(), schema);
            if (old != null) {
                byName.remove(old.getName());
            }
            byName.put(schema.getName(), schema);
        }
    }

    public synchronized List<Schema> list() {
        return new ArrayList<>(byTag.values());
    }

    public synchronized @Nullable Schema findByTag(int tag) {
        return byTag.get(tag);
    }

    /** The schema of {@code cls}, derived and registered under a new negative tag when absent. */
    public synchronized @Nullable Schema getOrCreate(Class<?> cls) {
        Schema schema = byName.get(cls.getName());
        if (schema != null) {
            return schema;
        }
        int tag = -1;
        for (int t : byTag.keySet()) {
            tag = Math.min(tag, t - 1);
        }
        schema = Schema.fromClass(tag, cls);
        if (schema != null) {
            byTag.put(tag, schema);
            byName.put(schema.getName(), schema);
        }
        return schema;
    }
}

package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * The schemas of the tree node classes, one per {@link TreeTypes} tag, derived from each class.
 * Every store starts from them; a reader compares a store's stored schemas against them.
 */
public final class BaseSchemas {
    private BaseSchemas() {
    }

    public static List<Schema> getSchemas() {
        List<Schema> schemas = new ArrayList<>();
        for (int tag = 0; tag <= 20011; tag++) {
            Class<?> cls = TreeTypes.classOf(tag);
            Schema schema = cls == null ? null : Schema.fromClass(tag, cls);
            if (schema != null) {
                schemas.add(schema);
            }
        }
        return schemas;
    }
}

package io.moderne.serialization.v3.reader;

import java.util.HashMap;
import java.util.Map;

/**
 * Per space class, the spaces without comments that one TreeReader has built, interned by their
 * prefix (TreeReader.readSpace).
 */
final class ChildReader {
    private final Map<Class<?>, Map<String, Object>> spacesByClass = new HashMap<>();

    ChildReader(TreeReader reader) {
    }

    Map<String, Object> get(Class<?> spaceClass) {
        return spacesByClass.computeIfAbsent(spaceClass, c -> new HashMap<>());
    }
}

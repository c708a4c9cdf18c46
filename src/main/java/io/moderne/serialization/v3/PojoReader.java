package io.moderne.serialization.v3;

import io.moderne.serialization.v3.reader.ReaderContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

/**
 * Reads POJOs, tagged map values and marker references from the stream,
 * tracking back-references to POJOs whose schema has identity.
 */
public final class PojoReader implements ByteValueReader {

    /**
     * Shared across all readers and threads, keyed by string. An empty Optional caches a failed
     * constructor lookup so it is not retried.
     */
    private static final ConcurrentHashMap<String, Optional<ConstructorInfo>> constructorCache =
            new ConcurrentHashMap<>();

    private final ClassSchema schemas_unused_guard = null;
}

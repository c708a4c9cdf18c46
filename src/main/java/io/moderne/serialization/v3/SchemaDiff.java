package io.moderne.serialization.v3;

import java.util.Collections;
import java.util.Set;

/**
 * Result of comparing writer schemas against reader schemas.
 * <p>
 * Produced by {@link SchemaComparer#diffSchemas}. Tags present only in the writer are ignored.
 */
public final class SchemaDiff {
    /**
     * Shared instance for when no schemas were compared.
     */
    private static final SchemaDiff EMPTY = new SchemaDiff(Collections.emptySet(), Collections.emptySet());
    private final Set<Integer> compiledTags;
    private final Set<Integer> resolvingTags;

    SchemaDiff(Set<Integer> compiledTags, Set<Integer> resolvingTags) {
        // Wrapping stops callers from editing the sets, but changes to the sets passed in still
        // show through.
        this.compiledTags = Collections.unmodifiableSet(compiledTags);
        this.resolvingTags = Collections.unmodifiableSet(resolvingTags);
    }

    public static SchemaDiff empty() { return EMPTY; }


    /** Tags whose reader fields do not match the writer's by name and FieldKind at every position. */
    public Set<Integer> getResolvingTags() {
        return resolvingTags;
    }

}

/*
 * Replaces each type met while walking a Java tree with the canonical instance that a
 * TypeDeduplicator picks from the shared variants registry, and does the same for the classpath
 * entries of a JavaSourceSet marker; other markers pass through unchanged. Resolutions stay cached
 * across trees until resetCaches is called.
 */
package io.moderne.serialization.b;

import io.moderne.serialization.JavaTypeVariants;

import java.util.List;

import org.jspecify.annotations.Nullable;
import org.openrewrite.internal.ListUtils;
import org.openrewrite.java.JavaVisitor;
import org.openrewrite.java.marker.JavaSourceSet;
import org.openrewrite.java.tree.JavaType;
import org.openrewrite.marker.Marker;

public final class DeduplicatingVisitor extends JavaVisitor<Integer> {
    private final TypeDeduplicator deduplicator;

    public DeduplicatingVisitor(JavaTypeVariants variants) {
        this.deduplicator = new TypeDeduplicator(variants);
    }

    /**
     * Empties the deduplicator's resolved and in-progress maps; the variants registry itself is
     * kept.
     */
    public void resetCaches() {
        deduplicator.clearCaches();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <M extends Marker> M visitMarker(Marker marker, Integer p) {
        if(marker instanceof JavaSourceSet) {
            JavaSourceSet javaSourceSet = (JavaSourceSet) marker;
            // Each entry is canonicalized with the same deduplicator as the tree's types, so
            // classpath and tree share instances.
            List<JavaType.FullyQualified> classpath = ListUtils.map(javaSourceSet.getClasspath(), fq -> (JavaType.FullyQualified) deduplicator.visit(fq, 0));
            return (M) javaSourceSet.withClasspath(classpath);
        }
        return (M) marker;
    }

    @Override
    public @Nullable JavaType visitType(@Nullable JavaType javaType, Integer p) {
        return deduplicator.visit(javaType, 0);
    }
}

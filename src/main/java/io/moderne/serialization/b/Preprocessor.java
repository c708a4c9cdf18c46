/*
 * Prepares source files for serialization in up to three passes over the list, each run through
 * safeMap with the same error label. The first pass applies a SourceFileVisitor. The second
 * deduplicates the POM held in the MavenResolutionResult marker of XML documents. The third, run
 * only when type variants are configured, applies the operator from createPreprocessor. That
 * operator builds its visitors once and reuses them for every file, so their caches span the whole
 * list.
 */
package io.moderne.serialization.b;

import io.moderne.serialization.JavaTypeVariants;
import io.moderne.serialization.LstFormatVersion;

import java.util.List;
import java.util.Optional;
import java.util.function.UnaryOperator;

import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.Nullable;
import org.openrewrite.SourceFile;
import org.openrewrite.groovy.tree.G;
import org.openrewrite.java.tree.J;
import org.openrewrite.maven.tree.MavenResolutionResult;
import org.openrewrite.xml.tree.Xml;

import static io.moderne.serialization.store.SafeListMapper.safeMap;

@RequiredArgsConstructor
public final class Preprocessor {
    private final @Nullable JavaTypeVariants typeVariants;
    private final LstFormatVersion lstFormat;

    public List<SourceFile> preprocess(List<SourceFile> sources) {
        SourceFileVisitor visitor = new SourceFileVisitor();
        sources = safeMap("Unable to preprocess", sources, sf -> (SourceFile) visitor.visitNonNull(sf, 0));
        sources = safeMap("Unable to preprocess", sources, sf -> {
            // Deduplicate the POM of the Maven resolution result
            if (sf instanceof Xml.Document) {
                Optional<MavenResolutionResult> maybeMrr = sf.getMarkers().findFirst(MavenResolutionResult.class);
                if (maybeMrr.isPresent()) {
                    sf = sf.withMarkers(sf.getMarkers().computeByType(maybeMrr.get(),
                            (before, it) -> it.withPom(it.getPom().deduplicate())));
                }
            }
            return sf;
        });
        // With no variants, createPreprocessor would return identity anyway, so the third mapping
        // pass is skipped.
        return typeVariants == null ? sources : safeMap("Unable to preprocess", sources, createPreprocessor());
    }

    public UnaryOperator<SourceFile> createPreprocessor() {
        if (typeVariants == null) {
            return UnaryOperator.identity();
        }

        JavaTreeVisitor sourceVisitor = new JavaTreeVisitor();
        DeduplicatingVisitor javaPreprocessor = new DeduplicatingVisitor(typeVariants);
        // Separate instances keep Groovy and Java resolution caches apart while both use the same
        // variants registry.
        DeduplicatingVisitor groovyPreprocessor = new DeduplicatingVisitor(typeVariants);

        return sourceFile -> {
            try {
                if (sourceFile instanceof J) {
                    sourceFile = (SourceFile) sourceVisitor.visit(sourceFile, 0);
                } else {
                    // Files that are not J trees have only their markers run through
                    // JavaTreeVisitor.
                    sourceFile = sourceFile.withMarkers(sourceVisitor.visitMarkers(sourceFile.getMarkers(), 0));
                }
                // Tested before J, so Groovy sources go to the Groovy instance.
                if (sourceFile instanceof G) {
                    return (SourceFile) groovyPreprocessor.visit(sourceFile, 0);
                } else if (sourceFile instanceof J) {
                    return (SourceFile) javaPreprocessor.visit(sourceFile, 0);
                }
                // Other files get a fresh visitor on each call, so their markers share the
                // variants registry but no cached resolutions.
                return sourceFile.withMarkers(new DeduplicatingVisitor(typeVariants).visitMarkers(sourceFile.getMarkers(), 0));
            } catch (Throwable t) {
                // Catches Throwable, so Errors are wrapped too, and adds the file's path and class
                // name to the message.
                throw new IllegalStateException("Unable to preprocess " + sourceFile.getSourcePath() + " (source file type is " + sourceFile.getClass().getSimpleName() + ")", t);
            }
        };
    }
}

/*
 * Tests type deduplication before writing. The first test preprocesses two Java sources, each
 * parsed by its own parser, then walks each result's type graph with collectMethods and checks
 * every isAnnotationPresent method it finds, so no type was swapped for a mismatched candidate.
 * The second test visits an unbounded type variable and then one bounded only by Object, and
 * expects both later visits to return the first. collectMethods tracks visited types by identity,
 * so cyclic type graphs end and equal but separate objects are each inspected.
 */
package io.moderne.serialization.b;

import io.moderne.serialization.JavaTypeVariants;
import io.moderne.serialization.LstFormatVersion;
import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.Test;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.SourceFile;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

class PreprocessorTest {

    @Test
    void aFailedComparisonRewritesNoType() {
        // One parser per source, so the second source's types are compared against the first's.
        List<SourceFile> sources = Stream.of("a", "b")
                .map(pkg -> "package " + pkg + ";\nimport java.util.*;\nclass A { Map<String, List<Integer>> m = new HashMap<>(); }\n")
                .map(source -> JavaParser.fromJavaVersion().build().parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow())
                .collect(Collectors.toList());

        // V2 preprocessing of both sources with the same JavaTypeVariants.
        List<SourceFile> preprocessed = new Preprocessor(new JavaTypeVariants(), LstFormatVersion.V2).preprocess(sources);

        // Class<?> and Class<? extends Annotation> are candidates for each other; neither may
        // take the other's place in any source.
        for (SourceFile sf : preprocessed) {
            List<JavaType.Method> found = new ArrayList<>();
            // An identity set, so equal but distinct type objects are each visited, while a cycle
            // through the same object is not followed twice.
            collectMethods(fieldType(sf), "isAnnotationPresent", Collections.newSetFromMap(new IdentityHashMap<>()), found);
            // Makes sure the walk reached the method, so the loop below does check something.
            assertFalse(found.isEmpty());
            for (JavaType.Method method : found) {
                // The message is the method's own text, which names the method when the check
                // fails.
                assertEquals("java.lang.Class<Generic{? extends java.lang.annotation.Annotation}>",
                        method.getParameterTypes().get(0).toString(), method.toString());
            }
        }
    }

    @Test
    void aTypeVariableBoundedOnlyByObjectResolvesToItsUnboundedVariantEachTime() {
        TypeDeduplicator deduplicator = new TypeDeduplicator(new JavaTypeVariants());
        // Visiting the unbounded variable first makes it the variant later visits must return.
        JavaType unbounded = deduplicator.visit(new JavaType.GenericTypeVariable(null, "T", JavaType.GenericTypeVariable.Variance.INVARIANT, null), 0);
        JavaType boundedByObject = new JavaType.GenericTypeVariable(null, "T", JavaType.GenericTypeVariable.Variance.INVARIANT,
                List.of(JavaType.ShallowClass.build("java.lang.Object")));

        // The second identical visit checks that the result is stable and not a new variant
        // created on the second call.
        assertSame(unbounded, deduplicator.visit(boundedByObject, 0));
        assertSame(unbounded, deduplicator.visit(boundedByObject, 0));
    }

    /**
     * The methods of the given name reachable through type parameters, supertypes, interfaces and
     * the types of methods.
     */
    private static void collectMethods(@Nullable JavaType type, String name, Set<JavaType> seen, List<JavaType.Method> found) {
        // Null stops the walk; seen.add is false for an object already visited, which ends cycles
        // such as a class whose methods return that class.
        if (type == null || !seen.add(type)) {
            return;
        }
        // Neighbours are gathered first and then visited depth first; other kinds of type add none
        // and end the walk there.
        List<JavaType> next = new ArrayList<>();
        if (type instanceof JavaType.Parameterized) {
            next.add(((JavaType.Parameterized) type).getType());
            next.addAll(((JavaType.Parameterized) type).getTypeParameters());
        } else if (type instanceof JavaType.Class) {
            next.add(((JavaType.Class) type).getSupertype());
            next.addAll(((JavaType.Class) type).getInterfaces());
            next.addAll(((JavaType.Class) type).getMethods());
        } else if (type instanceof JavaType.Method) {
            JavaType.Method method = (JavaType.Method) type;
            if (method.getName().equals(name)) {
                found.add(method);
            }
            next.addAll(method.getParameterTypes());
            next.add(method.getReturnType());
        }
        next.forEach(t -> collectMethods(t, name, seen, found));
    }

    /**
     * Takes the first statement of the first class, which in both test sources is the Map field m.
     */
    private static JavaType fieldType(SourceFile sourceFile) {
        J.ClassDeclaration classDeclaration = ((J.CompilationUnit) sourceFile).getClasses().get(0);
        return ((J.VariableDeclarations) classDeclaration.getBody().getStatements().get(0)).getType();
    }
}

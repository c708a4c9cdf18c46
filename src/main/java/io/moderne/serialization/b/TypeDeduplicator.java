package io.moderne.serialization.b;

import io.moderne.serialization.JavaTypeVariants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.UnsafeJavaTypeVisitor;
import org.openrewrite.java.tree.JavaType;

/**
 * Maps each visited type to one canonical instance taken from the shared variants, reusing an
 * existing variant whose structure matches or registering the newly visited type as a new variant.
 */
@RequiredArgsConstructor
final class TypeDeduplicator extends UnsafeJavaTypeVisitor<Integer> {
    private static final Comparator<JavaType.FullyQualified> fqnComparator = Comparator.comparing(JavaType.FullyQualified::getFullyQualifiedName);
    /**
     * Keyed by identity, not equals, so structurally equal but distinct instances are tracked
     * separately.
     */
    private final Map<JavaType, JavaType> resolved = new IdentityHashMap<>();

    /**
     * Cycle guard for {@link #visit}. While a type is being resolved it maps to the type it is
     * currently compared against (or to itself while the base class visits it), and a nested
     * {@code visit} call for that type returns the mapped type instead of recursing again.
     */
    private final Map<JavaType, JavaType> inProgress = new IdentityHashMap<>();

    /**
     * How many variant comparisons are in flight; a type visited inside one that matches no
     * variant is a mismatch and is returned unregistered.
     */
    private int comparisons;

    private final JavaTypeVariants variants;

    /**
     * Both maps hold references to visited types; clearing lets one instance be reused across
     * trees without keeping earlier types alive.
     */
    void clearCaches() {
        resolved.clear();
        inProgress.clear();
    }

    @Override
    public @Nullable JavaType visit(@Nullable JavaType javaType, Integer integer) {
        if (javaType == null) {
            return null;
        }

        JavaType alreadyResolved = resolved.get(javaType);
        if (alreadyResolved != null) {
            return alreadyResolved;
        }

        JavaType inFlight = inProgress.get(javaType);
        if (inFlight != null) {
            return inFlight;
        }

        // Annotations are not matched against variants; only the wrapped type is
        // canonicalized through the standard path.
        if (javaType instanceof JavaType.Annotation) {
            JavaType.Annotation annot = (JavaType.Annotation) javaType;
            JavaType.FullyQualified newType = (JavaType.FullyQualified) visit(annot.getType(), integer);
            // The original annotation is kept when its type resolves to the same instance, so
            // no new object is created.
            JavaType.Annotation result = newType == annot.getType() ? annot : annot.withType(newType);
            resolved.put(javaType, result);
            return result;
        }

        // A type variable whose only bound is `java.lang.Object` is replaced by an invariant
        // type variable of the same name without bounds, which is then resolved in its place.
        // The nested visit checks `resolved` and the variants for the rewritten form.
        if (javaType instanceof JavaType.GenericTypeVariable) {
            JavaType.GenericTypeVariable gtv = (JavaType.GenericTypeVariable) javaType;
            if (gtv.getBounds().size() == 1 && gtv.getBounds().get(0) instanceof JavaType.FullyQualified &&
                "java.lang.Object".equals(((JavaType.FullyQualified) gtv.getBounds().get(0)).getFullyQualifiedName())) {
                JavaType synthesized = new JavaType.GenericTypeVariable(null, gtv.getName(),
                    JavaType.GenericTypeVariable.Variance.INVARIANT, null);
                // The original type variable is cached against the canonical result of the
                // bound-less form, so later visits of it skip this rewrite.
                JavaType result = visit(synthesized, integer);
                if (result != synthesized || comparisons == 0) {
                    resolved.put(javaType, result);
                }
                return result;
            }
        }

        Set<JavaType> variantSet = variants.variantsOf(javaType);
        // A shallow class is replaced by the first full, non-shallow class among its variants,
        // skipping the structural comparison.
        if (javaType instanceof JavaType.ShallowClass) {
            for (JavaType variant : variantSet) {
                if (variant instanceof JavaType.Class && !(variant instanceof JavaType.ShallowClass)) {
                    resolved.put(javaType, variant);
                    return variant;
                }
            }
        }

        // Iterates over a copy because nested visits can add resolved types to this same variant
        // set.
        for (JavaType variant : new ArrayList<>(variantSet)) {
            // Map `javaType` to this variant while it is evaluated. If the checks below
            // recursively reach `javaType` again (cycle), the nested `visit(...)` call returns
            // the variant, which breaks the cycle. The entry is removed once the variant has
            // been evaluated.
            inProgress.put(javaType, variant);
            comparisons++;
            // Types match if they are the same instance, or one class is assignable from the other
            // and the kind-specific fields agree; kinds not listed below match on class alone.
            boolean sameType = javaType == variant ||
                (((javaType.getClass().isAssignableFrom(variant.getClass())) ||
                  (variant.getClass().isAssignableFrom(javaType.getClass()))) &&
                 (javaType instanceof JavaType.Class ? (
                     ((JavaType.Class) javaType).getFlagsBitMap() == ((JavaType.Class) variant).getFlagsBitMap() &&
                     ((JavaType.Class) javaType).getFullyQualifiedName().equals(((JavaType.Class) variant).getFullyQualifiedName()) &&
                     ((JavaType.Class) javaType).getKind() == ((JavaType.Class) variant).getKind() &&
                     sameOwningClass(((JavaType.Class) javaType).getOwningClass(), ((JavaType.Class) variant).getOwningClass()) &&
                     sameType(((JavaType.Class) javaType).getSupertype(), ((JavaType.Class) variant).getSupertype()) &&
                     sameTypeList(((JavaType.Class) javaType).getInterfaces(), ((JavaType.Class) variant).getInterfaces()) &&
                     sameTypeList(((JavaType.Class) javaType).getMethods(), ((JavaType.Class) variant).getMethods()) &&
                     sameTypeList(((JavaType.Class) javaType).getMembers(), ((JavaType.Class) variant).getMembers()) &&
                     sameAnnotations(((JavaType.Class) javaType).getAnnotations(), ((JavaType.Class) variant).getAnnotations()) &&
                     sameTypeList(((JavaType.Class) javaType).getTypeParameters(), ((JavaType.Class) variant).getTypeParameters())
                 ) :
                 javaType instanceof JavaType.Parameterized ? (
                     sameType(((JavaType.Parameterized) javaType).getType(), ((JavaType.Parameterized) variant).getType()) &&
                     sameTypeList(((JavaType.Parameterized) javaType).getTypeParameters(), ((JavaType.Parameterized) variant).getTypeParameters())
                 ) :
                 javaType instanceof JavaType.Array ? (
                     sameType(((JavaType.Array) javaType).getElemType(), ((JavaType.Array) variant).getElemType()) &&
                     sameAnnotations(((JavaType.Array) javaType).getAnnotations(), ((JavaType.Array) variant).getAnnotations())
                 ) :
                 javaType instanceof JavaType.GenericTypeVariable ? (
                     ((JavaType.GenericTypeVariable) javaType).getName().equals(((JavaType.GenericTypeVariable) variant).getName()) &&
                     ((JavaType.GenericTypeVariable) javaType).getVariance() == ((JavaType.GenericTypeVariable) variant).getVariance() &&
                     sameTypeList(((JavaType.GenericTypeVariable) javaType).getBounds(), ((JavaType.GenericTypeVariable) variant).getBounds())
                 ) :
                 javaType instanceof JavaType.Method ? (
                     ((JavaType.Method) javaType).getName().equals(((JavaType.Method) variant).getName()) &&
                     // bit 62 of the flags is ignored when comparing methods
                     ((((JavaType.Method) javaType).getFlagsBitMap() & 0xbfffffffffffffffL) ==
                      (((JavaType.Method) variant).getFlagsBitMap() & 0xbfffffffffffffffL)) &&
                     sameAnnotations(((JavaType.Method) javaType).getAnnotations(), ((JavaType.Method) variant).getAnnotations()) &&
                     sameTypeList(((JavaType.Method) javaType).getParameterTypes(), ((JavaType.Method) variant).getParameterTypes()) &&
                     sameType(((JavaType.Method) javaType).getReturnType(), ((JavaType.Method) variant).getReturnType()) &&
                     // thrown exceptions are only compared when both methods declare some
                     ((((JavaType.Method) javaType).getThrownExceptions() == null || ((JavaType.Method) javaType).getThrownExceptions().isEmpty()) ||
                      (((JavaType.Method) variant).getThrownExceptions() == null || ((JavaType.Method) variant).getThrownExceptions().isEmpty()) ||
                                sameTypeList(((JavaType.Method) javaType).getThrownExceptions(), ((JavaType.Method) variant).getThrownExceptions())) &&
                     sameType(((JavaType.Method) javaType).getDeclaringType(), ((JavaType.Method) variant).getDeclaringType())
                 ) :
                 javaType instanceof JavaType.Variable ? (
                     ((JavaType.Variable) javaType).getName().equals(((JavaType.Variable) variant).getName()) &&
                     sameType(((JavaType.Variable) javaType).getOwner(), ((JavaType.Variable) variant).getOwner())
                 ) :
                 javaType instanceof JavaType.MultiCatch ? sameTypeList(((JavaType.MultiCatch) javaType).getThrowableTypes(),
                         ((JavaType.MultiCatch) variant).getThrowableTypes()) :
                 javaType instanceof JavaType.Intersection ? sameTypeList(((JavaType.Intersection) javaType).getBounds(),
                         ((JavaType.Intersection) variant).getBounds()) :
                            true));

            // Removed before the result is used, so a failed variant cannot leave a stale
            // in-flight mapping for the next variant.
            inProgress.remove(javaType);
            comparisons--;

            if (sameType) {
                resolved.put(javaType, variant);
                return variant;
            }
        }

        // No existing canonical matched. Inside a comparison this is a mismatch, and the type is
        // returned unregistered, so a failed comparison adds no variant and rewrites no type.
        if (comparisons > 0) {
            return javaType;
        }
        // Outside comparisons, the default recursive visit builds and registers this type. Mark
        // it in-flight around the call so cyclic variant comparisons encountered inside
        // descendants short-circuit to this in-progress entry rather than re-entering an
        // expensive/looping path.
        inProgress.put(javaType, javaType);
        JavaType resolvedType = super.visit(javaType, integer);
        inProgress.remove(javaType);

        // Adding the result to the variant set lets later equal types resolve to this instance.
        variantSet.add(resolvedType);
        resolved.put(javaType, resolvedType);
        return resolvedType;
    }

    /**
     * Compares by identity against the variant, so the test side must resolve to that exact
     * canonical instance.
     */
    private boolean sameType(@Nullable JavaType test, @Nullable JavaType variant) {
        return visit(test, 0) == variant;
    }

    // Owning classes match when the resolved owner is the variant's owner or has the same fully qualified name.
    private boolean sameOwningClass(@Nullable JavaType test, @Nullable JavaType variant) {
        if (test == null && variant == null) {
            return true;
        }
        if (test == null || variant == null) {
            return false;
        }
        JavaType resolvedTest = visit(test, 0);
        if (resolvedTest == variant) {
            return true;
        }
        // Falls back to the name, so owners that resolve to different instances with the same
        // fully qualified name still match.
        return resolvedTest instanceof JavaType.FullyQualified && variant instanceof JavaType.FullyQualified &&
               ((JavaType.FullyQualified) resolvedTest).getFullyQualifiedName().equals(((JavaType.FullyQualified) variant).getFullyQualifiedName());
    }

    private boolean sameTypeList(@Nullable List<? extends JavaType> test, @Nullable List<? extends JavaType> variant) {
        if (test == null && variant == null) {
            return true;
        }
        if (test == null || variant == null || test.size() != variant.size()) {
            return false;
        }
        for (int i = 0; i < test.size(); i++) {
            // Element order matters; the same types in a different order do not match.
            if (visit(test.get(i), 0) != variant.get(i)) {
                return false;
            }
        }
        return true;
    }

    private boolean sameAnnotations(@Nullable List<? extends JavaType> test, @Nullable List<? extends JavaType> variant) {
        if (test == null && variant == null) {
            return true;
        }
        if (test == null || variant == null || test.size() != variant.size()) {
            return false;
        }
        if (test.isEmpty()) {
            return true;
        }
        // The lists are copied before sorting so the types' own annotation lists stay unchanged.
        List<JavaType.FullyQualified> fqTest = new ArrayList<>((List<? extends JavaType.FullyQualified>) test);
        List<JavaType.FullyQualified> fqVariant = new ArrayList<>((List<? extends JavaType.FullyQualified>) variant);
        // Sorting by name makes the comparison ignore declaration order.
        fqTest.sort(fqnComparator);
        fqVariant.sort(fqnComparator);
        for (int i = 0; i < fqTest.size(); i++) {
            // Compare at the wrapped-class level so `@A(...)` and `A` match, falling back
            // to the fully qualified name when the resolved types differ.
            JavaType.FullyQualified unwrappedTest = unwrapAnnotation(fqTest.get(i));
            JavaType.FullyQualified unwrappedVariant = unwrapAnnotation(fqVariant.get(i));
            JavaType resolvedTest = visit(unwrappedTest, 0);
            if (resolvedTest != unwrappedVariant) {
                if (!unwrappedTest.getFullyQualifiedName().equals(unwrappedVariant.getFullyQualifiedName())) {
                    return false;
                }
            }
        }
        return true;
    }

    private static JavaType.FullyQualified unwrapAnnotation(JavaType.FullyQualified fq) {
        return fq instanceof JavaType.Annotation ? ((JavaType.Annotation) fq).getType() : fq;
    }
}

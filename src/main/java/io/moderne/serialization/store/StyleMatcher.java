package io.moderne.serialization.store;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.openrewrite.SourceFile;
import org.openrewrite.style.NamedStyles;
import org.openrewrite.style.Style;

/**
 * Which stored styles apply to a source, and in which order they are attached.
 * <p>
 * Each style class lives in its language's package ({@code org.openrewrite.java.style},
 * {@code org.openrewrite.yaml.style}, ...), and so does each source type or one of its
 * supertypes ({@code org.openrewrite.java.tree}, ...). A named style applies when one of its
 * styles belongs to a language of the source type, or when all of them belong to none
 * ({@code org.openrewrite.style}).
 */
final class StyleMatcher {
    private StyleMatcher() {
    }

    /**
     * Detected styles come first, so that styles named by the user, attached later, take
     * precedence over them.
     */
    static int precedence(NamedStyles styles) {
        return styles.getClass().getSimpleName().equals("Autodetect") ? 0 : 1;
    }

    static int order(NamedStyles styles) {
        return precedence(styles);
    }

    static boolean matches(NamedStyles styles, Class<? extends SourceFile> sourceFileType, Path sourcePath) {
        Set<String> languages = new HashSet<>();
        collectLanguages(sourceFileType, languages);
        boolean onlyGeneral = true;
        for (Style style : styles.getStyles()) {
            String language = language(style.getClass());
            if (languages.contains(language)) {
                return true;
            }
            onlyGeneral &= "style".equals(language);
        }
        return onlyGeneral;
    }

    private static void collectLanguages(Class<?> type, Set<String> languages) {
        if (type == null || type == Object.class) {
            return;
        }
        languages.add(language(type));
        collectLanguages(type.getSuperclass(), languages);
        for (Class<?> iface : type.getInterfaces()) {
            collectLanguages(iface, languages);
        }
    }

    /** The package segment after {@code org.openrewrite.}, such as {@code java}. */
    private static String language(Class<?> type) {
        String name = type.getName();
        if (!name.startsWith("org.openrewrite.")) {
            return "";
        }
        int end = name.indexOf('.', "org.openrewrite.".length());
        return end < 0 ? "" : name.substring("org.openrewrite.".length(), end);
    }
}

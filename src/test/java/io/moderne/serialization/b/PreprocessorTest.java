package io.moderne.serialization.b;

import io.moderne.serialization.JavaTypeVariants;
import io.moderne.serialization.LstFormatVersion;
import org.junit.jupiter.api.Test;
import org.openrewrite.InMemoryExecutionContext;
import org.openrewrite.SourceFile;
import org.openrewrite.java.JavaParser;
import org.openrewrite.java.tree.J;
import org.openrewrite.java.tree.JavaType;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class PreprocessorTest {

    @Test
    void equalTypesOfTwoSourcesShareOneInstance() {
        // One parser per source, so each source has its own type objects.
        List<SourceFile> sources = Stream.of("class A { java.util.List<String> l; }", "class B { java.util.List<String> l; }")
                .map(source -> JavaParser.fromJavaVersion().build().parse(new InMemoryExecutionContext(), source).findFirst().orElseThrow())
                .collect(Collectors.toList());
        assertNotSame(fieldType(sources.get(0)), fieldType(sources.get(1)));

        List<SourceFile> preprocessed = new Preprocessor(new JavaTypeVariants(), LstFormatVersion.V2).preprocess(sources);

        assertSame(fieldType(preprocessed.get(0)), fieldType(preprocessed.get(1)));
        for (int i = 0; i < sources.size(); i++) {
            assertEquals(sources.get(i).printAll(), preprocessed.get(i).printAll());
        }
    }

    private static JavaType fieldType(SourceFile sourceFile) {
        J.ClassDeclaration classDeclaration = ((J.CompilationUnit) sourceFile).getClasses().get(0);
        return ((J.VariableDeclarations) classDeclaration.getBody().getStatements().get(0)).getType();
    }
}

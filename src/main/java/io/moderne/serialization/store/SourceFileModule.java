/*
 * Registers a Jackson module that writes every Path as its plain string and reads it back with
 * Paths.get. It also installs a creator introspector for trees and comments, which is added when
 * the module is set up on a mapper. When Jackson asks for a default creator of a Tree or Comment
 * class, the introspector answers with that class's public constructor taking the most parameters.
 * For any other class it answers null.
 */
package io.moderne.serialization.store;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector;
import com.fasterxml.jackson.databind.introspect.PotentialCreator;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.jspecify.annotations.Nullable;
import org.openrewrite.Tree;
import org.openrewrite.java.tree.Comment;

/**
 * Lets Jackson rebuild every tree: trees and comments with several constructors and none marked as
 * creator (PlainText, Yaml.Documents, Xml.Document, C#'s CsDocCommentRawComment, ...) are built
 * through their widest public constructor, and paths are written as written, so a relative source path stays relative.
 */
public class SourceFileModule extends SimpleModule {
    public SourceFileModule() {
        super("SourceFileModule");
        addSerializer(Path.class, new StdScalarSerializer<Path>(Path.class) {
            @Override
            public void serialize(Path value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                // Path.toString uses the platform's separator, so the string written is the path
                // as the file system shows it.
                gen.writeString(value.toString());
            }
        });
        addDeserializer(Path.class, new StdScalarDeserializer<Path>(Path.class) {
            @Override
            public Path deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
                // The text is not resolved against any base directory, so the path read back is
                // absolute only if its text was.
                return Paths.get(p.getValueAsString());
            }
        });
    }

    @Override
    public void setupModule(SetupContext context) {
        super.setupModule(context);
        // Inserting rather than appending makes this introspector be asked before those already
        // registered.
        context.insertAnnotationIntrospector(new WidestConstructor(Tree.class, Comment.class));
    }

    /**
     * Picks the widest public constructor of the base type's classes when none is marked as creator.
     */
    static final class WidestConstructor extends NopAnnotationIntrospector {
        private final Class<?>[] baseTypes;

        WidestConstructor(Class<?>... baseTypes) {
            this.baseTypes = baseTypes;
        }

        @Override
        public @Nullable PotentialCreator findDefaultCreator(MapperConfig<?> config, AnnotatedClass valueClass,
                                                             List<PotentialCreator> declaredConstructors,
                                                             List<PotentialCreator> declaredFactories) {
            // Returning null leaves the choice to Jackson's usual rules for any class outside the
            // base types.
            if (Arrays.stream(baseTypes).noneMatch(baseType -> baseType.isAssignableFrom(valueClass.getRawType()))) {
                return null;
            }
            // Non-public constructors are skipped, and among the rest the one with the most
            // parameters wins; on a tie Stream.max keeps the one listed first. With public
            // constructors of 2 and 5 parameters the 5-parameter one is chosen, and with none
            // public the result is null.
            return declaredConstructors.stream()
                    .filter(c -> c.creator().isPublic())
                    .max(Comparator.comparingInt(PotentialCreator::paramCount))
                    .orElse(null);
        }
    }
}

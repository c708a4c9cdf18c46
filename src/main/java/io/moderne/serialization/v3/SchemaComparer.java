package io.moderne.serialization.v3;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes a {@link SchemaDiff} by comparing writer and reader schemas.
 * <p>
 * Schemas are matched by tag number.
 */
public final class SchemaComparer {

    /**
     * Compare writer schemas against reader schemas. Throws {@link TagCollisionException}
     * if a tag names different types in writer and reader.
     *
     * @return diff classifying matching tags as compiled or resolving
     */
    public static SchemaDiff diffSchemas(SchemaRegistry writerSchemas, SchemaRegistry readerSchemas) {
        // A tag lands in at most one set, and only when both sides define it.
        Set<Integer> compiledTags = new HashSet<>();
        Set<Integer> resolvingTags = new HashSet<>();

        for (Schema writerSchema : writerSchemas.list()) {
            Schema readerSchema = readerSchemas.findByTag(writerSchema.getTag());
            if (readerSchema != null) {
                // One tag naming two classes cannot be reconciled, so the whole diff fails instead
                // of reading data into the wrong type.
                if (!readerSchema.getName().equals(writerSchema.getName())) {
                    throw new TagCollisionException(
                            writerSchema.getName(), writerSchema.getTag(),
                            readerSchema.getName());
                }
                // Validation runs before classification, and fieldsMatchByIdentity relies on it.
                validateFieldKinds(readerSchema, writerSchema);
                if (fieldsMatchByIdentity(writerSchema, readerSchema)) {
                    compiledTags.add(writerSchema.getTag());
                } else {
                    resolvingTags.add(writerSchema.getTag());
                }
            }
        }
        return new SchemaDiff(compiledTags, resolvingTags);
    }


    /**
     * Validate that for every reader field that exists in the writer,
     * the field kind (structural role) matches. Throws {@link FieldKindMismatchException}
     * on the first mismatch. Also validates nullable: if a reader field is not nullable,
     * it must be present in the writer (otherwise deserialization cannot populate it).
     */
    private static void validateFieldKinds(Schema reader, Schema writer) {
        // If the writer lists a name twice, the later kind wins.
        Map<String, FieldKind> writerKinds = new HashMap<>();
        for (var wf : writer.getFields()) {
            writerKinds.put(wf.getName(), wf.getKind());
        }
        for (var rf : reader.getFields()) {
            FieldKind writerKind = writerKinds.get(rf.getName());
            // A field only the reader has is allowed only when it is nullable, since no value
            // exists to fill it.
            if (writerKind == null) {
                if (!rf.isNullable()) {
                    throw new MissingFieldException(reader.getName(), rf.getName(), reader.getTag());
                }
            } else if (writerKind != rf.getKind()) {
                throw new FieldKindMismatchException(reader.getName(), rf.getName(), writerKind, rf.getKind());
            }
        }
    }

    /**
     * Return true if the reader's fields are all satisfied by the writer's fields
     * with matching names and FieldKind — every reader field (name + kind) must appear
     * at the same position in the writer, and the reader cannot have more fields than the writer.
     * Assumes {@link #validateFieldKinds} has already been called.
     */
    private static boolean fieldsMatchByIdentity(Schema writer, Schema reader) {
        var writerFields = writer.getFields();
        var readerFields = reader.getFields();
        // A reader with more fields than the writer needs resolution even when its leading fields
        // line up.
        if (readerFields.size() > writerFields.size()) {
            return false;
        }
        // Only the reader's length is compared, so extra trailing writer fields still count as
        // matching. Writer (a, b, c) and reader (a, b) match; reader (b, a) does not.
        for (int i = 0; i < readerFields.size(); i++) {
            var wf = writerFields.get(i);
            var rf = readerFields.get(i);
            // Nullability is not compared, so a flag change alone leaves a tag compiled.
            if (!wf.getName().equals(rf.getName()) || wf.getKind() != rf.getKind()) {
                return false;
            }
        }
        return true;
    }
}

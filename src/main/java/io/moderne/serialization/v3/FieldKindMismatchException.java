/*
 * Unchecked error raised when a field present in both schemas has a different FieldKind in the
 * writer than in the reader.
 */
package io.moderne.serialization.v3;

public final class FieldKindMismatchException extends RuntimeException {
    public FieldKindMismatchException(String type, String field,
                                      FieldKind previousKind, FieldKind newKind) {
        super("Type \"" + type + "\": field \"" + field + "\" has kind "
                + previousKind + " in writer but " + newKind + " in reader");
    }
}

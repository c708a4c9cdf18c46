/*
 * Unchecked error for a non-nullable reader field that the writer schema lacks; the message
 * includes the tag.
 */
package io.moderne.serialization.v3;

public final class MissingFieldException extends RuntimeException {
    public MissingFieldException(String typeName, String fieldName, int tag) {
        super("Type \"" + typeName + "\" (tag " + tag + "): reader field \"" + fieldName
                + "\" is not nullable and absent from writer schema — cannot deserialize");
    }
}

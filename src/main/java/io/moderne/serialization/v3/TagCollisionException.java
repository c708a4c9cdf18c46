/*
 * Unchecked error raised when one tag names a type in the writer and a different type in the
 * reader.
 */
package io.moderne.serialization.v3;

public final class TagCollisionException extends RuntimeException {
    public TagCollisionException(String writerName, int writerTag, String readerName) {
        super("Tag collision: tag " + writerTag + " maps to \"" + writerName +
                "\" in writer but \"" + readerName + "\" in reader");
    }
}

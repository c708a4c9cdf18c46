/*
 * Declares the reads a decoder offers for each field kind. Six core reads have no default and must
 * be supplied. The tree, padded, container and other specialised reads, and the skips that move
 * past a value without building it, default to throwing UnsupportedOperationException. An
 * implementation overrides only the kinds it handles, and a call for any other kind fails with a
 * message naming that kind or method.
 */
package io.moderne.serialization.v3;

import java.lang.reflect.Type;

/**
 * Reads values of the various field kinds.
 * Kinds a reader does not support throw {@link UnsupportedOperationException}.
 */
public interface CodecCallbacks {
    /**
     * The caller passes the class it expects the value to have; this interface does not define how
     * the hint is used.
     */
    Object readAs(Class<?> hint);
    Object readValue();
    Object readRef();
    byte[] readBytes();
    Object readTyped();
    Object readStringValue();
    /**
     * Read defaults name the kind in the message (for example "TREE"), while skip defaults name
     * the method, so the exception shows which capability is absent.
     */
    default Object readTree() { throw new UnsupportedOperationException("TREE"); }
    default Object readTreeList() { throw new UnsupportedOperationException("TREE_LIST"); }
    default Object readFileAttributes() { throw new UnsupportedOperationException("FILE_ATTRIBUTES"); }
    default Object readChecksum() { throw new UnsupportedOperationException("CHECKSUM"); }
    /**
     * The single padded and container reads take a raw Class, while the list variants take a
     * reflect Type so that generic element information survives.
     */
    default Object readRightPadded(Class<?> elementType) { throw new UnsupportedOperationException("RIGHT_PADDED"); }
    default Object readLeftPadded(Class<?> fieldType) { throw new UnsupportedOperationException("LEFT_PADDED"); }
    default Object readContainer(Class<?> fieldType) { throw new UnsupportedOperationException("CONTAINER"); }
    default Object readRightPaddedList(java.lang.reflect.Type fieldType) { throw new UnsupportedOperationException("RIGHT_PADDED_LIST"); }
    default Object readLeftPaddedList(java.lang.reflect.Type fieldType) { throw new UnsupportedOperationException("LEFT_PADDED_LIST"); }
    default Object readIdentifierWithAnnotations() { throw new UnsupportedOperationException("IDENTIFIER_WITH_ANNOTATIONS"); }
    default Object readPropertiesValue() { throw new UnsupportedOperationException("PROPERTIES_VALUE"); }
    default Object readUnicodeEscapeList() { throw new UnsupportedOperationException("UNICODE_ESCAPE_LIST"); }
    // Skip methods — advance the reader past a value without building it.
    default void skipTree() { throw new UnsupportedOperationException("skipTree"); }
    default void skipTreeList() { throw new UnsupportedOperationException("skipTreeList"); }
    /**
     * One method skips both padded and container values, so kind tells the implementation which
     * layout to pass over.
     */
    default void skipPaddedOrContainer(FieldKind kind) { throw new UnsupportedOperationException("skipPaddedOrContainer"); }
    default void skipPaddedList() { throw new UnsupportedOperationException("skipPaddedList"); }

}

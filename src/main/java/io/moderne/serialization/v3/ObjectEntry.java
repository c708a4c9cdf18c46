package io.moderne.serialization.v3;

/**
 * Per-file metadata gathered while writing a store, later flattened into the object table.
 */
final class ObjectEntry {
    String sourcePath;
    String objectKey;
    int rootTag;
    int[] typesInUse;
    int[] usedMethods;
    int[] variables;
    int bodyUncompressedSize;
    int bodyCompressedSize;
}

/*
 * Holds the object-table metadata for one stored source file. The fields are package-private so
 * the store code in this package can fill them; everything outside reads them only through the
 * getters.
 */
package io.moderne.serialization.v3;

public final class ObjectEntry {
    String sourcePath;
    String objectKey;
    int rootTag;
    /**
     * Index arrays into the store's shared type table, taken from the type-table writer's tracking
     * while this file's tree was written.
     */
    int[] typesInUse;
    int[] usedMethods;
    int[] variables;
    int bodyUncompressedSize;
    int bodyCompressedSize;
    /** Read back from a stored object table; the writers always store an empty array. */
    int[] declaredMethods;

    public String getSourcePath() {
        return sourcePath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public int getRootTag() {
        return rootTag;
    }

    public int[] getTypesInUse() {
        return typesInUse;
    }

    public int[] getUsedMethods() {
        return usedMethods;
    }

    public int[] getDeclaredMethods() {
        return declaredMethods;
    }

    public int[] getVariables() {
        return variables;
    }

    public int getBodyUncompressedSize() {
        return bodyUncompressedSize;
    }

    public int getBodyCompressedSize() {
        return bodyCompressedSize;
    }
}

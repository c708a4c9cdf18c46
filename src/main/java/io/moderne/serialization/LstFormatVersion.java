package io.moderne.serialization;

/**
 * The LST formats: V2 is Jackson Smile in {@code .lst} files, V3 the binary object store.
 */
public enum LstFormatVersion {
    V2,
    V3
}

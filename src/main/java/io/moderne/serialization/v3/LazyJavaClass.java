/*
 * Defers decoding of a class type's body until one of its collection accessors is first called.
 * The constructor gives the superclass only the flags, fully qualified name and kind, leaving the
 * other fields null. ensureLoaded then asks the type table to fill this object from the bytes at
 * bodyOffset, once per instance, before each overridden getter delegates to the superclass.
 */
package io.moderne.serialization.v3;

import java.util.List;

import org.openrewrite.java.tree.JavaType;

/**
 * Lazy {@link JavaType.Class} body. Shell fields (fqn, kind, flags) are
 * set at construction; all collection fields (typeParameters, supertype,
 * owningClass, annotations, interfaces, members, methods) are populated
 * on first touch of any of their accessors.
 */
final class LazyJavaClass extends JavaType.Class {
    private final transient TypeTableReader typeTable;
    private final transient byte[] buf;
    private final transient int bodyOffset;
    /**
     * Volatile, so a thread that reads true also sees the fields that fillClassShell wrote before
     * the flag was set.
     */
    private transient volatile boolean loaded;

    LazyJavaClass(TypeTableReader typeTable, byte[] buf, int bodyOffset,
                  long flagsBitMap, String fqn, Kind kind) {
        super(null, flagsBitMap, fqn, kind, null, null,
                null, null, null, null, null);
        this.typeTable = typeTable;
        this.buf = buf;
        this.bodyOffset = bodyOffset;
    }

    /**
     * The unlocked read skips the lock once loading is done; the second check under the lock stops
     * two threads from both filling the shell.
     */
    private void ensureLoaded() {
        if (!loaded) {
            synchronized (this) {
                if (!loaded) {
                    typeTable.fillClassShell(this, bodyOffset);
                    // This is set only after the fill returns, so if fillClassShell throws, loaded
                    // stays false and a later call tries again.
                    loaded = true;
                }
            }
        }
    }

    @Override public List<JavaType> getTypeParameters() {
        ensureLoaded();
        return super.getTypeParameters();
    }

    @Override public JavaType.FullyQualified getSupertype() {
        ensureLoaded();
        return super.getSupertype();
    }

    @Override public JavaType.FullyQualified getOwningClass() {
        ensureLoaded();
        return super.getOwningClass();
    }

    @Override public List<JavaType.FullyQualified> getAnnotations() {
        ensureLoaded();
        return super.getAnnotations();
    }

    @Override public List<JavaType.FullyQualified> getInterfaces() {
        ensureLoaded();
        return super.getInterfaces();
    }

    @Override public List<JavaType.Variable> getMembers() {
        ensureLoaded();
        return super.getMembers();
    }

    @Override public List<JavaType.Method> getMethods() {
        ensureLoaded();
        return super.getMethods();
    }
}

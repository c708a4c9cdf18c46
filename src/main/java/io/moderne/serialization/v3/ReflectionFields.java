/*
 * Looks up a declared field by name and makes it accessible, and copies the values of a given
 * array of fields from one object to another.
 */
package io.moderne.serialization.v3;

import java.lang.reflect.Field;

/** Reflection helpers for looking up and copying fields. */
public final class ReflectionFields {

    public static Field findField(Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            // Opened for reflective access so copyFields can read and write private fields; a
            // missing field becomes an unchecked exception.
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("No field " + name + " in " + cls.getName(), e);
        }
    }

    public static void copyFields(Object src, Object dst, Field[] fields) {
        try {
            for (Field f : fields) {
                f.set(dst, f.get(src));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Supplies the names "arg0", "arg1" and so on, and arrays holding the first n of them. Indices and
 * arities from 0 through 16 are built once in the static block, so repeat calls return the same
 * objects.
 */
package io.moderne.serialization.v3;

/**
 * Cached arg names and argument name arrays for constructor calls,
 * avoiding per-call string concatenation and array allocation.
 */
final class ArgNames {
    /**
     * Covers 17 names ("arg0" to "arg16") and 17 arrays (arity 0 to 16), which is why both tables
     * have MAX_CACHED + 1 slots.
     */
    private static final int MAX_CACHED = 16;

    private static final String[] names = new String[MAX_CACHED + 1];
    private static final String[][] nameArrays = new String[MAX_CACHED + 1][]; // [arity] → String[]

    static {
        for (int i = 0; i <= MAX_CACHED; i++) {
            names[i] = "arg" + i;
        }
        for (int arity = 0; arity <= MAX_CACHED; arity++) {
            String[] arr = new String[arity];
            for (int i = 0; i < arity; i++) {
                arr[i] = names[i];
            }
            nameArrays[arity] = arr;
        }
    }

    static String argName(int index) {
        // Indices above 16 build a new string on every call; for example, argName(20) yields a
        // fresh "arg20". The index must not be negative.
        return index <= MAX_CACHED ? names[index] : "arg" + index;
    }

    static String[] argNames(int arity) {
        if (arity <= MAX_CACHED) {
            // Cached arrays are shared by every caller, so callers must not write into them.
            return nameArrays[arity];
        }
        String[] result = new String[arity];
        for (int i = 0; i < arity; i++) {
            result[i] = argName(i);
        }
        return result;
    }
}

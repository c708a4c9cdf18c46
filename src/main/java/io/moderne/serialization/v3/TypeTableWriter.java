/*
 * Gives each distinct JavaType instance an index and serializes all of them into one table of
 * tagged entries. indexOf is the collection phase: it gives a new type the next index, then walks
 * its referenced types depth first so they follow it, and while tracking it records the requested
 * indexes by kind. writeTo is the write phase: it emits a count, a reserved offset array and each
 * entry in index order, writing references to other types as their indexes. initFrom may seed the
 * table with an existing table's bytes so that new types are appended after them, and reset clears
 * the state for reuse.
 */
package io.moderne.serialization.v3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jspecify.annotations.Nullable;
import org.openrewrite.java.tree.JavaType;

/**
 * Writes a type table to a byte array by serializing each JavaType inline.
 * Types reached from a newly added type are indexed right after it, depth first.
 */
public final class TypeTableWriter {
    /**
     * Keyed by identity rather than equals, so two equal but distinct type objects get separate
     * indexes; the value is the type's position in types.
     */
    private final IdentityHashMap<JavaType, Integer> typeIndexes = new IdentityHashMap<>();
    /**
     * A type's position here is its index; holds null placeholders for types seeded by initFrom,
     * whose entries are written from typeBytes instead.
     */
    private final List<JavaType> types = new ArrayList<>();
    /**
     * Seeded entry data, the start of that data within the array, and each seeded entry's offset;
     * all stay null or zero when nothing was seeded.
     */
    private byte @Nullable [] typeBytes;
    private int bytesOffset;
    private int @Nullable [] offsets;

    private @Nullable StringTableWriter stringEncoder;

    /** When true, {@link #indexOf} records the indexes of the types it is asked for. */
    private boolean tracking;

    /**
     * Created on the first startTracking; a LinkedHashSet keeps an index only once when it is
     * requested more than once.
     */
    private Set<Integer> classIndexes;
    private Set<Integer> methodIndexes;
    private Set<Integer> variableIndexes;

    /**
     * The tracking sets are left as they are here; startTracking clears them the next time it
     * runs.
     */
    public void reset() {
        typeIndexes.clear();
        types.clear();
        typeBytes = null;
        offsets = null;
        bytesOffset = 0;
        stringEncoder = null;
        tracking = false;
    }

    /**
     * Prepare for incremental writing by seeding with existing type data from another table.
     * The existing types are copied as bytes; types added later get appended as new entries.
     */
    public void initFrom(TypeTableReader existingTable) {
        int count = existingTable.getTypeCount();
        // writeTo later copies this array from the data offset to its end as is, and reuses the
        // seeded offsets unchanged.
        this.typeBytes = existingTable.getData();
        this.offsets = existingTable.getTypeOffsets();
        this.bytesOffset = existingTable.getDataOffset();
        // Pre-populate types list with nulls (existing types already have bytes)
        for (int i = 0; i < count; i++) {
            // Null placeholders make types.size() equal the seeded count, so the first type added
            // afterwards gets index count; e.g. a seeded table of 10 types gives the next new type
            // index 10.
            types.add(null);
        }
        // typeIndexes is left empty for the seeded types
    }

    /**
     * Start tracking type indexes.
     * While tracking, each {@link #indexOf} call records the type index into
     * the matching index set.
     */
    public void startTracking() {
        tracking = true;
        // The sets are allocated on the first call and cleared on later calls, so each tracking
        // session starts empty.
        if (classIndexes == null) {
            classIndexes = new LinkedHashSet<>();
            methodIndexes = new LinkedHashSet<>();
            variableIndexes = new LinkedHashSet<>();
        } else {
            classIndexes.clear();
            methodIndexes.clear();
            variableIndexes.clear();
        }
    }

    /** Get the tracked class/FullyQualified type indexes, sorted ascending. */
    public int[] getClassIndexes() {
        return toSortedArray(classIndexes);
    }

    /** Get the tracked method type indexes, sorted ascending. */
    public int[] getMethodIndexes() {
        return toSortedArray(methodIndexes);
    }

    /** Get the tracked variable type indexes, sorted ascending. */
    public int[] getVariableIndexes() {
        return toSortedArray(variableIndexes);
    }

    /**
     * Copies the set into an array and sorts it; e.g. indexes recorded as 5, 2, 5 give the set {5,
     * 2} and the result [2, 5].
     */
    private static int[] toSortedArray(Set<Integer> set) {
        int[] arr = new int[set.size()];
        int i = 0;
        for (int v : set) {
            arr[i++] = v;
        }
        Arrays.sort(arr);
        return arr;
    }

    /**
     * Get or add a type to the table. Returns the type's index.
     * A newly added type gets its index before the types it references.
     */
    public int indexOf(@Nullable JavaType type) {
        // Null maps to -1, the same sentinel writeTypeRef writes for a missing reference.
        if (type == null) return -1;
        Integer idx = typeIndexes.get(type);
        // An already indexed type is still recorded while tracking, so a type requested again
        // shows up in the sets, once.
        if (idx != null) {
            if (tracking) {
                recordIndex(type, idx);
            }
            return idx;
        }
        // The new index is the current size, and the map entry is stored before the references are
        // walked, so a cycle, such as a method whose declaring type lists that method, finds the
        // type already indexed and stops.
        int index = types.size();
        typeIndexes.put(type, index);
        types.add(type);

        if (tracking) {
            recordIndex(type, index);
            // Collect the entire subtree without recording the referenced types.
            tracking = false;
            // E.g. while tracking, a new method type given index 7 is recorded in methodIndexes,
            // while its new declaring class at 8 and return type at 9 are indexed but not
            // recorded; tracking is switched back on before returning.
            collectReferences(type);
            tracking = true;
        } else {
            collectReferences(type);
        }
        return index;
    }

    /**
     * Types that are none of FullyQualified, Method or Variable, such as primitives or arrays, go
     * into no set.
     */
    private void recordIndex(JavaType type, int index) {
        if (type instanceof JavaType.FullyQualified) {
            classIndexes.add(index);
        } else if (type instanceof JavaType.Method) {
            methodIndexes.add(index);
        } else if (type instanceof JavaType.Variable) {
            variableIndexes.add(index);
        }
    }

    /**
     * DFS traversal adding every type referenced by the given type to the table.
     */
    private void collectReferences(JavaType type) {
        // Each indexOf call here finishes its own subtree before the next sibling is visited, so a
        // class's supertype and everything newly reachable from it are indexed before its owning
        // class; null and already indexed types return at once.
        if (type instanceof JavaType.Class) {
            JavaType.Class c = (JavaType.Class) type;
            for (JavaType tp : c.getTypeParameters()) indexOf(tp);
            indexOf(c.getSupertype());
            indexOf(c.getOwningClass());
            for (JavaType a : c.getAnnotations()) indexOf(a);
            for (JavaType i : c.getInterfaces()) indexOf(i);
            for (JavaType m : c.getMembers()) indexOf(m);
            for (JavaType m : c.getMethods()) indexOf(m);
        } else if (type instanceof JavaType.Parameterized) {
            JavaType.Parameterized p = (JavaType.Parameterized) type;
            indexOf(p.getType());
            for (JavaType tp : p.getTypeParameters()) indexOf(tp);
        } else if (type instanceof JavaType.GenericTypeVariable) {
            for (JavaType b : ((JavaType.GenericTypeVariable) type).getBounds()) indexOf(b);
        } else if (type instanceof JavaType.Array) {
            JavaType.Array a = (JavaType.Array) type;
            indexOf(a.getElemType());
            for (JavaType ann : a.getAnnotations()) indexOf(ann);
        } else if (type instanceof JavaType.Method) {
            JavaType.Method m = (JavaType.Method) type;
            indexOf(m.getDeclaringType());
            indexOf(m.getReturnType());
            for (JavaType t : m.getParameterTypes()) indexOf(t);
            for (JavaType t : m.getThrownExceptions()) indexOf(t);
            for (JavaType a : m.getAnnotations()) indexOf(a);
        } else if (type instanceof JavaType.Variable) {
            JavaType.Variable v = (JavaType.Variable) type;
            indexOf(v.getOwner());
            indexOf(v.getType());
            for (JavaType a : v.getAnnotations()) indexOf(a);
        } else if (type instanceof JavaType.MultiCatch) {
            for (JavaType t : ((JavaType.MultiCatch) type).getThrowableTypes()) indexOf(t);
        } else if (type instanceof JavaType.Intersection) {
            for (JavaType b : ((JavaType.Intersection) type).getBounds()) indexOf(b);
        } else if (type instanceof JavaType.Annotation) {
            JavaType.Annotation a = (JavaType.Annotation) type;
            indexOf(a.getType());
            for (JavaType.Annotation.ElementValue ev : a.getValues()) {
                collectElementValue(ev);
            }
        }
        // Primitive and Unknown have no sub-types
    }

    private void collectElementValue(JavaType.Annotation.ElementValue ev) {
        // The element method is indexed first, then the single reference value, a constant that is
        // itself a JavaType, or the JavaType entries among the array values; constants that are
        // not types add nothing.
        indexOf(ev.getElement());
        if (ev instanceof JavaType.Annotation.SingleElementValue) {
            JavaType.Annotation.SingleElementValue sev = (JavaType.Annotation.SingleElementValue) ev;
            if (sev.getReferenceValue() != null) {
                indexOf(sev.getReferenceValue());
            } else if (sev.getConstantValue() instanceof JavaType) {
                indexOf((JavaType) sev.getConstantValue());
            }
        } else if (ev instanceof JavaType.Annotation.ArrayElementValue) {
            JavaType.Annotation.ArrayElementValue aev = (JavaType.Annotation.ArrayElementValue) ev;
            if (aev.getReferenceValues() != null) {
                for (Object v : aev.getValues()) {
                    if (v instanceof JavaType) {
                        indexOf((JavaType) v);
                    }
                }
            }
        }
    }

    /**
     * Find or add a type. Used during the write phase where
     * types should already be in the table from the collection phase.
     */
    private int findOrAdd(@Nullable JavaType type) {
        // Returns the existing index when there is one; otherwise it falls back to indexOf, which
        // adds the type and its references at the end of the table.
        if (type == null) return -1;
        Integer idx = typeIndexes.get(type);
        if (idx == null) {
            // Type not found — add it
            return indexOf(type);
        }
        return idx;
    }

    /**
     * Set an optional StringTableWriter for deduplicating string serialization.
     * When set, writeString() routes through the string table instead of writeUTF().
     */
    public void setStringEncoder(@Nullable StringTableWriter builder) {
        this.stringEncoder = builder;
    }

    /**
     * Write the type table to the output.
     */
    public void writeTo(DataWriter out) {
        // Layout: a raw int count, then count four-byte offset slots, then the entries; every
        // offset is relative to dataStart, the position just after the slots.
        int count = types.size();

        // Write count
        out.writeRawInt(count);

        // Reserve space for the offset array (count * 4 bytes)
        int offsetArrayPosition = out.position();
        // Slots are reserved first so that each entry's offset can be patched in with writeIntAt
        // once its position is known.
        for (int i = 0; i < count; i++) {
            out.reserveInt();
        }

        // Write type data and record offsets
        int dataStart = out.position();

        // Write existing types (seeded from an existing table)
        // Bulk copy existing bytes and their offsets, then continue with new types
        int seeded = 0;
        // Seeded bytes are copied as is, starting at dataStart, so their stored offsets, measured
        // from the start of their own data, keep pointing at the right entries; new entries follow
        // them.
        if (offsets != null && offsets.length > 0) {
            seeded = offsets.length;
            out.writeBytes(typeBytes, bytesOffset, typeBytes.length - bytesOffset);
            for (int i = 0; i < seeded; i++) {
                out.writeIntAt(offsetArrayPosition + i * 4, offsets[i]);
            }
        }

        // Write new types in index order
        for (int i = seeded; i < count; i++) {
            // Slot i sits at offsetArrayPosition + i * 4; e.g. an entry written right at dataStart
            // gets offset 0, and slot 2 lies 8 bytes after the start of the slots.
            out.writeIntAt(offsetArrayPosition + i * 4, out.position() - dataStart);
            JavaType type = types.get(i);
            // ShallowClass is tested before Class because in OpenRewrite it is a subclass of Class
            // and would otherwise take the full tag-0 form; it keeps only its name, kind and
            // owning class.
            if (type instanceof JavaType.ShallowClass) {
                out.writeByte(1);
                JavaType.ShallowClass sc = (JavaType.ShallowClass) type;
                writeString(out, sc.getFullyQualifiedName());
                // A null kind is written as ordinal 0, the same value as the first kind constant.
                out.writeInt(sc.getKind() != null ? sc.getKind().ordinal() : 0);
                writeTypeRef(out, sc.getOwningClass());
            } else if (type instanceof JavaType.Class) {
                out.writeByte(0);
                JavaType.Class c = (JavaType.Class) type;
                out.writeSignedVarLong(c.getFlagsBitMap());
                writeString(out, c.getFullyQualifiedName());
                out.writeInt(c.getKind() != null ? c.getKind().ordinal() : 0);
                writeTypeList(out, c.getTypeParameters());
                writeTypeRef(out, c.getSupertype());
                writeTypeRef(out, c.getOwningClass());
                writeClassList(out, c.getAnnotations());
                writeClassList(out, c.getInterfaces());
                writeTypeList(out, c.getMembers());
                writeTypeList(out, c.getMethods());
            } else if (type instanceof JavaType.Parameterized) {
                out.writeByte(2);
                JavaType.Parameterized p = (JavaType.Parameterized) type;
                writeTypeRef(out, p.getType());
                writeTypeList(out, p.getTypeParameters());
            } else if (type instanceof JavaType.GenericTypeVariable) {
                out.writeByte(3);
                JavaType.GenericTypeVariable gtv = (JavaType.GenericTypeVariable) type;
                writeString(out, gtv.getName());
                out.writeInt(gtv.getVariance().ordinal());
                writeTypeList(out, gtv.getBounds());
            } else if (type instanceof JavaType.Array) {
                out.writeByte(4);
                JavaType.Array a = (JavaType.Array) type;
                writeTypeRef(out, a.getElemType());
                writeClassList(out, a.getAnnotations());
            } else if (type instanceof JavaType.Primitive) {
                out.writeByte(5);
                JavaType.Primitive p = (JavaType.Primitive) type;
                out.writeInt(p.ordinal());
            } else if (type instanceof JavaType.Method) {
                out.writeByte(6);
                JavaType.Method m = (JavaType.Method) type;
                out.writeSignedVarLong(m.getFlagsBitMap());
                writeTypeRef(out, m.getDeclaringType());
                writeString(out, m.getName());
                writeTypeRef(out, m.getReturnType());
                // If every parameter name equals ArgNames.argName(index),
                // write the -1 sentinel instead of the names.
                List<String> paramNames = m.getParameterNames();
                // An empty list leaves useConvention true, so a method with no parameters also
                // writes -1; a null name forces the explicit list.
                boolean useConvention = true;
                for (int pi = 0, ps = paramNames.size(); pi < ps; pi++) {
                    String pn = paramNames.get(pi);
                    if (pn == null || !pn.equals(ArgNames.argName(pi))) {
                        useConvention = false;
                        break;
                    }
                }
                if (useConvention) {
                    out.writeInt(-1);
                } else {
                    int pnCount = paramNames.size();
                    out.writeInt(pnCount);
                    for (int j = 0; j < pnCount; j++) {
                        writeString(out, paramNames.get(j));
                    }
                }
                writeTypeList(out, m.getParameterTypes());
                writeTypeList(out, m.getThrownExceptions());
                writeClassList(out, m.getAnnotations());
                List<String> dv = m.getDefaultValue();
                // -1 marks a null default value, which keeps it distinct from an empty list,
                // written as 0.
                if (dv == null) {
                    out.writeInt(-1);
                } else {
                    out.writeInt(dv.size());
                    for (String s : dv) {
                        writeString(out, s);
                    }
                }
                {
                    List<String> df = m.getDeclaredFormalTypeNames();
                    out.writeInt(df.size());
                    for (String s : df) writeString(out, s);
                }
            } else if (type instanceof JavaType.Variable) {
                out.writeByte(7);
                JavaType.Variable v = (JavaType.Variable) type;
                out.writeSignedVarLong(v.getFlagsBitMap());
                writeString(out, v.getName());
                writeTypeRef(out, v.getOwner());
                writeTypeRef(out, v.getType());
                writeClassList(out, v.getAnnotations());
            } else if (type instanceof JavaType.MultiCatch) {
                out.writeByte(8);
                writeTypeList(out, ((JavaType.MultiCatch) type).getThrowableTypes());
            } else if (type instanceof JavaType.Intersection) {
                out.writeByte(9);
                writeTypeList(out, ((JavaType.Intersection) type).getBounds());
            } else if (type instanceof JavaType.Annotation) {
                out.writeByte(10);
                JavaType.Annotation a = (JavaType.Annotation) type;
                writeTypeRef(out, a.getType());
                List<JavaType.Annotation.ElementValue> values = a.getValues();
                out.writeInt(values.size());
                for (JavaType.Annotation.ElementValue ev : values) {
                    // Each element value starts with a kind byte, 0 for single and 1 for array,
                    // then the element reference; a single value then adds 1 and a type reference,
                    // or 0 and a tagged constant.
                    if (ev instanceof JavaType.Annotation.SingleElementValue) {
                        out.writeByte(0);
                        JavaType.Annotation.SingleElementValue sev = (JavaType.Annotation.SingleElementValue) ev;
                        writeTypeRef(out, sev.getElement());
                        if (sev.getReferenceValue() != null) {
                            out.writeByte(1); // reference
                            writeTypeRef(out, sev.getReferenceValue());
                        } else {
                            out.writeByte(0); // constant
                            writeValue(out, sev.getConstantValue());
                        }
                    } else if (ev instanceof JavaType.Annotation.ArrayElementValue) {
                        out.writeByte(1);
                        JavaType.Annotation.ArrayElementValue aev = (JavaType.Annotation.ArrayElementValue) ev;
                        writeTypeRef(out, aev.getElement());
                        List<?> arrVals = aev.getValues();
                        out.writeInt(arrVals.size());
                        // One flag covers the whole array: 1 writes every value as a type
                        // reference, 0 writes every value as a tagged constant through writeValue.
                        if (aev.getReferenceValues() != null) {
                            out.writeByte(1);
                            for (Object t : arrVals) {
                                writeTypeRef(out, (JavaType) t);
                            }
                        } else {
                            out.writeByte(0);
                            for (Object v : arrVals) {
                                writeValue(out, v);
                            }
                        }
                    }
                }
            } else if (type instanceof JavaType.Unknown) {
                out.writeByte(11);
            } else {
                // Any other JavaType subtype stops the write with an exception after its offset
                // slot has already been filled.
                throw new IllegalStateException("Unknown JavaType subtype: " + type.getClass().getName());
            }
        }
    }

    /**
     * With a string table set, all encoding, null included, is left to it; without one, null is
     * written as -1 and any other string through writeUTF.
     */
    private void writeString(DataWriter out, @Nullable String s) {
        if (stringEncoder != null) {
            stringEncoder.writeString(out, s);
        } else {
            if (s == null) {
                out.writeInt(-1);
            } else {
                out.writeUTF(s);
            }
        }
    }

    /**
     * A tag from 0 to 10 comes before each payload; Short and Character are widened to a full int,
     * Double and Float keep their exact raw bits, and a JavaType is stored as a type index.
     */
    private void writeValue(DataWriter out, @Nullable Object v) {
        if (v == null) {
            out.writeByte(0);
        } else if (v instanceof String) {
            out.writeByte(1);
            out.writeUTF((String) v);
        } else if (v instanceof Integer) {
            out.writeByte(2);
            out.writeInt((Integer) v);
        } else if (v instanceof Long) {
            out.writeByte(3);
            out.writeSignedVarLong((Long) v);
        } else if (v instanceof Double) {
            out.writeByte(4);
            out.writeRawLong(Double.doubleToRawLongBits((Double) v));
        } else if (v instanceof Float) {
            out.writeByte(5);
            out.writeRawInt(Float.floatToRawIntBits((Float) v));
        } else if (v instanceof Boolean) {
            out.writeByte(6);
            out.writeBoolean((Boolean) v);
        } else if (v instanceof Byte) {
            out.writeByte(7);
            out.writeByte((Byte) v);
        } else if (v instanceof Short) {
            out.writeByte(8);
            out.writeInt((Short) v);
        } else if (v instanceof Character) {
            out.writeByte(9);
            out.writeInt((Character) v);
        } else if (v instanceof JavaType) {
            out.writeByte(10);
            writeTypeRef(out, (JavaType) v);
        } else {
            // Fallback: write as string representation
            out.writeByte(1);
            // This reuses tag 1, so such a value reads back as a String rather than as its own
            // type.
            out.writeUTF(v.toString());
        }
    }

    private void writeTypeRef(DataWriter out, @Nullable JavaType type) {
        out.writeInt(type == null ? -1 : findOrAdd(type));
    }

    private void writeTypeList(DataWriter out, List<? extends JavaType> types) {
        int count = types.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            writeTypeRef(out, types.get(i));
        }
    }

    /**
     * Same encoding as writeTypeList: a count followed by one type index for each entry.
     */
    private void writeClassList(DataWriter out, List<JavaType.FullyQualified> types) {
        int count = types.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            writeTypeRef(out, types.get(i));
        }
    }

}

package io.moderne.serialization.v3;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Table of owner labels plus, for each file, an index into that table.
 * A negative index means the file has no owner.
 */
public final class OwnerTable {
    private final List<String> ownerLabels;
    private final int[] ownerIndices;

    public OwnerTable(List<String> ownerLabels, int[] ownerIndices) {
        this.ownerLabels = ownerLabels;
        this.ownerIndices = ownerIndices;
    }

    /**
     * Returns null when the file's index is negative. An index past the label list, or a fileIdx
     * outside the index array, throws instead of returning null.
     */
    public final @Nullable String ownerLabel(int fileIdx) {
        int idx = ownerIndices[fileIdx];
        return idx < 0 ? null : ownerLabels.get(idx);
    }

    /**
     * Writes the label count, then each label, then every file's index. The index count is not
     * written, so a reader must already know the file count.
     */
    public final void writeTo(DataWriter out) {
        out.writeSignedVarInt(ownerLabels.size());
        for (String label : ownerLabels) {
            out.writeString(label);
        }
        for (int i : ownerIndices) {
            out.writeSignedVarInt(i);
        }
    }
}

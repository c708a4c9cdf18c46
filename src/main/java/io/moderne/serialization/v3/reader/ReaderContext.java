package io.moderne.serialization.v3.reader;

import io.moderne.serialization.v3.ByteReader;
import io.moderne.serialization.v3.CodecCallbacks;
import io.moderne.serialization.v3.MarkerTable;
import io.moderne.serialization.v3.TypeTableReader;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * The field callbacks for values inside POJOs, which hold no trees: it reads the kinds that
 * {@code FieldCodec.writeValue} writes itself (path, byte array, string list) from the stream, and
 * spaces, which {@code PojoWriter} writes as the tree writer does.
 */
public final class ReaderContext implements CodecCallbacks {
    private final ByteReader in;
    private final @Nullable TypeTableReader typeTable;
    private final MarkerTable markerTable;

    public ReaderContext(ByteReader in, @Nullable TypeTableReader typeTable, MarkerTable markerTable) {
        this.in = in;
        this.typeTable = typeTable;
        this.markerTable = markerTable;
    }

    /** A space, as the tree reader reads it. */
    @Override
    public Object readAs(Class<?> hint) {
        return new TreeReader(in, typeTable, markerTable, false, false, null).readSpace(hint);
    }

    @Override
    public Object readValue() {
        throw new UnsupportedOperationException("MARKERS");
    }

    @Override
    public Object readRef() {
        throw new UnsupportedOperationException("JAVA_TYPE");
    }

    @Override
    public byte[] readBytes() {
        return in.readBytes(in.readSignedVarInt());
    }

    @Override
    public Object readTyped() {
        String path = in.readString();
        return path == null ? null : Paths.get(path);
    }

    @Override
    public Object readStringValue() {
        int count = in.readSignedVarInt();
        List<String> strings = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            strings.add(in.readString());
        }
        return strings;
    }
}

package io.moderne.serialization.v3;

import com.github.luben.zstd.Zstd;

/**
 * The zstd-compressed body of one stored object. Offsets recorded while reading the body are
 * positions within the array that {@link #decompress()} returns.
 */
public final class BlockDecompressor {
    private final byte[] compressed;
    private final int uncompressedSize;

    public BlockDecompressor(byte[] compressed, int uncompressedSize) {
        this.compressed = compressed;
        this.uncompressedSize = uncompressedSize;
    }

    /** Decompresses the whole body on each call. */
    public byte[] decompress() {
        return Zstd.decompress(compressed, uncompressedSize);
    }
}

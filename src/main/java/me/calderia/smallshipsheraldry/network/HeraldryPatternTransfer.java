/*
 * Turns a pattern tag into gzip-compressed NBT bytes and back, splits those bytes into fixed-size
 * chunks, and rebuilds them on the receiving side. encode produces the bytes, chunkCount and chunk
 * cut them for sending, Collector.accept gathers chunks of one transfer until complete, and decode
 * turns the merged bytes back into a tag. Failures in decode and accept surface as an empty
 * Optional, not as exceptions.
 */
package me.calderia.smallshipsheraldry.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Optional;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;

/**
 * Independent caps bound the compressed size, the retained chunks and the decompressed
 * bytes. The 2 MiB NBT accounter limits decompression of oversized patterns.
 */
public final class HeraldryPatternTransfer {
    /**
     * 24 KiB per chunk; every chunk but the last has exactly this length.
     */
    public static final int CHUNK_BYTES = 24 * 1024;
    public static final int MAX_COMPRESSED_BYTES = 512 * 1024;
    /**
     * Ceiling division: (524288 + 24575) / 24576 = 22, and 22 chunks of 24576 bytes cover 540672
     * bytes, enough for the 512 KiB compressed cap.
     */
    public static final int MAX_CHUNKS =
            (MAX_COMPRESSED_BYTES + CHUNK_BYTES - 1) / CHUNK_BYTES;

    private static final long MAX_DECOMPRESSED_NBT_BYTES = 2L * 1024L * 1024L;

    private HeraldryPatternTransfer() {}

    /**
     * The try block must close before toByteArray, since closing the gzip stream writes its
     * trailer; reading earlier would give truncated bytes. Output that is empty or over
     * MAX_COMPRESSED_BYTES is rejected with an IOException.
     */
    public static byte[] encode(class_2487 tag) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(new GZIPOutputStream(output))) {
            class_2507.method_10628(tag, data);
        }
        byte[] bytes = output.toByteArray();
        if (bytes.length <= 0 || bytes.length > MAX_COMPRESSED_BYTES) {
            throw new IOException(
                    "Compressed heraldry pattern is too large: " + bytes.length);
        }
        return bytes;
    }

    /**
     * Rejects null, empty or oversized input up front, then reads the gzip stream with an NBT
     * accounter capped at MAX_DECOMPRESSED_NBT_BYTES; any IO or runtime failure, including
     * exceeding that cap, yields an empty Optional.
     */
    public static Optional<class_2487> decode(byte[] compressed) {
        if (compressed == null || compressed.length <= 0
                || compressed.length > MAX_COMPRESSED_BYTES) {
            return Optional.empty();
        }
        try (DataInputStream data = new DataInputStream(new GZIPInputStream(
                new ByteArrayInputStream(compressed)))) {
            return Optional.ofNullable(class_2507.method_10625(
                    data, class_2505.method_53899(MAX_DECOMPRESSED_NBT_BYTES)));
        } catch (IOException | RuntimeException ignored) {
            return Optional.empty();
        }
    }

    /**
     * Ceiling division with a floor of one: 50000 bytes gives (50000 + 24575) / 24576 = 3, and 0
     * bytes still gives 1.
     */
    public static int chunkCount(int byteCount) {
        return Math.max(1, (byteCount + CHUNK_BYTES - 1) / CHUNK_BYTES);
    }

    /**
     * index must lie in [0, chunkCount(data.length)); for 50000 bytes, index 2 starts at 49152 and
     * copies min(24576, 848) = 848 bytes.
     */
    public static byte[] chunk(byte[] data, int index) {
        int start = index * CHUNK_BYTES;
        int length = Math.min(CHUNK_BYTES, data.length - start);
        byte[] chunk = new byte[length];
        System.arraycopy(data, start, chunk, 0, length);
        return chunk;
    }

    /** Accepts only one transfer; a newer transfer silently supersedes an incomplete one. */
    public static final class Collector {
        /**
         * Integer.MIN_VALUE marks the idle state; a transfer sent with that id matches it while
         * chunks is null, so it is reset on every chunk.
         */
        private int transferId = Integer.MIN_VALUE;
        private int totalBytes;
        private byte[][] chunks;
        private int receivedChunks;
        private int receivedBytes;

        /**
         * Returns the merged bytes only on the chunk that completes the transfer. Invalid metadata
         * discards any transfer in progress, a new id silently replaces it, and a known id with a
         * different count or size resets it.
         */
        public Optional<byte[]> accept(
                int id, int index, int count, int size, byte[] data) {
            if (!validMetadata(index, count, size, data)) {
                reset();
                return Optional.empty();
            }
            if (id != transferId) begin(id, count, size);
            if (chunks == null || count != chunks.length || size != totalBytes) {
                reset();
                return Optional.empty();
            }
            // A repeated index is ignored, so duplicates neither overwrite data nor count twice
            // toward completion.
            if (chunks[index] == null) {
                chunks[index] = data;
                receivedChunks++;
                receivedBytes += data.length;
            }
            // Since validMetadata fixes each chunk's length by its index, a full set of distinct
            // indices always sums to totalBytes; both counters are still checked.
            if (receivedChunks != chunks.length || receivedBytes != totalBytes) {
                return Optional.empty();
            }
            // Chunks are copied in index order regardless of arrival order, then state is cleared
            // so the next transfer starts fresh.
            byte[] merged = new byte[totalBytes];
            int offset = 0;
            for (byte[] chunk : chunks) {
                System.arraycopy(chunk, 0, merged, offset, chunk.length);
                offset += chunk.length;
            }
            reset();
            return Optional.of(merged);
        }

        public void reset() {
            transferId = Integer.MIN_VALUE;
            totalBytes = 0;
            chunks = null;
            receivedChunks = 0;
            receivedBytes = 0;
        }

        private void begin(int id, int count, int size) {
            transferId = id;
            totalBytes = size;
            chunks = new byte[count][];
            receivedChunks = 0;
            receivedBytes = 0;
        }

        /**
         * count must equal chunkCount(size), and the index must fall inside that count.
         */
        private static boolean validMetadata(int index, int count, int size, byte[] data) {
            if (count <= 0 || count > MAX_CHUNKS || index < 0 || index >= count
                    || size <= 0 || size > MAX_COMPRESSED_BYTES
                    || data == null || data.length <= 0 || data.length > CHUNK_BYTES
                    || count != chunkCount(size)) {
                return false;
            }
            // For size 50000, indices 0 and 1 must be 24576 bytes and index 2 must be 50000 - 2 *
            // 24576 = 848 bytes; any other length fails.
            int expectedBytes = (index == count - 1)
                    ? size - (index * CHUNK_BYTES) : CHUNK_BYTES;
            return data.length == expectedBytes;
        }
    }
}

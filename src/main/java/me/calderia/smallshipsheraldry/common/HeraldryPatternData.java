/*
 * Stores a sail pattern as ascending, non-overlapping runs of non-transparent ARGB colour over a
 * 1280x1280 atlas laid out as a 128x128 grid of 10x10 faces, plus author, ship type and an opaque
 * base colour. Patterns are built from dense pixels by fromMeshPixels, or read from a class_2487
 * tag or item stack, which either decodes the run payload or re-encodes legacy dense or indexed
 * arrays. Every constructor call re-derives the byte payload, painted count and hash, so each
 * instance, with* copies included, is held to the encoded byte limit. Readers binary-search single
 * pixels, fill dense buffers or stream runs.
 */
package me.calderia.smallshipsheraldry.common;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Immutable in-memory and component representation of a full-resolution sail pattern.
 *
 * <p>The item payload is a lossless run-length snapshot of the 1280x1280 face atlas. Dense ARGB
 * arrays are only produced on demand; they are not retained on item stacks.</p>
 */
public final class HeraldryPatternData {
    public static final String ROOT_TAG = "HeraldryPattern";
    public static final String AUTHOR_TAG = "Author";
    public static final String SHIP_TYPE_TAG = "ShipType";
    public static final String BASE_COLOR_TAG = "BaseColor";

    /**
     * Its presence sends tryFromRootTag to the run payload instead of the legacy arrays, and any
     * version other than PIXEL_FORMAT_VERSION is refused.
     */
    private static final String PIXEL_FORMAT_TAG = "PixelFormat";
    private static final String PIXEL_RUNS_TAG = "PixelRuns";
    private static final int PIXEL_FORMAT_VERSION = 1;

    // Legacy tags are still read, but all new writes omit them.
    private static final String LEGACY_MESH_PIXELS_TAG = "MeshPixels";
    private static final String LEGACY_MESH_PIXEL_INDICES_TAG = "MeshPixelIndices";
    private static final String LEGACY_MESH_PIXEL_COLORS_TAG = "MeshPixelColors";

    public static final int WIDTH = 128;
    public static final int HEIGHT = 64;
    public static final int STAGE_COUNT = 5;
    public static final int MESH_FACE_SIZE = 10;
    public static final int MESH_ATLAS_COLUMNS = 128;
    public static final int MESH_ATLAS_ROWS = 128;
    public static final int MESH_MAX_FACES = 16384;
    /**
     * Equals MESH_ATLAS_COLUMNS * MESH_FACE_SIZE (128 * 10); MESH_MAX_FACES is likewise 128 * 128,
     * and MESH_PIXEL_COUNT is 1,638,400.
     */
    public static final int MESH_ATLAS_WIDTH = 1280;
    public static final int MESH_ATLAS_HEIGHT = 1280;
    public static final int MESH_PIXEL_COUNT = MESH_ATLAS_WIDTH * MESH_ATLAS_HEIGHT;

    /**
     * MAX_ENCODED_BYTES is checked separately in encodeRuns: a run can cost ten bytes (three-byte
     * delta and length varints plus four colour bytes), so the byte cap may trip before MAX_RUNS.
     */
    public static final int MAX_RUNS = 65536;
    public static final int MAX_ENCODED_BYTES = 393216;
    public static final int MAX_AUTHOR_LENGTH = 32;

    private static final int[] EMPTY = new int[0];

    private final String author;
    private final ShipPreviewType shipType;
    private final int baseColorArgb;
    /**
     * Parallel per-run arrays, sorted by start without overlap, which pixelAtIndex relies on; they
     * are held by reference and shared with every with* copy.
     */
    private final int[] runStarts;
    private final int[] runLengths;
    private final int[] runColors;
    private final byte[] encodedRuns;
    private final int paintedPixelCount;
    /**
     * Covers ship type, base colour and runs but not the author, so withAuthor keeps the same
     * hash.
     */
    private final long visualHash;

    private HeraldryPatternData(
        String author,
        ShipPreviewType shipType,
        int baseColorArgb,
        int[] runStarts,
        int[] runLengths,
        int[] runColors
    ) {
        this.author = sanitizeAuthor(author);
        this.shipType = shipType == null ? ShipPreviewType.COG : shipType;
        this.baseColorArgb = sanitizeBaseColor(baseColorArgb);
        this.runStarts = runStarts;
        this.runLengths = runLengths;
        this.runColors = runColors;
        // May throw PatternTooComplexException, so any construction path, the with* copies
        // included, can fail for an oversized payload.
        this.encodedRuns = encodeRuns(runStarts, runLengths, runColors);

        int painted = 0;
        // FNV-1a style: a 64-bit offset basis, then mix XORs in each whole int and multiplies by
        // the 64-bit prime.
        long hash = 0xcbf29ce484222325L;
        hash = mix(hash, this.shipType.ordinal());
        hash = mix(hash, this.baseColorArgb);
        for (int i = 0; i < runStarts.length; i++) {
            painted += runLengths[i];
            hash = mix(hash, runStarts[i]);
            hash = mix(hash, runLengths[i]);
            hash = mix(hash, runColors[i]);
        }
        this.paintedPixelCount = painted;
        this.visualHash = hash;
    }

    public static HeraldryPatternData blank() {
        return new HeraldryPatternData("", ShipPreviewType.COG, 0xFFFFFFFF, EMPTY, EMPTY, EMPTY);
    }

    /**
     * Creates a compact pattern from a dense mesh atlas. Transparent pixels are omitted; exactly
     * represented translucent colours are preserved as-is.
     */
    public static HeraldryPatternData fromMeshPixels(String author, ShipPreviewType shipType, int baseColorArgb, int[] meshPixels) {
        if (meshPixels == null || meshPixels.length == 0) {
            return new HeraldryPatternData(author, shipType, baseColorArgb, EMPTY, EMPTY, EMPTY);
        }

        int count = Math.min(meshPixels.length, MESH_PIXEL_COUNT);
        IntBuilder starts = new IntBuilder();
        IntBuilder lengths = new IntBuilder();
        IntBuilder colors = new IntBuilder();
        int index = 0;
        // Worked example: pixels [0, A, A, 0, B] with opaque A and B give runs (start 1, length 2,
        // A) and (4, 1, B). Any pixel with zero alpha counts as a gap, whatever its RGB bits.
        while (index < count) {
            int color = sanitizePaintColor(meshPixels[index]);
            if (color == 0) {
                index++;
                continue;
            }

            int start = index++;
            // Sanitized values are compared, so a run ends only when the stored colour changes;
            // adjoining runs of different colours then encode with a zero delta.
            while (index < count && sanitizePaintColor(meshPixels[index]) == color) {
                index++;
            }
            starts.add(start);
            lengths.add(index - start);
            colors.add(color);
            if (starts.size() > MAX_RUNS) {
                throw new PatternTooComplexException(starts.size());
            }
        }

        return new HeraldryPatternData(author, shipType, baseColorArgb, starts.toArray(), lengths.toArray(), colors.toArray());
    }

    public String author() {
        return author;
    }

    public ShipPreviewType shipType() {
        return shipType;
    }

    public int baseColorArgb() {
        return baseColorArgb;
    }

    public int runCount() {
        return runStarts.length;
    }

    public int paintedPixelCount() {
        return paintedPixelCount;
    }

    public int encodedSizeBytes() {
        return encodedRuns.length;
    }

    public int estimatedMemoryBytes() {
        return 96 + encodedRuns.length + runStarts.length * Integer.BYTES * 3;
    }

    public long visualHash() {
        return visualHash;
    }

    public int meshPixelAt(int meshIndex, int localX, int localY) {
        if (meshIndex < 0 || meshIndex >= MESH_MAX_FACES || localX < 0 || localX >= MESH_FACE_SIZE || localY < 0 || localY >= MESH_FACE_SIZE) {
            return 0;
        }
        // Faces fill the atlas row by row, 128 per row. Example: face 130, local (3, 4) gives
        // atlasX 20, atlasY 10, index (10 + 4) * 1280 + 23 = 17,943.
        int atlasX = (meshIndex % MESH_ATLAS_COLUMNS) * MESH_FACE_SIZE;
        int atlasY = (meshIndex / MESH_ATLAS_COLUMNS) * MESH_FACE_SIZE;
        return pixelAtIndex((atlasY + localY) * MESH_ATLAS_WIDTH + atlasX + localX);
    }

    public int meshAtlasPixelAt(int atlasX, int atlasY) {
        if (atlasX < 0 || atlasX >= MESH_ATLAS_WIDTH || atlasY < 0 || atlasY >= MESH_ATLAS_HEIGHT) {
            return 0;
        }
        return pixelAtIndex(atlasY * MESH_ATLAS_WIDTH + atlasX);
    }

    /** Expands the runs into a newly allocated dense 1280x1280 atlas. */
    public int[] toDenseMeshPixels() {
        int[] pixels = new int[MESH_PIXEL_COUNT];
        copyRunsInto(pixels);
        return pixels;
    }

    /** Expands the complete sparse atlas into an existing reusable texture buffer. */
    public void copyRunsInto(int[] pixels) {
        // Only the first MESH_PIXEL_COUNT entries are cleared and written, so a larger buffer
        // keeps anything past them; clearing is needed because runs write only painted pixels and
        // gaps would keep old colours.
        if (pixels.length < MESH_PIXEL_COUNT) {
            throw new IllegalArgumentException("Sail atlas buffer is too small: " + pixels.length);
        }
        Arrays.fill(pixels, 0, MESH_PIXEL_COUNT, 0);
        for (int i = 0; i < runStarts.length; i++) {
            Arrays.fill(pixels, runStarts[i], runStarts[i] + runLengths[i], runColors[i]);
        }
    }

    public void forEachRun(PixelRunConsumer consumer) {
        for (int i = 0; i < runStarts.length; i++) {
            consumer.accept(runStarts[i], runLengths[i], runColors[i]);
        }
    }

    public class_2487 toTag() {
        class_2487 tag = new class_2487();
        tag.method_10582(AUTHOR_TAG, this.author);
        tag.method_10582(SHIP_TYPE_TAG, this.shipType.serializedName());
        tag.method_10569(BASE_COLOR_TAG, this.baseColorArgb);
        tag.method_10569(PIXEL_FORMAT_TAG, PIXEL_FORMAT_VERSION);
        // A zero-run payload is exactly two bytes (version, count 0), so empty patterns omit the
        // runs entry; tryFromRootTag reads a format tag with no runs as an empty pattern.
        if (this.encodedRuns.length > 2) {
            tag.method_10570(PIXEL_RUNS_TAG, this.encodedRuns);
        }
        return tag;
    }

    public class_1799 writeToStack(class_1799 stack) {
        // Writes into the given stack's class_9334.field_49628 data through
        // class_9279.method_57452, placing toTag() under ROOT_TAG, and returns that same stack.
        class_9279.method_57452(class_9334.field_49628, stack, root -> root.method_10566(ROOT_TAG, toTag()));
        return stack;
    }

    /**
     * The with* copies share the run arrays but pass through the constructor again, so the payload
     * is re-encoded, the hash recomputed and the new value sanitized; withBaseColor thus always
     * yields alpha 0xFF.
     */
    public HeraldryPatternData withAuthor(String newAuthor) {
        return new HeraldryPatternData(newAuthor, this.shipType, this.baseColorArgb, this.runStarts, this.runLengths, this.runColors);
    }

    public HeraldryPatternData withShipType(ShipPreviewType newShipType) {
        return new HeraldryPatternData(this.author, newShipType, this.baseColorArgb, this.runStarts, this.runLengths, this.runColors);
    }

    public HeraldryPatternData withBaseColor(int newBaseColorArgb) {
        return new HeraldryPatternData(this.author, this.shipType, newBaseColorArgb, this.runStarts, this.runLengths, this.runColors);
    }

    public static HeraldryPatternData fromRootTag(class_2487 rootTag) {
        return tryFromRootTag(rootTag).orElseGet(HeraldryPatternData::blank);
    }

    public static Optional<HeraldryPatternData> tryFromRootTag(class_2487 rootTag) {
        if (rootTag == null) {
            return Optional.empty();
        }
        String author = rootTag.method_10558(AUTHOR_TAG);
        ShipPreviewType shipType = ShipPreviewType.byName(rootTag.method_10558(SHIP_TYPE_TAG));
        int baseColor = rootTag.method_10573(BASE_COLOR_TAG, 99) ? rootTag.method_10550(BASE_COLOR_TAG) : 0xFFFFFFFF;

        if (rootTag.method_10573(PIXEL_FORMAT_TAG, 99)) {
            if (rootTag.method_10550(PIXEL_FORMAT_TAG) != PIXEL_FORMAT_VERSION) {
                return Optional.empty();
            }
            // A format entry with no payload is what toTag writes for zero runs.
            if (!rootTag.method_10573(PIXEL_RUNS_TAG, 7)) {
                return Optional.of(new HeraldryPatternData(author, shipType, baseColor, EMPTY, EMPTY, EMPTY));
            }
            DecodedRuns decoded = decodeRuns(rootTag.method_10547(PIXEL_RUNS_TAG));
            return decoded == null
                ? Optional.empty()
                : Optional.of(new HeraldryPatternData(author, shipType, baseColor, decoded.starts(), decoded.lengths(), decoded.colors()));
        }

        // Data without a pixel format stores dense or indexed legacy pixels.
        int[] legacyPixels = readLegacyMeshPixels(rootTag);
        // Re-encoding legacy pixels can throw for too many runs or, from the constructor, too many
        // bytes; both become an empty Optional.
        try {
            return Optional.of(fromMeshPixels(author, shipType, baseColor, legacyPixels));
        } catch (PatternTooComplexException exception) {
            return Optional.empty();
        }
    }

    public static HeraldryPatternData fromStack(class_1799 stack) {
        return tryFromStack(stack).orElseGet(HeraldryPatternData::blank);
    }

    public static Optional<HeraldryPatternData> tryFromStack(class_1799 stack) {
        // Null or empty stacks, missing data and a missing ROOT_TAG entry all give an empty
        // Optional.
        if (stack == null || stack.method_7960()) {
            return Optional.empty();
        }
        class_9279 customData = stack.method_57824(class_9334.field_49628);
        if (customData == null) {
            return Optional.empty();
        }
        class_2487 tag = customData.method_57461();
        if (!tag.method_10573(ROOT_TAG, 10)) {
            return Optional.empty();
        }
        return tryFromRootTag(tag.method_10562(ROOT_TAG));
    }

    /**
     * Binary search over the sorted, non-overlapping runs. Example with runs (1, 2, A) and (4, 1,
     * B), target 3: run 0 ends before 3 so low becomes 1, run 1 starts after 3 so high becomes 0,
     * and the loop ends returning 0 for a gap.
     */
    private int pixelAtIndex(int target) {
        int low = 0;
        int high = runStarts.length - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int start = runStarts[middle];
            if (target < start) {
                high = middle - 1;
            } else if (target >= start + runLengths[middle]) {
                low = middle + 1;
            } else {
                return runColors[middle];
            }
        }
        return 0;
    }

    private static int[] readLegacyMeshPixels(class_2487 rootTag) {
        // Dense form: longer arrays are truncated to the atlas size, while shorter ones pass on
        // unchanged and fromMeshPixels treats the rest as transparent.
        if (rootTag.method_10573(LEGACY_MESH_PIXELS_TAG, 11)) {
            int[] source = rootTag.method_10561(LEGACY_MESH_PIXELS_TAG);
            return source.length <= MESH_PIXEL_COUNT ? source : Arrays.copyOf(source, MESH_PIXEL_COUNT);
        }
        if (!rootTag.method_10573(LEGACY_MESH_PIXEL_INDICES_TAG, 11)
            || !rootTag.method_10573(LEGACY_MESH_PIXEL_COLORS_TAG, 11)) {
            return EMPTY;
        }
        int[] indices = rootTag.method_10561(LEGACY_MESH_PIXEL_INDICES_TAG);
        int[] colors = rootTag.method_10561(LEGACY_MESH_PIXEL_COLORS_TAG);
        int[] pixels = new int[MESH_PIXEL_COUNT];
        // Extra entries in the longer array are ignored, indices outside the atlas are dropped,
        // and a repeated index keeps its last colour.
        int pairCount = Math.min(indices.length, colors.length);
        for (int i = 0; i < pairCount; i++) {
            int target = indices[i];
            if (target >= 0 && target < MESH_PIXEL_COUNT) {
                pixels[target] = sanitizePaintColor(colors[i]);
            }
        }
        return pixels;
    }

    private static byte[] encodeRuns(int[] starts, int[] lengths, int[] colors) {
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8, starts.length * 7));
        output.write(PIXEL_FORMAT_VERSION);
        writeVarInt(output, starts.length);

        // Starts are stored as the gap after the previous run's end, the first measured from 0,
        // which keeps deltas small. Example: runs (1, 2, A) and (4, 1, B) encode as 01 02, then 01
        // 02 plus four colour bytes, then 01 01 plus four colour bytes, 14 bytes in all.
        int cursor = 0;
        for (int i = 0; i < starts.length; i++) {
            int delta = starts[i] - cursor;
            writeVarInt(output, delta);
            writeVarInt(output, lengths[i]);
            writeInt(output, colors[i]);
            cursor = starts[i] + lengths[i];
        }

        byte[] encoded = output.toByteArray();
        if (encoded.length > MAX_ENCODED_BYTES) {
            throw new PatternTooComplexException(starts.length);
        }
        return encoded;
    }

    private static DecodedRuns decodeRuns(byte[] encoded) {
        // Rejects payloads too short to hold version and count, over the byte cap, or with another
        // version byte, before anything is allocated; the count is bounded next for the same
        // reason.
        if (encoded.length < 2 || encoded.length > MAX_ENCODED_BYTES || encoded[0] != PIXEL_FORMAT_VERSION) {
            return null;
        }

        ByteCursor cursor = new ByteCursor(encoded, 1);
        int count = cursor.readVarInt();
        if (count < 0 || count > MAX_RUNS) {
            return null;
        }

        int[] runStarts = new int[count];
        int[] runLengths = new int[count];
        int[] runColors = new int[count];
        int previousEnd = 0;
        for (int i = 0; i < count; i++) {
            int delta = cursor.readVarInt();
            int length = cursor.readVarInt();
            int color = cursor.readInt();
            // A failed read yields -1 or 0 and is caught here, as are zero-length runs and an
            // all-zero colour.
            if (delta < 0 || length <= 0 || color == 0) {
                return null;
            }
            // Computed in long so a huge delta cannot wrap past int; each run must end inside the
            // atlas.
            long start = (long) previousEnd + delta;
            long end = start + length;
            if (start < previousEnd || end > MESH_PIXEL_COUNT) {
                return null;
            }
            runStarts[i] = (int) start;
            runLengths[i] = length;
            // Colours with zero alpha but other bits set pass the check above and are rejected
            // here, so every decoded run is visible.
            runColors[i] = sanitizePaintColor(color);
            if (runColors[i] == 0) {
                return null;
            }
            previousEnd = (int) end;
        }
        return cursor.atEnd() ? new DecodedRuns(runStarts, runLengths, runColors) : null;
    }

    /**
     * Seven bits per byte, low group first, high bit set on all but the last. Example: 300 writes
     * 0xAC then 0x02; a negative int, with its top bit set, takes five bytes.
     */
    private static void writeVarInt(ByteArrayOutputStream output, int value) {
        while ((value & ~0x7F) != 0) {
            output.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        output.write(value);
    }

    private static void writeInt(ByteArrayOutputStream output, int value) {
        output.write(value >>> 24);
        output.write(value >>> 16);
        output.write(value >>> 8);
        output.write(value);
    }

    private static String sanitizeAuthor(String author) {
        if (author == null || author.isBlank()) {
            return "";
        }
        String trimmed = author.trim();
        return trimmed.length() <= MAX_AUTHOR_LENGTH ? trimmed : trimmed.substring(0, MAX_AUTHOR_LENGTH);
    }

    /**
     * Forces alpha to 0xFF, so 0x00336699 becomes 0xFF336699.
     */
    private static int sanitizeBaseColor(int argb) {
        return 0xFF000000 | (argb & 0xFFFFFF);
    }

    /**
     * Only a zero alpha byte collapses the value to 0; translucent colours keep all their bits.
     */
    private static int sanitizePaintColor(int argb) {
        return (argb >>> 24) == 0 ? 0 : argb;
    }

    private static long mix(long hash, int value) {
        hash ^= value;
        hash *= 0x100000001b3L;
        return hash;
    }

    @FunctionalInterface
    public interface PixelRunConsumer {
        void accept(int start, int length, int argb);
    }

    /**
     * Thrown by fromMeshPixels past MAX_RUNS and by encodeRuns past MAX_ENCODED_BYTES; in both
     * cases the message carries the run count.
     */
    public static final class PatternTooComplexException extends IllegalArgumentException {
        public PatternTooComplexException(int runCount) {
            super("Pattern contains too many colour runs: " + runCount + " (maximum " + MAX_RUNS + ")");
        }
    }

    private record DecodedRuns(int[] starts, int[] lengths, int[] colors) {
    }

    /**
     * Growable int list that doubles from 64 slots; toArray returns the shared EMPTY array when
     * nothing was added.
     */
    private static final class IntBuilder {
        private int[] values = new int[64];
        private int size;

        void add(int value) {
            if (size == values.length) {
                values = Arrays.copyOf(values, values.length * 2);
            }
            values[size++] = value;
        }

        int size() {
            return size;
        }

        int[] toArray() {
            return size == 0 ? EMPTY : Arrays.copyOf(values, size);
        }
    }

    /**
     * Reads from a payload while recording any overrun in a sticky failed flag, so decodeRuns can
     * check once, through atEnd, after the loop.
     */
    private static final class ByteCursor {
        private final byte[] data;
        private int position;
        private boolean failed;

        ByteCursor(byte[] data, int position) {
            this.data = data;
            this.position = position;
        }

        int readVarInt() {
            int result = 0;
            int shift = 0;
            // At most five bytes (shifts 0 to 28); a fifth byte's high bits shift past 32 and are
            // lost, so such values can come out negative, and a sixth continuation byte fails.
            while (shift < 35) {
                if (position >= data.length) {
                    failed = true;
                    return -1;
                }
                int current = data[position++] & 0xFF;
                result |= (current & 0x7F) << shift;
                if ((current & 0x80) == 0) {
                    return result;
                }
                shift += 7;
            }
            failed = true;
            return -1;
        }

        int readInt() {
            if (position + 4 > data.length) {
                failed = true;
                return 0;
            }
            return ((data[position++] & 0xFF) << 24)
                | ((data[position++] & 0xFF) << 16)
                | ((data[position++] & 0xFF) << 8)
                | (data[position++] & 0xFF);
        }

        boolean atEnd() {
            return !failed && position == data.length;
        }
    }
}

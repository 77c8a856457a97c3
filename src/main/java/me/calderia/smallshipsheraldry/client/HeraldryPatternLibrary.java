/*
 * Manages a client-side folder of saved heraldry patterns, one NBT file per pattern, named after a
 * sanitized display name plus the .sshpattern extension and read back as gzip-compressed data.
 * Listing builds Entry records from file metadata only, while loading and importing parse files
 * through readPattern and saving wraps pattern data in a root tag that carries a format version.
 * Every name goes through sanitizeName before a path is built, and entry paths must sit directly
 * in the library folder before they are read, renamed or deleted. Outcomes are reported as Result
 * values or ImportSummary counts rather than thrown.
 */
package me.calderia.smallshipsheraldry.client;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import me.calderia.smallshipsheraldry.SmallShipsHeraldry;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_310;

public final class HeraldryPatternLibrary {
    public static final String EXTENSION = ".sshpattern";
    public static final int MAX_NAME_LENGTH = 48;

    private static final int FORMAT_VERSION = 1;
    /**
     * Cap on a pattern file's size on disk, 512 KiB; larger files are skipped on read and refused
     * on save.
     */
    private static final long MAX_FILE_BYTES = 512L * 1024L;
    /**
     * Byte limit passed to the NBT reader while parsing, separate from the cap on the compressed
     * file size.
     */
    private static final long MAX_NBT_BYTES = 2L * 1024L * 1024L;
    /**
     * The list method reads at most this many matching files, taken in the directory's own
     * unspecified order before sorting, so beyond this count which patterns appear is not fixed.
     */
    private static final int MAX_ENTRIES = 256;
    /**
     * Each import call handles at most this many inputs; any further inputs are counted as
     * invalid.
     */
    private static final int MAX_DROP_FILES = 64;
    private static final String FORMAT_TAG = "LibraryFormat";
    private static final String PATTERN_TAG = "Pattern";
    /**
     * Device names Windows refuses as file names; sanitizeName appends an underscore to any of
     * them.
     */
    private static final Set<String> WINDOWS_RESERVED_NAMES = Set.of(
            "CON", "PRN", "AUX", "NUL",
            "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
            "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"
    );

    private HeraldryPatternLibrary() {}

    /**
     * Absolute and normalized; isInsideLibrary compares parents against exactly this value, so any
     * path checked against it must be normalized the same way.
     */
    public static Path directory() {
        return class_310.method_1551().field_1697.toPath()
                .resolve(SmallShipsHeraldry.MOD_ID)
                .resolve("patterns")
                .toAbsolutePath()
                .normalize();
    }

    /**
     * Creates the folder if needed, reads metadata for the first MAX_ENTRIES matching files, then
     * sorts newest first, breaking ties by name ignoring case. Any IO failure yields an empty
     * list, and the result is unmodifiable.
     */
    public static List<Entry> list() {
        Path directory = directory();
        try {
            Files.createDirectories(directory);
            List<Entry> entries = new ArrayList<>();
            try (Stream<Path> paths = Files.list(directory)) {
                paths.filter(HeraldryPatternLibrary::isLibraryFile)
                        .limit(MAX_ENTRIES)
                        .forEach(path -> readEntry(path).ifPresent(entries::add));
            }
            entries.sort(Comparator.comparingLong(Entry::modifiedMillis).reversed()
                    .thenComparing(Entry::name, String.CASE_INSENSITIVE_ORDER));
            return List.copyOf(entries);
        } catch (IOException exception) {
            SmallShipsHeraldry.LOGGER.warn("Could not list local heraldry patterns", exception);
            return List.of();
        }
    }

    /**
     * The name is sanitized first, so the lookup matches the file that save would write for the
     * same input.
     */
    public static Optional<Entry> find(String name) {
        String safeName = sanitizeName(name);
        if (safeName.isEmpty()) {
            return Optional.empty();
        }
        return readEntry(resolve(safeName));
    }

    /**
     * Refuses entries whose path is outside the folder or no longer matches the entry name, then
     * parses with the in-library check on.
     */
    public static Optional<HeraldryPatternData> load(Entry entry) {
        Path path = checkedEntryPath(entry);
        return path == null ? Optional.empty() : readPattern(path, true);
    }

    public static Result save(String name, HeraldryPatternData data, boolean overwrite) {
        String safeName = sanitizeName(name);
        // A name that sanitizes to nothing and null data both report INVALID_NAME.
        if (safeName.isEmpty() || data == null) {
            return Result.INVALID_NAME;
        }
        Path directory = directory();
        Path target = resolve(safeName);
        Path temporary = null;
        try {
            Files.createDirectories(directory);
            // An existing symbolic link at the target gives IO_ERROR even when overwrite is set;
            // any other existing file without overwrite gives ALREADY_EXISTS.
            if (Files.exists(target) && (!overwrite || Files.isSymbolicLink(target))) {
                return Files.isSymbolicLink(target) ? Result.IO_ERROR : Result.ALREADY_EXISTS;
            }
            class_2487 root = new class_2487();
            root.method_10569(FORMAT_TAG, FORMAT_VERSION);
            root.method_10566(PATTERN_TAG, data.toTag());
            // Written to a temporary file first so a failed write never leaves a half-written pattern
            temporary = Files.createTempFile(directory, ".saving-", ".tmp");
            class_2507.method_30614(root, temporary);
            // The size is only known after serializing, so an oversized pattern is refused here
            // and the finally block removes the temporary file, leaving the target untouched.
            if (Files.size(temporary) > MAX_FILE_BYTES) {
                return Result.TOO_LARGE;
            }
            moveSavedFile(temporary, target, overwrite);
            return Result.SUCCESS;
        } catch (IOException | RuntimeException exception) {
            SmallShipsHeraldry.LOGGER.warn("Could not save local heraldry pattern {}", target, exception);
            return Result.IO_ERROR;
        } finally {
            // After a successful move this finds nothing to delete; on any earlier failure it
            // removes the leftover temporary file.
            if (temporary != null) {
                try {
                    Files.deleteIfExists(temporary);
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sanitizes the new name first. Renaming to the entry's current path succeeds without touching
     * the file, and any other existing target gives ALREADY_EXISTS.
     */
    public static Result rename(Entry entry, String newName) {
        String safeName = sanitizeName(newName);
        if (entry == null || safeName.isEmpty()) {
            return Result.INVALID_NAME;
        }
        Path source = checkedEntryPath(entry);
        Path target = resolve(safeName);
        if (source == null || Files.isSymbolicLink(source)) {
            return Result.IO_ERROR;
        }
        if (source.equals(target)) {
            return Result.SUCCESS;
        }
        try {
            // On a case-insensitive file system a change of case alone finds the source itself. A
            // move onto the same file does nothing, so that rename goes through a temporary name.
            if (Files.exists(target)) {
                if (!Files.isSameFile(source, target)) {
                    return Result.ALREADY_EXISTS;
                }
                // For example, renaming flag to Flag moves flag.sshpattern to
                // .renaming-Flag.sshpattern and then to Flag.sshpattern.
                source = Files.move(source, source.resolveSibling(".renaming-" + target.getFileName()));
            }
            Files.move(source, target);
            return Result.SUCCESS;
        } catch (IOException exception) {
            SmallShipsHeraldry.LOGGER.warn("Could not rename local heraldry pattern {}", source, exception);
            return Result.IO_ERROR;
        }
    }

    /**
     * Symbolic links and paths that fail the entry check give IO_ERROR; a file that is already
     * gone gives NOT_FOUND.
     */
    public static Result delete(Entry entry) {
        Path path = checkedEntryPath(entry);
        if (path == null || Files.isSymbolicLink(path)) {
            return Result.IO_ERROR;
        }
        try {
            return Files.deleteIfExists(path) ? Result.SUCCESS : Result.NOT_FOUND;
        } catch (IOException exception) {
            SmallShipsHeraldry.LOGGER.warn("Could not delete local heraldry pattern {}", path, exception);
            return Result.IO_ERROR;
        }
    }

    /**
     * Each input is parsed without the in-library check and saved under its own sanitized file
     * name with no overwrite, so a clash with an existing pattern counts as a duplicate. With 70
     * inputs, invalid starts at 6 for those past the limit, and each of the first 64 is then
     * counted once as imported, duplicate or invalid. lastImportedName holds the last name that
     * succeeded, or null when none did.
     */
    public static ImportSummary importFiles(List<Path> inputs) {
        if (inputs == null || inputs.isEmpty()) {
            return new ImportSummary(0, 0, 0, null);
        }
        int imported = 0;
        int duplicates = 0;
        int invalid = Math.max(0, inputs.size() - MAX_DROP_FILES);
        String lastImportedName = null;

        for (Path input : inputs.stream().limit(MAX_DROP_FILES).toList()) {
            Optional<HeraldryPatternData> data = readPattern(input, false);
            String name = externalName(input);
            if (data.isEmpty() || name.isEmpty()) {
                invalid++;
                continue;
            }
            Result result = save(name, data.get(), false);
            if (result == Result.SUCCESS) {
                imported++;
                lastImportedName = name;
            } else if (result == Result.ALREADY_EXISTS) {
                duplicates++;
            } else {
                invalid++;
            }
        }
        return new ImportSummary(imported, duplicates, invalid, lastImportedName);
    }

    /**
     * Keeps letters, digits, underscore and hyphen, turns each run of whitespace into one space,
     * drops leading whitespace and every other character, and stops at 48 chars. For example, "
     * My  Flag!.v2 " becomes "My Flagv2", and input that is null or only whitespace gives an empty
     * string.
     */
    public static String sanitizeName(String input) {
        if (input == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        boolean previousSpace = false;
        for (int offset = 0; offset < input.length() && result.length() < MAX_NAME_LENGTH; ) {
            int codePoint = input.codePointAt(offset);
            offset += Character.charCount(codePoint);
            boolean allowed = Character.isLetterOrDigit(codePoint) || codePoint == '_' || codePoint == '-';
            if (Character.isWhitespace(codePoint)) {
                if (!previousSpace && result.length() > 0) {
                    result.append(' ');
                    previousSpace = true;
                }
            } else if (allowed && result.length() + Character.charCount(codePoint) <= MAX_NAME_LENGTH) {
                result.appendCodePoint(codePoint);
                previousSpace = false;
            }
        }
        String name = result.toString().strip();
        // Checked after stripping and ignoring case, so "lpt1" becomes "lpt1_"; reserved names are
        // short, so the added underscore stays within the length cap.
        if (WINDOWS_RESERVED_NAMES.contains(name.toUpperCase(Locale.ROOT))) {
            name += "_";
        }
        return name;
    }

    /**
     * Reads metadata only: the display name is the file name minus the extension length and the
     * contents are not parsed, so a listed entry may still fail to load.
     */
    private static Optional<Entry> readEntry(Path input) {
        Path path = input.toAbsolutePath().normalize();
        if (!isInsideLibrary(path) || !isLibraryFile(path)) {
            return Optional.empty();
        }
        try {
            if (Files.size(path) > MAX_FILE_BYTES) {
                return Optional.empty();
            }
            String fileName = path.getFileName().toString();
            String name = fileName.substring(0, fileName.length() - EXTENSION.length());
            return Optional.of(new Entry(name, path, Files.getLastModifiedTime(path).toMillis()));
        } catch (IOException exception) {
            SmallShipsHeraldry.LOGGER.warn("Could not read local heraldry pattern metadata {}", path, exception);
            return Optional.empty();
        }
    }

    /**
     * When libraryFile is true the file must also sit directly in the library folder; imports pass
     * false, so their files may come from anywhere. Links, wrong extensions and oversized files
     * are rejected before the file is opened.
     */
    private static Optional<HeraldryPatternData> readPattern(Path input, boolean libraryFile) {
        if (input == null) {
            return Optional.empty();
        }
        Path path = input.toAbsolutePath().normalize();
        if (!Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)
                || Files.isSymbolicLink(path)
                || !hasPatternExtension(path)
                || (libraryFile && !isInsideLibrary(path))) {
            return Optional.empty();
        }
        try {
            if (Files.size(path) > MAX_FILE_BYTES) {
                return Optional.empty();
            }
            class_2487 root;
            try (DataInputStream stream = new DataInputStream(
                    new GZIPInputStream(new BufferedInputStream(Files.newInputStream(path))))) {
                root = class_2507.method_10625(stream, class_2505.method_53899(MAX_NBT_BYTES));
            }
            // The root must hold LibraryFormat equal to FORMAT_VERSION and a Pattern tag of the
            // checked type, otherwise the file is rejected; IO and runtime errors during parsing
            // also yield an empty result.
            if (root.method_10550(FORMAT_TAG) != FORMAT_VERSION || !root.method_10573(PATTERN_TAG, 10)) {
                return Optional.empty();
            }
            return HeraldryPatternData.tryFromRootTag(root.method_10562(PATTERN_TAG));
        } catch (IOException | RuntimeException exception) {
            SmallShipsHeraldry.LOGGER.warn("Ignoring invalid heraldry pattern {}", path, exception);
            return Optional.empty();
        }
    }

    /**
     * The extension match ignores case and the stem is sanitized, so "Red Lion.SSHPATTERN" gives
     * "Red Lion"; any other extension gives an empty name.
     */
    private static String externalName(Path input) {
        if (input == null || input.getFileName() == null) {
            return "";
        }
        String fileName = input.getFileName().toString();
        if (!fileName.toLowerCase(Locale.ROOT).endsWith(EXTENSION)) {
            return "";
        }
        return sanitizeName(fileName.substring(0, fileName.length() - EXTENSION.length()));
    }

    private static boolean isLibraryFile(Path path) {
        return Files.isRegularFile(path) && !Files.isSymbolicLink(path) && hasPatternExtension(path);
    }

    private static boolean hasPatternExtension(Path path) {
        return path.getFileName() != null
                && path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(EXTENSION);
    }

    private static Path resolve(String safeName) {
        return directory().resolve(safeName + EXTENSION).normalize();
    }

    /**
     * Compares the parent exactly, so files in subfolders or elsewhere count as outside; the
     * argument must already be absolute and normalized like directory().
     */
    private static boolean isInsideLibrary(Path path) {
        return path.getParent() != null && path.getParent().equals(directory());
    }

    /**
     * Returns null unless the entry's path lies directly in the folder and its file name equals
     * the entry name plus the extension, ignoring case. The entry must be non-null.
     */
    private static Path checkedEntryPath(Entry entry) {
        Path path = entry.path().toAbsolutePath().normalize();
        return isInsideLibrary(path) && path.getFileName().toString().equalsIgnoreCase(entry.name() + EXTENSION)
                ? path : null;
    }

    /**
     * Tries an atomic move first and falls back to a plain move on file systems that do not
     * support one. Without overwrite, a target that appeared in the meantime makes the move throw,
     * which save reports as IO_ERROR.
     */
    private static void moveSavedFile(Path source, Path target, boolean overwrite) throws IOException {
        try {
            if (overwrite) {
                Files.move(source, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(source, target, StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (AtomicMoveNotSupportedException exception) {
            if (overwrite) {
                Files.move(source, target, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.move(source, target);
            }
        }
    }

    /**
     * modifiedMillis is the file's last-modified time, which list uses to put newer patterns
     * first.
     */
    public record Entry(String name, Path path, long modifiedMillis) {}

    public record ImportSummary(int imported, int duplicates, int invalid, String lastImportedName) {}

    public enum Result {
        SUCCESS,
        INVALID_NAME,
        ALREADY_EXISTS,
        NOT_FOUND,
        TOO_LARGE,
        IO_ERROR
    }
}

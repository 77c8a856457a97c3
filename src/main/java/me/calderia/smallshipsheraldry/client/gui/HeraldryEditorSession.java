/*
 * Holds the editor's working state: the per-ship drafts, the active ship type, its pattern and a
 * dense pixel buffer that edits write into. currentPattern folds the buffer back into a pattern
 * and into the drafts, and undo, redo and pushUndo all take their snapshot through it, so the
 * buffer's contents are captured first. A restore replaces the pattern, ship type, drafts entry
 * and buffer together and schedules a save. Saves are debounced: markDirty sets a deadline 750 ms
 * ahead, the caller polls saveDue and confirms with markSaved. Once anything is marked as changed
 * locally, server syncs are refused.
 */
package me.calderia.smallshipsheraldry.client.gui;

import java.util.Optional;

import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.HeraldryTableDrafts;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;

final class HeraldryEditorSession {
    private static final long SAVE_DELAY_MILLIS = 750L;

    private final HeraldryEditorHistory history = new HeraldryEditorHistory();

    private HeraldryTableDrafts drafts = HeraldryTableDrafts.blank();
    private HeraldryPatternData pattern = HeraldryPatternData.blank();
    private int[] pixels = new int[HeraldryPatternData.MESH_PIXEL_COUNT];
    private ShipPreviewType shipType = ShipPreviewType.COG;

    private boolean initialized;
    private boolean locallyModified;
    private boolean savePending;
    private long saveAt;

    /**
     * Runs once; later calls are ignored, and null starts from blank drafts.
     */
    void initialize(final HeraldryTableDrafts initialDrafts) {
        if (initialized) {
            return;
        }
        apply(initialDrafts == null ? HeraldryTableDrafts.blank() : initialDrafts);
        initialized = true;
    }

    /**
     * Refused once locallyModified is set, and nothing in this class clears it; an accepted sync
     * also wipes all undo history. The result says whether the sync was applied.
     */
    boolean applyServerSync(final HeraldryTableDrafts serverDrafts) {
        if (serverDrafts == null || locallyModified) {
            return false;
        }
        apply(serverDrafts);
        history.clear();
        initialized = true;
        return true;
    }

    boolean switchShip(final ShipPreviewType newShipType) {
        if (newShipType == shipType) {
            return false;
        }
        // The buffer is reloaded from the new ship's stored draft; the old ship keeps whatever
        // drafts last received from currentPattern.
        drafts = drafts.withActiveShipType(newShipType);
        shipType = newShipType;
        pattern = drafts.get(shipType);
        pixels = pattern.toDenseMeshPixels();
        markDirty();
        return true;
    }

    void importPattern(final HeraldryPatternData imported) {
        // The pattern being overwritten is kept as an undo step under the imported ship type, so
        // the import can be undone.
        final HeraldryPatternData replaced = drafts.get(imported.shipType());
        history.rememberImportedOver(replaced);
        shipType = imported.shipType();
        pattern = imported;
        drafts = drafts.withDraft(imported).withActiveShipType(shipType);
        pixels = imported.toDenseMeshPixels();
        markDirty();
    }

    HeraldryPatternData currentPattern() throws HeraldryPatternData.PatternTooComplexException {
        // If the pattern is too complex, the exception is thrown before pattern and drafts are
        // reassigned, so both stay as they were.
        pattern = HeraldryPatternData.fromMeshPixels(pattern.author(), shipType, pattern.baseColorArgb(), pixels);
        drafts = drafts.withDraft(pattern);
        return pattern;
    }

    void setBaseColor(final int argb) {
        // Only pattern changes here; drafts receive the new base colour at the next
        // currentPattern, which reads pattern.baseColorArgb().
        pattern = pattern.withBaseColor(argb);
    }

    /**
     * Takes the snapshot through currentPattern, so it returns true or throws.
     */
    boolean pushUndo() throws HeraldryPatternData.PatternTooComplexException {
        history.push(shipType, currentPattern());
        return true;
    }

    Optional<Restore> undo() throws HeraldryPatternData.PatternTooComplexException {
        if (!history.canUndo(shipType)) {
            return Optional.empty();
        }
        return history.undo(shipType, currentPattern()).map(this::restore);
    }

    Optional<Restore> redo() throws HeraldryPatternData.PatternTooComplexException {
        if (!history.canRedo(shipType)) {
            return Optional.empty();
        }
        return history.redo(shipType, currentPattern()).map(this::restore);
    }

    /**
     * Pops the snapshot that pushUndo took before an edit and restores it without creating a redo
     * entry.
     */
    Optional<Restore> restoreFailedEdit() {
        if (!history.canUndo(shipType)) {
            return Optional.empty();
        }
        return history.takeLatestUndo(shipType).map(this::restore);
    }

    void discardLatestUndo() {
        history.discardLatestUndo(shipType);
    }

    void markDirty() {
        locallyModified = true;
        savePending = true;
        // Each call moves the deadline out again, so a save becomes due 750 ms after the last
        // change.
        saveAt = System.currentTimeMillis() + SAVE_DELAY_MILLIS;
    }

    void markLocallyModified() {
        locallyModified = true;
    }

    boolean saveDue(final long now) {
        return savePending && now >= saveAt;
    }

    /**
     * Leaves locallyModified set, so server syncs stay blocked after saving.
     */
    void markSaved() {
        savePending = false;
    }

    HeraldryPatternData pattern() {
        return pattern;
    }

    HeraldryTableDrafts drafts() {
        return drafts;
    }

    /**
     * Returns the buffer itself, so writes into it are what currentPattern reads.
     */
    int[] pixels() {
        return pixels;
    }

    ShipPreviewType shipType() {
        return shipType;
    }

    boolean hasDraftWork(final ShipPreviewType type) {
        final HeraldryPatternData draft = drafts.get(type);
        // -1 is 0xFFFFFFFF, opaque white; any other base colour counts as work.
        return draft.paintedPixelCount() > 0 || draft.baseColorArgb() != -1;
    }

    private void apply(final HeraldryTableDrafts loadedDrafts) {
        drafts = loadedDrafts;
        shipType = drafts.activeShipType();
        pattern = drafts.get(shipType);
        pixels = pattern.toDenseMeshPixels();
    }

    private Restore restore(final HeraldryPatternData snapshot) {
        final ShipPreviewType previousType = shipType;
        pattern = snapshot;
        shipType = snapshot.shipType();
        drafts = drafts.withDraft(snapshot).withActiveShipType(shipType);
        pixels = snapshot.toDenseMeshPixels();
        markDirty();
        // shipChanged is true when the snapshot belongs to a different ship from the one that was
        // active.
        return new Restore(previousType != shipType);
    }

    record Restore(boolean shipChanged) {
    }
}

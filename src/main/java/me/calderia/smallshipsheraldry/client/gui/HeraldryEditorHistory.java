/*
 * Keeps separate undo and redo stacks of pattern snapshots for each ship type, creating them on
 * first use. Pushing a new snapshot clears that ship's redo stack. undo and redo each move the
 * caller's current pattern onto the opposite stack and hand back the popped snapshot. Each stack
 * also keeps a running total of estimatedMemoryBytes, updated on every push and pop, and trim
 * drops the oldest entries once a stack holds more than 64 snapshots or more than 32 MiB.
 */
package me.calderia.smallshipsheraldry.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;

final class HeraldryEditorHistory {
    private static final int MAX_ENTRIES = 64;
    private static final int MAX_BYTES = 32 * 1024 * 1024;

    private final Map<ShipPreviewType, History> histories = new HashMap<>();

    boolean canUndo(final ShipPreviewType shipType) {
        return !history(shipType).undo.isEmpty();
    }

    boolean canRedo(final ShipPreviewType shipType) {
        return !history(shipType).redo.isEmpty();
    }

    void push(final ShipPreviewType shipType, final HeraldryPatternData snapshot) {
        final History history = history(shipType);
        // push adds at the head, so the tail holds the oldest entry, and that is the end trim
        // removes from.
        history.undo.push(snapshot);
        history.undoBytes += snapshot.estimatedMemoryBytes();
        history.redo.clear();
        history.redoBytes = 0;
        trim(history.undo, true, history);
    }

    /**
     * Filed under the snapshot's own ship type, which need not be the ship currently being edited.
     */
    void rememberImportedOver(final HeraldryPatternData snapshot) {
        push(snapshot.shipType(), snapshot);
    }

    /**
     * Drops the newest snapshot without restoring it or touching redo; an empty stack is left
     * alone.
     */
    void discardLatestUndo(final ShipPreviewType shipType) {
        final History history = history(shipType);
        if (!history.undo.isEmpty()) {
            history.undoBytes -= history.undo.pop().estimatedMemoryBytes();
        }
    }

    /**
     * Unlike undo, the current state is not pushed onto redo, so the popped snapshot simply
     * replaces it.
     */
    Optional<HeraldryPatternData> takeLatestUndo(final ShipPreviewType shipType) {
        final History history = history(shipType);
        if (history.undo.isEmpty()) {
            return Optional.empty();
        }
        final HeraldryPatternData restored = history.undo.pop();
        history.undoBytes -= restored.estimatedMemoryBytes();
        return Optional.of(restored);
    }

    Optional<HeraldryPatternData> undo(final ShipPreviewType shipType, final HeraldryPatternData current) {
        final History history = history(shipType);
        if (history.undo.isEmpty()) {
            return Optional.empty();
        }
        history.redo.push(current);
        history.redoBytes += current.estimatedMemoryBytes();
        trim(history.redo, false, history);
        final HeraldryPatternData restored = history.undo.pop();
        history.undoBytes -= restored.estimatedMemoryBytes();
        return Optional.of(restored);
    }

    Optional<HeraldryPatternData> redo(final ShipPreviewType shipType, final HeraldryPatternData current) {
        final History history = history(shipType);
        if (history.redo.isEmpty()) {
            return Optional.empty();
        }
        history.undo.push(current);
        history.undoBytes += current.estimatedMemoryBytes();
        trim(history.undo, true, history);
        final HeraldryPatternData restored = history.redo.pop();
        history.redoBytes -= restored.estimatedMemoryBytes();
        return Optional.of(restored);
    }

    void clear() {
        histories.clear();
    }

    private History history(final ShipPreviewType shipType) {
        return histories.computeIfAbsent(shipType, ignored -> new History());
    }

    private static void trim(final Deque<HeraldryPatternData> entries, final boolean undo, final History history) {
        int bytes = undo ? history.undoBytes : history.redoBytes;
        // Works on a local copy of the byte total and writes it back to the field of whichever
        // stack was trimmed.
        while (entries.size() > MAX_ENTRIES || bytes > MAX_BYTES) {
            bytes -= entries.removeLast().estimatedMemoryBytes();
        }
        if (undo) {
            history.undoBytes = bytes;
        } else {
            history.redoBytes = bytes;
        }
    }

    private static final class History {
        private final Deque<HeraldryPatternData> undo = new ArrayDeque<>();
        private final Deque<HeraldryPatternData> redo = new ArrayDeque<>();
        private int undoBytes;
        private int redoBytes;
    }
}

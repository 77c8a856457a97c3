/*
 * Runs a modal popup for a library of saved heraldry patterns: a name field with a Save button, a
 * scrollable list of stored entries, a 3D ship preview of the selected entry, and a row of Load,
 * Rename, Delete, Open folder and Close buttons. The owning screen forwards every input event,
 * calls init on each layout, open to show the popup and close to release GPU resources. The panel
 * reaches the editor only through Controller, for the current draft, the starting sail stage,
 * draft-loss checks, loading and status text. Selection changes pass through refresh or select
 * into rebuildPreview, which owns the preview ship, data and texture as one set. Load, Delete and
 * an overwriting Save each need a second click within three seconds, tracked by confirmAction and
 * confirmUntil.
 */
package me.calderia.smallshipsheraldry.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talhanation.smallships.world.entity.ship.Ship;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;

import me.calderia.smallshipsheraldry.client.HeraldryPatternLibrary;
import me.calderia.smallshipsheraldry.client.render.HeraldryDraftTexture;
import me.calderia.smallshipsheraldry.client.render.PreviewShipFactory;
import me.calderia.smallshipsheraldry.client.render.PreviewShipRenderer;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5481;

import org.lwjgl.glfw.GLFW;

/**
 * Every layout offset below is relative to the popup origin at (leftPos + X, topPos + Y). Drawing
 * and hit-testing both add the same offsets, so a control's highlight and its click area always
 * match.
 */
final class HeraldryLibraryPanel implements AutoCloseable {
    private static final DateTimeFormatter NAME_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HHmm");
    private static final int X = 32;
    private static final int Y = 24;
    private static final int WIDTH = 406;
    private static final int HEIGHT = 212;
    private static final int LIST_X = 12;
    private static final int LIST_Y = 48;
    private static final int LIST_WIDTH = 156;
    private static final int ROW_HEIGHT = 13;
    /**
     * The list area is 9 × 13 = 117 px tall. Rows are painted 11 px high, which leaves 2 px gaps,
     * but clicks divide by the full 13 px row pitch.
     */
    private static final int VISIBLE_ROWS = 9;
    private static final int PREVIEW_X = 180;
    private static final int PREVIEW_Y = 48;
    private static final int PREVIEW_WIDTH = 214;
    private static final int PREVIEW_HEIGHT = 112;
    /**
     * The stage arrow row starts 4 px below the preview's bottom edge, which sits at 48 + 112 =
     * 160.
     */
    private static final int PREVIEW_CONTROLS_Y = 164;

    private final class_327 font;
    private final Controller controller;

    /**
     * refresh replaces the whole list. selection indexes into it, and -1 means nothing is
     * selected.
     */
    private List<HeraldryPatternLibrary.Entry> entries = List.of();
    private PaperEditBox nameInput;
    private int selection = -1;
    /**
     * Index of the first visible row, kept between 0 and max(0, size - 9).
     */
    private int scroll;
    private int leftPos;
    private int topPos;
    private boolean visible;

    private Ship previewShip;
    private HeraldryPatternData previewData;
    private HeraldryDraftTexture previewTexture;
    /**
     * Sail stage from 0 to 4, shown to the player as 1 to 5. It stays at 4 until open reads the
     * controller's stage, and it carries over from one selected entry to the next.
     */
    private int previewStage = 4;
    private float previewYaw = 180.0F;
    private float previewPitch = -10.0F;
    private float previewZoom = 0.82F;
    private float previewPanX;
    private float previewPanY;
    private boolean rotatingPreview;
    private boolean panningPreview;
    private class_2561 message;
    /**
     * Wall-clock millisecond deadlines. The message shows until messageUntil, and a confirmation
     * counts as armed only while the clock is before confirmUntil.
     */
    private long messageUntil;
    private long confirmUntil;
    private Action confirmAction;

    HeraldryLibraryPanel(class_327 font, Controller controller) {
        this.font = font;
        this.controller = controller;
    }

    /**
     * Rebuilds the text box at the new position on every layout, carrying over the old box's text
     * and focus. Both drag flags are reset so a drag cut short by a resize cannot continue. The
     * change listener is attached after the text is restored, so the restore itself never clears a
     * pending confirmation. Later edits do clear it, which cancels an armed overwrite or delete
     * once the name changes. init must run before open, because open uses nameInput without a null
     * check.
     */
    void init(int leftPos, int topPos) {
        this.leftPos = leftPos;
        this.topPos = topPos;
        this.rotatingPreview = false;
        this.panningPreview = false;
        String previousName = nameInput == null ? null : nameInput.method_1882();
        boolean wasFocused = nameInput != null && nameInput.method_25370();
        nameInput = new PaperEditBox(
                font,
                leftPos + X + 13,
                topPos + Y + 24,
                148,
                14,
                class_2561.method_43471("smallshipsheraldry.library.name")
        );
        nameInput.method_1880(HeraldryPatternLibrary.MAX_NAME_LENGTH);
        nameInput.method_1858(false);
        nameInput.method_1868(HeraldryGuiTheme.INK);
        nameInput.method_1860(HeraldryGuiTheme.MUTED_INK);
        if (previousName != null) {
            nameInput.method_1852(previousName);
            nameInput.method_25365(wasFocused);
        }
        nameInput.method_1863(value -> clearConfirmation());
    }

    boolean isVisible() {
        return visible;
    }

    void open() {
        visible = true;
        // Clamps the controller's stage into 0..4, so a reported 7 becomes 4.
        previewStage = class_3532.method_15340(controller.previewStage(), 0, 4);
        // Passing null selects the first entry when the library is not empty, and that entry's
        // name then replaces the field text.
        refresh(null);
        HeraldryPatternLibrary.Entry selected = selectedEntry();
        nameInput.method_1852(selected == null ? defaultName() : selected.name());
        nameInput.method_25365(true);
        clearConfirmation();
    }

    void closePanel() {
        visible = false;
        if (nameInput != null) {
            nameInput.method_25365(false);
        }
        closePreview();
        clearConfirmation();
    }

    /**
     * Pushes the pose and moves it 500 units toward the viewer with depth testing off, so the
     * popup draws over the screen behind it. The finally block pops the pose and turns depth
     * testing back on even if drawing throws, leaving render state as it was found.
     */
    void render(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_51452();
        RenderSystem.disableDepthTest();
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(0.0F, 0.0F, 500.0F);
        try {
            drawPopup(graphics, mouseX, mouseY, partialTick);
        } finally {
            graphics.method_51448().method_22909();
            graphics.method_51452();
            RenderSystem.enableDepthTest();
        }
    }

    /**
     * Always returns true, so the popup swallows every click while open. A right or middle press
     * inside the preview starts a drag: middle, or right with Shift, pans, and a plain right press
     * rotates. Any other non-left press does nothing. The stage arrows are tested before the name
     * box. A left click anywhere else unfocuses the name field before Save is checked.
     */
    boolean mouseClicked(double mouseX, double mouseY, int button, boolean shiftDown) {
        int x = leftPos + X;
        int y = topPos + Y;
        if (isInsidePreview(mouseX, mouseY) && (button == 1 || button == 2)) {
            panningPreview = button == 2 || shiftDown;
            rotatingPreview = !panningPreview;
            return true;
        }
        if (button != 0) {
            return true;
        }
        if (isInside(mouseX, mouseY, x + PREVIEW_X, y + PREVIEW_CONTROLS_Y, 18, 17)) {
            changePreviewStage(previewStage - 1);
            return true;
        }
        if (isInside(mouseX, mouseY, x + PREVIEW_X + PREVIEW_WIDTH - 18, y + PREVIEW_CONTROLS_Y, 18, 17)) {
            changePreviewStage(previewStage + 1);
            return true;
        }
        if (nameInput != null && isInside(mouseX, mouseY, x + 11, y + 22, 152, 17)) {
            nameInput.method_25365(true);
            nameInput.method_25402(mouseX, mouseY, button);
            return true;
        }
        if (nameInput != null) {
            nameInput.method_25365(false);
        }
        if (isInside(mouseX, mouseY, x + 166, y + 22, 54, 17)) {
            save();
            return true;
        }
        int listX = x + LIST_X;
        int listY = y + LIST_Y;
        if (isInside(mouseX, mouseY, listX, listY, LIST_WIDTH, VISIBLE_ROWS * ROW_HEIGHT)) {
            // Maps the press to a row by integer division. With scroll 2, a click 30 px below the
            // list top gives row 2, which is index 4. A click in a 2 px gap counts for the row
            // above, and rows past the end are ignored by select.
            select(scroll + (int) ((mouseY - listY) / ROW_HEIGHT));
            return true;
        }
        if (isInside(mouseX, mouseY, x + 12, y + 184, 70, 17)) {
            load();
        } else if (isInside(mouseX, mouseY, x + 86, y + 184, 70, 17)) {
            rename();
        } else if (isInside(mouseX, mouseY, x + 160, y + 184, 70, 17)) {
            delete();
        } else if (isInside(mouseX, mouseY, x + 234, y + 184, 86, 17)) {
            openFolder();
        } else if (isInside(mouseX, mouseY, x + 324, y + 184, 70, 17)) {
            closePanel();
        }
        return true;
    }

    /**
     * Rotation adds 1.4° of yaw per pixel dragged sideways, so a 10 px drag turns 180 into 194.
     * Java's % keeps the sign, so yaw can go negative. Pitch moves 1.2° per pixel and is clamped
     * to ±80°. Panning adds the raw pixel deltas. Drags outside the preview are still consumed.
     */
    boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (rotatingPreview && button == 1) {
            previewYaw = (previewYaw + (float) dragX * 1.4F) % 360.0F;
            previewPitch = class_3532.method_15363(
                    previewPitch + (float) dragY * 1.2F, -80.0F, 80.0F
            );
            return true;
        }
        if (panningPreview && (button == 1 || button == 2)) {
            previewPanX += (float) dragX;
            previewPanY += (float) dragY;
            return true;
        }
        return true;
    }

    /**
     * Releasing any of the three buttons ends both drag modes, whichever button started the drag.
     */
    boolean mouseReleased(int button) {
        if (button == 0 || button == 1 || button == 2) {
            rotatingPreview = false;
            panningPreview = false;
        }
        return true;
    }

    /**
     * Escape closes the panel before the text box can see it. Enter saves only when the text box
     * has not already consumed the key, and every key is reported as handled.
     */
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            closePanel();
            return true;
        }
        if (nameInput != null && nameInput.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            save();
        }
        return true;
    }

    boolean charTyped(char codePoint, int modifiers) {
        return nameInput != null && nameInput.method_25400(codePoint, modifiers);
    }

    /**
     * Each scroll step scales zoom by 1.12 raised to the amount, so one notch up takes 0.82 to
     * about 0.918. Zoom is kept within 0.35..2.2. Over the list, only the sign counts, so each
     * event moves one row and positive amounts scroll toward the top.
     */
    boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (isInsidePreview(mouseX, mouseY)) {
            previewZoom = class_3532.method_15363(
                    previewZoom * (float) Math.pow(1.12, amount), 0.35F, 2.2F
            );
            return true;
        }
        int listX = leftPos + X + LIST_X;
        int listY = topPos + Y + LIST_Y;
        if (isInside(mouseX, mouseY, listX, listY, LIST_WIDTH, VISIBLE_ROWS * ROW_HEIGHT)) {
            int maxScroll = Math.max(0, entries.size() - VISIBLE_ROWS);
            scroll = class_3532.method_15340(scroll - (int) Math.signum(amount), 0, maxScroll);
        }
        return true;
    }

    /**
     * Releases only the preview texture and ship; the owner calls this when the screen goes away.
     */
    @Override
    public void close() {
        closePreview();
    }

    private void drawPopup(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        int x = leftPos + X;
        int y = topPos + Y;
        HeraldryGuiTheme.drawWindow(graphics, x, y, WIDTH, HEIGHT);
        // The name field's frame turns gold while it has focus.
        graphics.method_51439(
                font,
                class_2561.method_43471("smallshipsheraldry.library.title"),
                x + 12,
                y + 10,
                HeraldryGuiTheme.INK,
                false
        );
        graphics.method_25294(
                x + 11, y + 22, x + 163, y + 39,
                nameInput != null && nameInput.method_25370() ? HeraldryGuiTheme.GOLD : HeraldryGuiTheme.FRAME_DARK
        );
        graphics.method_25294(
                x + 12, y + 23, x + 162, y + 38, HeraldryGuiTheme.PAPER_ALT
        );
        if (nameInput != null) {
            nameInput.method_25394(graphics, mouseX, mouseY, partialTick);
        }
        drawControl(graphics, mouseX, mouseY, x + 166, y + 22, 54, 17,
                class_2561.method_43471("smallshipsheraldry.library.save"));
        // A message shows for its four seconds and then the panel falls back to the local-library
        // hint. The text wraps at 170 px and only the first two lines are drawn, 9 px apart.
        class_2561 currentMessage = System.currentTimeMillis() < messageUntil
                ? message
                : class_2561.method_43471("smallshipsheraldry.library.local_hint");
        if (currentMessage != null) {
            List<class_5481> lines = font.method_1728(currentMessage, 170);
            for (int index = 0; index < Math.min(2, lines.size()); index++) {
                graphics.method_51430(
                        font, lines.get(index), x + 226, y + 22 + index * 9, HeraldryGuiTheme.MUTED_INK, false
                );
            }
        }
        drawEntries(graphics, mouseX, mouseY, x, y);
        drawPreview(graphics, mouseX, mouseY, x, y);
        // The Load and Delete labels change to the confirm text while their action is armed.
        drawControl(graphics, mouseX, mouseY, x + 12, y + 184, 70, 17,
                confirmLabel(Action.LOAD, "smallshipsheraldry.library.load"));
        drawControl(graphics, mouseX, mouseY, x + 86, y + 184, 70, 17,
                class_2561.method_43471("smallshipsheraldry.library.rename"));
        drawControl(graphics, mouseX, mouseY, x + 160, y + 184, 70, 17,
                confirmLabel(Action.DELETE, "smallshipsheraldry.library.delete"));
        drawControl(graphics, mouseX, mouseY, x + 234, y + 184, 86, 17,
                class_2561.method_43471("smallshipsheraldry.library.open_folder"));
        drawControl(graphics, mouseX, mouseY, x + 324, y + 184, 70, 17,
                class_2561.method_43471("smallshipsheraldry.library.close"));
    }

    /**
     * Draws the framed list, or a centred placeholder when it is empty. Visible slots past the
     * last entry are filled blank so stale rows never show. The selected row is gold whatever the
     * hover state, and each name is trimmed to 8 px less than the list width.
     */
    private void drawEntries(
            class_332 graphics,
            int mouseX,
            int mouseY,
            int x,
            int y
    ) {
        int listX = x + LIST_X;
        int listY = y + LIST_Y;
        HeraldryGuiTheme.drawPanel(
                graphics,
                listX - 2,
                listY - 2,
                LIST_WIDTH + 4,
                VISIBLE_ROWS * ROW_HEIGHT + 4
        );
        if (entries.isEmpty()) {
            drawCentered(
                    graphics,
                    class_2561.method_43471("smallshipsheraldry.library.empty"),
                    listX + LIST_WIDTH / 2,
                    listY + 52
            );
            return;
        }
        for (int row = 0; row < VISIBLE_ROWS; row++) {
            int index = scroll + row;
            int rowY = listY + row * ROW_HEIGHT;
            if (index >= entries.size()) {
                graphics.method_25294(
                        listX, rowY, listX + LIST_WIDTH, rowY + 11, HeraldryGuiTheme.PAPER_ALT
                );
                continue;
            }
            HeraldryPatternLibrary.Entry entry = entries.get(index);
            boolean selected = index == selection;
            boolean hovered = isInside(mouseX, mouseY, listX, rowY, LIST_WIDTH, 11);
            graphics.method_25294(
                    listX,
                    rowY,
                    listX + LIST_WIDTH,
                    rowY + 11,
                    selected ? HeraldryGuiTheme.GOLD : hovered ? HeraldryGuiTheme.INSET : HeraldryGuiTheme.PAPER_ALT
            );
            graphics.method_51433(
                    font,
                    font.method_27523(entry.name(), LIST_WIDTH - 8),
                    listX + 4,
                    rowY + 2,
                    HeraldryGuiTheme.INK,
                    false
            );
        }
    }

    /**
     * Always draws the inset, but the ship, details and stage arrows only when a selection has a
     * fully built preview. The texture is uploaded before drawing so pixel changes reach the GPU.
     * Depth testing is switched on for the 3D model and off again afterward, matching the state
     * render set up for the flat controls that follow.
     */
    private void drawPreview(class_332 graphics, int mouseX, int mouseY, int x, int y) {
        int previewX = x + PREVIEW_X;
        int previewY = y + PREVIEW_Y;
        HeraldryGuiTheme.drawPreviewInset(
                graphics,
                previewX - 2,
                previewY - 2,
                PREVIEW_WIDTH + 4,
                PREVIEW_HEIGHT + 4
        );
        HeraldryPatternLibrary.Entry selected = selectedEntry();
        if (selected == null || previewShip == null || previewTexture == null) {
            return;
        }
        previewTexture.uploadIfDirty();
        RenderSystem.enableDepthTest();
        PreviewShipRenderer.render(
                graphics,
                previewX,
                previewY,
                previewX + PREVIEW_WIDTH,
                previewY + PREVIEW_HEIGHT,
                previewShip,
                previewYaw,
                previewPitch,
                previewZoom,
                previewPanX,
                previewPanY,
                Set.of(),
                previewTexture.textureLocation()
        );
        graphics.method_51452();
        RenderSystem.disableDepthTest();
        // Shows previewStage + 1, so stage 0 reads as 1.
        class_2561 details = class_2561.method_43469(
                "smallshipsheraldry.library.details",
                previewData.shipType().getDisplayName(),
                previewStage + 1
        );
        drawControl(graphics, mouseX, mouseY, previewX, y + PREVIEW_CONTROLS_Y, 18, 17,
                class_2561.method_43470("<"));
        drawCentered(graphics, details, previewX + PREVIEW_WIDTH / 2, y + PREVIEW_CONTROLS_Y + 4);
        drawControl(graphics, mouseX, mouseY, previewX + PREVIEW_WIDTH - 18, y + PREVIEW_CONTROLS_Y,
                18, 17, class_2561.method_43470(">"));
    }

    /**
     * Reloads the list and reselects by a case-insensitive name match, falling back to the first
     * entry. The scroll is clamped and then shifted so the selection is visible. With 20 entries,
     * selection 15 and scroll 0, scroll becomes 15 - 9 + 1 = 7, showing rows 7 to 15. The name
     * field is then overwritten with the selection's name or a default name, and the preview is
     * rebuilt.
     */
    private void refresh(String selectName) {
        entries = HeraldryPatternLibrary.list();
        selection = -1;
        if (selectName != null) {
            for (int index = 0; index < entries.size(); index++) {
                if (entries.get(index).name().equalsIgnoreCase(selectName)) {
                    selection = index;
                    break;
                }
            }
        }
        if (selection < 0 && !entries.isEmpty()) selection = 0;
        int maxScroll = Math.max(0, entries.size() - VISIBLE_ROWS);
        scroll = class_3532.method_15340(scroll, 0, maxScroll);
        if (selection >= 0) {
            if (selection < scroll) scroll = selection;
            else if (selection >= scroll + VISIBLE_ROWS) scroll = selection - VISIBLE_ROWS + 1;
        }
        if (nameInput != null) {
            HeraldryPatternLibrary.Entry selected = selectedEntry();
            nameInput.method_1852(selected == null ? defaultName() : selected.name());
        }
        rebuildPreview();
    }

    /**
     * Out-of-range indices, such as clicks on blank rows, change nothing. Switching entries clears
     * any armed confirmation, so a pending delete cannot hit a different entry.
     */
    private void select(int index) {
        if (index < 0 || index >= entries.size()) {
            return;
        }
        selection = index;
        nameInput.method_1852(entries.get(index).name());
        clearConfirmation();
        rebuildPreview();
    }

    /**
     * Always drops the old preview first. An unreadable entry leaves no preview and shows
     * invalid_pattern. Any runtime failure while building the texture or ship closes everything
     * again, so the ship, data and texture are either all set or all null. load later imports
     * previewData directly instead of reading the file a second time.
     */
    private void rebuildPreview() {
        closePreview();
        HeraldryPatternLibrary.Entry entry = selectedEntry();
        if (entry == null) {
            return;
        }
        HeraldryPatternData data = HeraldryPatternLibrary.load(entry).orElse(null);
        if (data == null) {
            showMessage("smallshipsheraldry.message.invalid_pattern");
            return;
        }
        try {
            previewTexture = new HeraldryDraftTexture("library", data.toDenseMeshPixels());
            previewData = data;
            previewShip = PreviewShipFactory.create(data.shipType(), data, previewStage);
        } catch (RuntimeException exception) {
            closePreview();
            showMessage("smallshipsheraldry.message.texture_failed");
        }
    }

    /**
     * Returns early when clamping leaves the stage unchanged: at stage 4, pressing > gives 5,
     * which clamps back to 4. Otherwise it updates the existing ship's sails instead of rebuilding
     * it.
     */
    private void changePreviewStage(int stage) {
        int clamped = class_3532.method_15340(stage, 0, 4);
        if (clamped == previewStage) {
            return;
        }
        previewStage = clamped;
        PreviewShipFactory.setSailState(previewShip, previewStage);
    }

    private boolean isInsidePreview(double mouseX, double mouseY) {
        return isInside(
                mouseX,
                mouseY,
                leftPos + X + PREVIEW_X,
                topPos + Y + PREVIEW_Y,
                PREVIEW_WIDTH,
                PREVIEW_HEIGHT
        );
    }

    /**
     * The texture is closed before its reference is dropped so its GPU resources are released.
     */
    private void closePreview() {
        previewShip = null;
        previewData = null;
        if (previewTexture != null) {
            previewTexture.close();
            previewTexture = null;
        }
    }

    /**
     * Needs a current draft and a name that is not empty after sanitising. The first save onto an
     * existing name comes back ALREADY_EXISTS, which arms OVERWRITE and shows a warning. A second
     * save within three seconds passes overwrite = true. Any other result disarms. On success,
     * refresh selects the entry just saved.
     */
    private void save() {
        HeraldryPatternData data = controller.currentData();
        if (data == null || nameInput == null) {
            return;
        }
        String name = HeraldryPatternLibrary.sanitizeName(nameInput.method_1882());
        if (name.isEmpty()) {
            showMessage("smallshipsheraldry.library.invalid_name");
            return;
        }
        boolean overwrite = confirmAction == Action.OVERWRITE
                && System.currentTimeMillis() < confirmUntil;
        HeraldryPatternLibrary.Result result = HeraldryPatternLibrary.save(name, data, overwrite);
        if (result == HeraldryPatternLibrary.Result.ALREADY_EXISTS) {
            requestConfirmation(Action.OVERWRITE, "smallshipsheraldry.library.overwrite");
            return;
        }
        clearConfirmation();
        if (result == HeraldryPatternLibrary.Result.SUCCESS) {
            refresh(name);
            showMessage("smallshipsheraldry.library.saved");
        } else {
            showResult(result);
        }
    }

    /**
     * Imports the already-parsed previewData, so an entry whose preview failed cannot be loaded.
     * If the controller reports unsaved work for that ship type, the first click only arms LOAD
     * and a second click within three seconds replaces the draft. After loading, the panel closes
     * and the status is shown on the owning screen.
     */
    private void load() {
        HeraldryPatternLibrary.Entry entry = selectedEntry();
        if (entry == null || controller.currentData() == null) {
            return;
        }
        HeraldryPatternData imported = previewData;
        if (imported == null) {
            showMessage("smallshipsheraldry.message.invalid_pattern");
            return;
        }
        if (controller.hasDraftWork(imported.shipType())
                && (confirmAction != Action.LOAD
                || System.currentTimeMillis() >= confirmUntil)) {
            requestConfirmation(Action.LOAD, "smallshipsheraldry.library.replace_draft");
            return;
        }
        controller.load(imported);
        closePanel();
        controller.showStatus(class_2561.method_43471("smallshipsheraldry.library.loaded"));
    }

    /**
     * No confirmation is asked for. The sanitised name goes to the library even if it is empty,
     * and the library's result decides; on success, refresh selects the renamed entry.
     */
    private void rename() {
        HeraldryPatternLibrary.Entry entry = selectedEntry();
        if (entry == null || nameInput == null) {
            return;
        }
        String name = HeraldryPatternLibrary.sanitizeName(nameInput.method_1882());
        HeraldryPatternLibrary.Result result = HeraldryPatternLibrary.rename(entry, name);
        if (result == HeraldryPatternLibrary.Result.SUCCESS) {
            refresh(name);
            showMessage("smallshipsheraldry.library.renamed");
        } else {
            showResult(result);
        }
    }

    /**
     * The first click arms DELETE and shows a warning, and a second click within three seconds
     * deletes. The confirmation is cleared whatever the outcome. After a successful delete,
     * refresh(null) selects the first remaining entry.
     */
    private void delete() {
        HeraldryPatternLibrary.Entry entry = selectedEntry();
        if (entry == null) {
            return;
        }
        if (confirmAction != Action.DELETE || System.currentTimeMillis() >= confirmUntil) {
            requestConfirmation(Action.DELETE, "smallshipsheraldry.library.delete_warning");
            return;
        }
        HeraldryPatternLibrary.Result result = HeraldryPatternLibrary.delete(entry);
        clearConfirmation();
        if (result == HeraldryPatternLibrary.Result.SUCCESS) {
            refresh(null);
            showMessage("smallshipsheraldry.library.deleted");
        } else {
            showResult(result);
        }
    }

    /**
     * Called by the owning screen with file paths. After importing, it selects the last imported
     * name when there is one. When nothing was imported and no duplicates were found, it shows
     * import_none even if some files were invalid; otherwise it reports the imported, duplicate
     * and invalid counts.
     */
    void importFiles(List<Path> paths) {
        HeraldryPatternLibrary.ImportSummary summary = HeraldryPatternLibrary.importFiles(paths);
        refresh(summary.lastImportedName());
        if (summary.imported() == 0 && summary.duplicates() == 0) {
            showMessage(class_2561.method_43471("smallshipsheraldry.library.import_none"));
            return;
        }
        showMessage(class_2561.method_43469(
                "smallshipsheraldry.library.import_result",
                summary.imported(), summary.duplicates(), summary.invalid()
        ));
    }

    /**
     * Creates the library directory first so opening it cannot fail because it is missing. Both
     * I/O and runtime failures turn into the io_error message instead of propagating.
     */
    private void openFolder() {
        Path directory = HeraldryPatternLibrary.directory();
        try {
            Files.createDirectories(directory);
            class_156.method_668().method_672(directory.toFile());
        } catch (RuntimeException | IOException exception) {
            showMessage("smallshipsheraldry.library.io_error");
        }
    }

    /**
     * Returns null when nothing is selected or the index no longer fits the current list.
     */
    private HeraldryPatternLibrary.Entry selectedEntry() {
        return selection >= 0 && selection < entries.size() ? entries.get(selection) : null;
    }

    private class_2561 confirmLabel(Action action, String normalKey) {
        return confirmAction == action && System.currentTimeMillis() < confirmUntil
                ? class_2561.method_43471("smallshipsheraldry.library.confirm")
                : class_2561.method_43471(normalKey);
    }

    /**
     * The confirmation window lasts 3000 ms while the warning text lasts 4000 ms, so the warning
     * stays visible a second after the action disarms.
     */
    private void requestConfirmation(Action action, String messageKey) {
        confirmAction = action;
        confirmUntil = System.currentTimeMillis() + 3_000L;
        showMessage(messageKey);
    }

    private void clearConfirmation() {
        confirmAction = null;
        confirmUntil = 0L;
    }

    /**
     * Maps library failures to message keys. Every unlisted result falls to io_error; in this file
     * SUCCESS is never passed here, because each caller tests for it first.
     */
    private void showResult(HeraldryPatternLibrary.Result result) {
        String key = switch (result) {
            case INVALID_NAME -> "smallshipsheraldry.library.invalid_name";
            case ALREADY_EXISTS -> "smallshipsheraldry.library.exists";
            case TOO_LARGE -> "smallshipsheraldry.library.too_large";
            case NOT_FOUND -> "smallshipsheraldry.library.not_found";
            default -> "smallshipsheraldry.library.io_error";
        };
        showMessage(key);
    }

    private void showMessage(String translationKey) {
        showMessage(class_2561.method_43471(translationKey));
    }

    private void showMessage(class_2561 text) {
        message = text;
        messageUntil = System.currentTimeMillis() + 4_000L;
    }

    /**
     * Builds the ship type's serialised name, an underscore, then the local time as
     * year-month-day_hourminute, using COG when there is no draft. Two saves in the same minute
     * therefore share a default name, and the second one goes through overwrite confirmation.
     */
    private String defaultName() {
        HeraldryPatternData data = controller.currentData();
        ShipPreviewType shipType = data == null ? ShipPreviewType.COG : data.shipType();
        return shipType.serializedName() + "_" + NAME_TIME.format(LocalDateTime.now());
    }

    /**
     * Draws a 1 px border with a fill that turns gold on hover. The label is clipped to the width
     * minus 4 (at least 1 px) and centred. The vertical offset assumes 8 px text, so a 17 px
     * control puts it at y + 4.
     */
    private void drawControl(
            class_332 graphics,
            int mouseX,
            int mouseY,
            int x,
            int y,
            int width,
            int height,
            class_2561 text
    ) {
        boolean hovered = isInside(mouseX, mouseY, x, y, width, height);
        graphics.method_25294(
                x, y, x + width, y + height, hovered ? HeraldryGuiTheme.GOLD_LIGHT : HeraldryGuiTheme.FRAME_DARK
        );
        graphics.method_25294(
                x + 1,
                y + 1,
                x + width - 1,
                y + height - 1,
                hovered ? HeraldryGuiTheme.GOLD : HeraldryGuiTheme.PAPER_ALT
        );
        class_2561 clipped = class_2561.method_43470(
                font.method_27523(text.getString(), Math.max(1, width - 4))
        );
        graphics.method_51439(
                font,
                clipped,
                x + (width - font.method_27525(clipped)) / 2,
                y + (height - 8) / 2,
                HeraldryGuiTheme.INK,
                false
        );
    }

    /**
     * Integer halving can shift odd-width text one pixel left of true centre.
     */
    private void drawCentered(
            class_332 graphics,
            class_2561 text,
            int centerX,
            int y
    ) {
        graphics.method_51439(
                font,
                text,
                centerX - font.method_27525(text) / 2,
                y,
                HeraldryGuiTheme.MUTED_INK,
                false
        );
    }

    /**
     * The test is half-open, including the left and top edges and excluding the right and bottom.
     * With x = 10 and width 18, it covers 10 up to but not including 28, so controls placed edge
     * to edge never both claim a point.
     */
    private static boolean isInside(
            double mouseX,
            double mouseY,
            int x,
            int y,
            int width,
            int height
    ) {
        return mouseX >= x
                && mouseX < x + width
                && mouseY >= y
                && mouseY < y + height;
    }

    /**
     * Implemented by the owning screen. The panel never edits the draft itself; it reads, checks
     * and hands data over through these calls.
     */
    interface Controller {
        HeraldryPatternData currentData();

        int previewStage();

        boolean hasDraftWork(ShipPreviewType shipType);

        void load(HeraldryPatternData data);

        void showStatus(class_2561 text);
    }

    /**
     * The action a pending second click would confirm; held in confirmAction together with its
     * deadline.
     */
    private enum Action {
        OVERWRITE,
        LOAD,
        DELETE
    }
}

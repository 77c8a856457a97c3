/*
 * Runs the heraldry table's editing screen: the player paints a pattern onto a 3D preview ship.
 * Painting tools write into the session's pixel array through PaintableSailMesh, and the changed
 * region or the whole atlas is then copied into the draft texture shown on the preview. Input goes
 * first to the library panel or help overlay when one is open, then to the mode tabs, table slots
 * and the controls of the paint, parts or view mode, and last to the preview itself. Each edit
 * pushes an undo snapshot first and then commits; the commit checks that the pattern still builds
 * and rolls back through the session when it does not. Drafts go to the server in chunked payloads
 * on autosave, ship switch, export and close, and come back as a multi-message sync. Hidden and
 * selected elements are kept per ship type and stage, and a paste is shown in the texture only
 * until it is applied.
 */
package me.calderia.smallshipsheraldry.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.talhanation.smallships.world.entity.ship.Ship;

import dev.architectury.networking.NetworkManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import me.calderia.smallshipsheraldry.SmallShipsHeraldry;
import me.calderia.smallshipsheraldry.client.HeraldryClientSettings;
import me.calderia.smallshipsheraldry.client.render.HeraldryDraftTexture;
import me.calderia.smallshipsheraldry.client.render.PaintableSailMesh;
import me.calderia.smallshipsheraldry.client.render.PreviewShipFactory;
import me.calderia.smallshipsheraldry.client.render.PreviewShipRenderer;
import me.calderia.smallshipsheraldry.common.HeraldryPatternData;
import me.calderia.smallshipsheraldry.common.HeraldryTableDrafts;
import me.calderia.smallshipsheraldry.common.ShipPreviewType;
import me.calderia.smallshipsheraldry.network.ExportPatternPayload;
import me.calderia.smallshipsheraldry.network.HeraldryPatternTransfer;
import me.calderia.smallshipsheraldry.network.TableDraftRequestPayload;
import me.calderia.smallshipsheraldry.network.TableDraftUpdatePayload;
import me.calderia.smallshipsheraldry.network.TableSlotActionPayload;
import me.calderia.smallshipsheraldry.world.inventory.HeraldryTableMenu;
import me.calderia.smallshipsheraldry.world.level.block.entity.HeraldryTableBlockEntity;

import net.minecraft.class_1661;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_465;
import net.minecraft.class_5481;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

/**
 * Screen coordinates are built as the window origin (field_2776, field_2800) plus the constants
 * below, and each hit test repeats the rectangle its draw method used, so a moved control must be
 * changed in both places. The window is 470 by 260, the sizes passed to drawWindow through
 * field_2792 and field_2779.
 */
public class HeraldryTableScreen extends class_465<HeraldryTableMenu> {
   /**
    * Icon sheet read in 16 by 16 cells; the u offset comes from PaintTool.iconU or a literal
    * passed to drawIconControl, and TOOL_TEXTURE_WIDTH gives the sheet width used to map u into
    * texture space.
    */
   private static final class_2960 TOOL_ICONS = class_2960.method_60655("smallshipsheraldry", "textures/gui/heraldry_tools.png");
   /**
    * Parts list box: with 13-pixel rows and 16 visible rows the list uses 208 of its 210 pixels;
    * each row is filled 11 pixels tall, leaving a 2-pixel gap that still counts toward the row
    * above it when clicked.
    */
   private static final int ELEMENT_X = 10;
   private static final int ELEMENT_Y = 36;
   private static final int ELEMENT_WIDTH = 116;
   private static final int ELEMENT_HEIGHT = 210;
   private static final int ELEMENT_ROW_HEIGHT = 13;
   /**
    * Mode tabs are laid out every 40 pixels but drawn and hit-tested 39 wide, so adjacent tabs are
    * separated by one pixel; the three modes span x0 + 8 to x0 + 127.
    */
   private static final int MODE_TAB_X = 8;
   private static final int MODE_TAB_Y = 20;
   private static final int MODE_TAB_WIDTH = 40;
   private static final int MODE_TAB_HEIGHT = 13;
   /**
    * Preview viewport of 226 by 160; its centre at +113, +80 is written as literals in several
    * places, and the inset drawn around it is 4 pixels larger on each side, 234 by 168.
    */
   private static final int PREVIEW_X = 136;
   private static final int PREVIEW_Y = 36;
   private static final int PREVIEW_WIDTH = 226;
   private static final int PREVIEW_HEIGHT = 160;
   /**
    * Right-hand column; controls inside it start at RIGHT_X + 4 and are 80 wide, so their centre
    * is RIGHT_X + 44.
    */
   private static final int RIGHT_X = 374;
   private static final int RIGHT_WIDTH = 88;
   /**
    * The help button is anchored to the window's right edge: with width 470 it sits at x0 + 470 -
    * 12 - 5 = x0 + 453.
    */
   private static final int HELP_SIZE = 12;
   private static final int HELP_MARGIN = 5;
   private static final int HELP_Y = 5;
   /**
    * Tool buttons sit 22 pixels apart, TOOL_WIDTH plus TOOL_GAP, with index 0 at TOOL_X.
    */
   private static final int TOOL_X = 10;
   private static final int TOOL_Y = 42;
   private static final int TOOL_WIDTH = 18;
   private static final int TOOL_HEIGHT = 18;
   private static final int TOOL_GAP = 4;
   /**
    * Width of the icon sheet; SELECT's cell at u 128 ends exactly at 144.
    */
   private static final int TOOL_TEXTURE_WIDTH = 144;
   /**
    * Rows of the paint panel. SIZE_Y and FILL_MODE_Y share 68 because the size controls show only
    * for brush and eraser, and the fill-mode controls only for fill.
    */
   private static final int SETTINGS_LABEL_X = 10;
   private static final int SIZE_Y = 68;
   private static final int STROKE_Y = 88;
   private static final int SYMMETRY_Y = 108;
   private static final int FILL_MODE_Y = 68;
   private static final int SCOPE_ACTION_Y = 164;
   private static final int LIBRARY_BUTTON_Y = 188;
   /**
    * Holds the pattern pixels, ship type, undo history and save state; edits on this screen write
    * into session.pixels() and then report to the session.
    */
   private final HeraldryEditorSession session = new HeraldryEditorSession();
   /**
    * GPU copy of the session pixels shown on the preview. Null when allocation failed or after
    * close, so every use is guarded; paste previews write only here until committed.
    */
   private HeraldryDraftTexture draftTexture;
   private Ship previewShip;
   /**
    * Per-context hidden and selected element sets, keyed by ship type name and stage in
    * switchElementContext.
    */
   private final Map<String, Set<String>> hiddenElementsByContext = new HashMap<>();
   private final Map<String, Set<String>> selectedElementsByContext = new HashMap<>();
   /**
    * Aliases of the current context's sets inside the two maps above, so changing them also
    * changes the stored entry; switchElementContext swaps them.
    */
   private Set<String> hiddenElements = new LinkedHashSet<>();
   private Set<String> selectedElementIds = new LinkedHashSet<>();
   private HeraldryColorPicker colorPicker;
   private PaperButton printButton;
   private PaperButton libraryButton;
   private HeraldryLibraryPanel libraryPanel;
   /**
    * Sail stage, kept within 0..4 by changePreviewStage and labelled 1..5 on screen.
    */
   private int previewStage = 4;
   /**
    * Camera state passed both to rendering and to picking; picking must use the same values or
    * clicks would land on the wrong pixel.
    */
   private float previewYaw = 180.0F;
   private float previewPitch = -10.0F;
   private float previewZoom = 1.0F;
   private float previewPanX = 0.0F;
   private float previewPanY = 0.0F;
   private HeraldryTableScreen.PaintTool activeTool;
   private HeraldryTableScreen.EditorMode editorMode;
   private HeraldryTableScreen.StrokeMode strokeMode;
   private HeraldryTableScreen.FillMode fillMode;
   private int brushSize;
   private boolean mirrorVertical;
   private boolean mirrorHorizontal;
   /**
    * Index of the first visible row in the sorted element list.
    */
   private int elementScroll;
   /**
    * Index into elements() used as the fixed end of range selections; -1 means no anchor, which
    * disables range clicks.
    */
   private int selectionAnchorIndex;
   /**
    * Drag flags set on press and all cleared on release of buttons 0, 1 or 2.
    */
   private boolean paintingPreview;
   private boolean temporaryPicker;
   private boolean rotatingPreview;
   private boolean panningPreview;
   /**
    * True once the current freehand stroke has pushed its single undo snapshot.
    */
   private boolean strokeUndoCaptured;
   /**
    * First and most recent valid mesh hits of the stroke; line mode paints from screen coordinates
    * but uses these hits for its thickness.
    */
   private PaintableSailMesh.Hit strokeStartHit;
   private PaintableSailMesh.Hit lastStrokeHit;
   /**
    * Screen endpoints of a line stroke; the end follows the mouse even over empty space.
    */
   private double strokeStartScreenX;
   private double strokeStartScreenY;
   private double strokeEndScreenX;
   private double strokeEndScreenY;
   /**
    * selectingPixels means a rectangle drag is in progress; pixelSelectionActive means a selection
    * exists to copy, cut or delete.
    */
   private boolean selectingPixels;
   private boolean pixelSelectionActive;
   private PaintableSailMesh.Hit selectionStartHit;
   private PaintableSailMesh.Hit selectionEndHit;
   /**
    * Screen samples covered by the current selection, each with its mesh hit; never null, empty
    * when nothing is selected.
    */
   private List<PaintableSailMesh.ScreenPixel> surfaceSelection;
   private HeraldryTableScreen.SelectionClipboard clipboard;
   /**
    * pasteActive means a clipboard is being previewed on the mesh; movingPaste means the left
    * button is dragging it.
    */
   private boolean pasteActive;
   private boolean movingPaste;
   private int pasteX;
   private int pasteY;
   /**
    * Exact preview-relative sample point of the paste, kept as doubles so keyboard nudges do not
    * accumulate rounding.
    */
   private double pasteSampleX;
   private double pasteSampleY;
   private PaintableSailMesh.Hit pasteTargetHit;
   /**
    * Atlas index to colour map for the current paste position; commitPaste writes these into the
    * session pixels.
    */
   private Map<Integer, Integer> pasteReplacements;
   /**
    * Atlas indices currently overwritten in the draft texture by the paste preview, restored from
    * the session pixels before each move or on cancel.
    */
   private final Set<Integer> pastePreviewIndices;
   private boolean gridVisible;
   private boolean helpVisible;
   private double lastMouseX;
   private double lastMouseY;
   /**
    * Saved editor settings are read only once per screen object, so later setup calls keep the
    * current tool and camera.
    */
   private boolean editorSettingsLoaded;
   private boolean draftSyncRequested;
   /**
    * Pre-incremented before use, so the first transfer id is 1 and every transfer gets a new id.
    */
   private int nextTransferId;
   /**
    * Drafts gathered from a multi-message server sync until the message marked last arrives.
    */
   private HeraldryTableDrafts pendingDraftSync;
   private class_2561 statusMessage;
   /**
    * Wall-clock deadline in milliseconds until which the status message is drawn.
    */
   private long statusMessageUntil;
   /**
    * Deadline of the two-click confirmation for clearing the whole stage; zero or a past time
    * means not armed.
    */
   private long clearConfirmationUntil;

   /**
    * Sets defaults that the saved settings may later override, plus the window size; 30 + 220 + 10
    * gives the height of 260.
    */
   public HeraldryTableScreen(HeraldryTableMenu menu, class_1661 inventory, class_2561 title) {
      super(menu, inventory, title);
      this.activeTool = HeraldryTableScreen.PaintTool.BRUSH;
      this.editorMode = HeraldryTableScreen.EditorMode.PAINT;
      this.strokeMode = HeraldryTableScreen.StrokeMode.FREEHAND;
      this.fillMode = HeraldryTableScreen.FillMode.AREA;
      this.brushSize = 1;
      this.selectionAnchorIndex = -1;
      this.surfaceSelection = List.of();
      this.pasteReplacements = Map.of();
      this.pastePreviewIndices = new LinkedHashSet<>();
      this.gridVisible = true;
      this.pendingDraftSync = HeraldryTableDrafts.blank();
      this.field_2792 = 470;
      this.field_2779 = 30 + 220 + 10;
      this.field_25267 = 10;
      this.field_25268 = 10;
      this.field_25270 = 30000;
   }

   /**
    * Clears every drag flag so a half-finished stroke, pan or selection drag cannot continue, then
    * sets the editor up in order. The session is initialized from the menu's drafts before the
    * texture is built, since the texture is created from session.pixels(). The colour picker,
    * library panel and texture are created only when absent and are reused otherwise.
    */
   protected void method_25426() {
      super.method_25426();
      this.paintingPreview = false;
      this.temporaryPicker = false;
      this.rotatingPreview = false;
      this.panningPreview = false;
      this.selectingPixels = false;
      this.movingPaste = false;
      this.strokeUndoCaptured = false;
      this.strokeStartHit = null;
      this.lastStrokeHit = null;
      // Created once, so the chosen colour survives later setup calls.
      if (this.colorPicker == null) {
         this.colorPicker = new HeraldryColorPicker(this.field_22793, RIGHT_X, RIGHT_WIDTH);
      }

      if (!this.editorSettingsLoaded) {
         // Loaded values overwrite the constructor defaults; unknown names fall back through each
         // enum's byName.
         HeraldryClientSettings.EditorSettings settings = HeraldryClientSettings.loadEditorSettings();
         this.colorPicker.setColor(settings.brushColor());
         this.activeTool = HeraldryTableScreen.PaintTool.byName(settings.tool());
         this.editorMode = HeraldryTableScreen.EditorMode.byName(settings.editorMode());
         this.strokeMode = HeraldryTableScreen.StrokeMode.byName(settings.strokeMode());
         this.fillMode = HeraldryTableScreen.FillMode.byName(settings.fillMode());
         // Brush size is kept within 1..8, so a stored 12 becomes 8.
         this.brushSize = class_3532.method_15340(settings.brushSize(), 1, 8);
         this.mirrorVertical = settings.mirrorVertical();
         this.mirrorHorizontal = settings.mirrorHorizontal();
         this.gridVisible = settings.gridVisible();
         this.previewStage = settings.previewStage();
         this.previewYaw = settings.previewYaw();
         this.previewPitch = settings.previewPitch();
         this.previewZoom = settings.previewZoom();
         this.editorSettingsLoaded = true;
      }

      // Reloads the session from the menu's initial drafts, then picks the hidden and selected
      // sets for the resulting ship type and stage.
      this.session.initialize(this.field_2797.getInitialDrafts());
      this.switchElementContext();
      if (this.draftTexture == null) {
         try {
            this.draftTexture = new HeraldryDraftTexture("table", this.session.pixels());
         } catch (RuntimeException exception) {
            // On failure draftTexture stays null: painting still changes the session, but nothing
            // shows on the preview, and the player is told through the status line.
            SmallShipsHeraldry.LOGGER.error("Unable to allocate the heraldry editor texture", exception);
            this.showStatus(class_2561.method_43471("smallshipsheraldry.message.texture_failed"));
         }
      }

      // The preview ship is rebuilt after the session so it carries the loaded pattern and stage.
      this.rebuildPreviewShip();
      // Asks the server for its stored drafts; the flag limits this to once per screen object.
      this.requestDraftSync();
      int x0 = this.field_2776;
      int y0 = this.field_2800;
      PaperEditBox colorInput = this.colorPicker.init(x0, y0);
      // The picker shows only in paint mode with a non-select tool and no library open; render
      // repeats this test every frame and also hides it under help.
      this.colorPicker
         .setVisible(this.editorMode == HeraldryTableScreen.EditorMode.PAINT && this.activeTool != HeraldryTableScreen.PaintTool.SELECT && !this.libraryPanelVisible());
      this.method_37063(colorInput);
      // PREVIEW_X + 113 is the horizontal centre of the preview (PREVIEW_WIDTH / 2 = 113).
      int previewCenter = x0 + PREVIEW_X + 113;
      // Control row just below the preview, which ends at y0 + 196.
      int controlY = y0 + 206;
      // The help button toggles the popup; a click anywhere else while help is open closes it in
      // the mouse handler.
      this.method_37063(new PaperButton(x0 + this.field_2792 - HELP_SIZE - HELP_MARGIN, y0 + HELP_Y, HELP_SIZE, HELP_SIZE, class_2561.method_43470("?"), button -> this.helpVisible = !this.helpVisible));
      // Ship-type arrows switch to the previous or next preview type, which first uploads the
      // current draft.
      this.method_37063(
         new PaperButton(
            x0 + PREVIEW_X + 12, controlY, 20, 18, class_2561.method_43470("<"), button -> this.changePreviewType(this.session.shipType().previous())
         )
      );
      this.method_37063(
         new PaperButton(
            x0 + PREVIEW_X + PREVIEW_WIDTH - 32, controlY, 20, 18, class_2561.method_43470(">"), button -> this.changePreviewType(this.session.shipType().next())
         )
      );
      // Stage buttons sit symmetrically around the preview centre: S< spans centre - 62 to centre
      // - 38 and S> spans centre + 38 to centre + 62, leaving room for the stage label.
      this.method_37063(
         new PaperButton(previewCenter - 62, controlY, 24, 18, class_2561.method_43470("S<"), button -> this.changePreviewStage(this.previewStage - 1))
      );
      this.method_37063(
         new PaperButton(previewCenter + 38, controlY, 24, 18, class_2561.method_43470("S>"), button -> this.changePreviewStage(this.previewStage + 1))
      );
      if (this.libraryPanel == null) {
         this.libraryPanel = new HeraldryLibraryPanel(this.field_22793, new HeraldryTableScreen.LibraryController());
      }

      // The panel's layout is recomputed from the current origin on every setup.
      this.libraryPanel.init(x0, y0);
      // The library button's visibility is reset each tick, so it shows only in paint mode with no
      // overlay.
      this.libraryButton = this.method_37063(
         new PaperButton(x0 + 10, y0 + LIBRARY_BUTTON_Y, 116, 17, class_2561.method_43471("smallshipsheraldry.button.library"), button -> this.openLibrary())
      );
      // Export button; its active state is refreshed each tick from the slot contents.
      this.printButton = this.method_37063(
         new PaperButton(x0 + RIGHT_X + 4, y0 + 230, 82, 18, class_2561.method_43471("smallshipsheraldry.button.export"), button -> this.exportPattern())
      );
   }

   /**
    * Draws the window and both side panels, then either the live 3D preview or, while the library
    * or help covers it, only the empty inset so the ship is not rendered beneath the overlay.
    */
   protected void method_2389(class_332 guiGraphics, float partialTick, int mouseX, int mouseY) {
      int x0 = this.field_2776;
      int y0 = this.field_2800;
      HeraldryGuiTheme.drawWindow(guiGraphics, x0, y0, this.field_2792, this.field_2779);
      this.drawLeftPanel(guiGraphics, x0, y0);
      if (this.libraryPanelVisible() || this.helpVisible) {
         HeraldryGuiTheme.drawPreviewInset(guiGraphics, x0 + PREVIEW_X - 4, y0 + PREVIEW_Y - 4, 234, 168);
      } else {
         this.drawPreview(guiGraphics, x0, y0);
      }

      this.drawRightPanel(guiGraphics, x0, y0);
      this.drawTableSlots(guiGraphics, x0, y0);
      this.drawCenteredNoShadow(guiGraphics, class_2561.method_43471("smallshipsheraldry.screen.preview"), x0 + PREVIEW_X + 113, y0 + 18, HeraldryGuiTheme.INK);
      // The stage is stored 0-based, so stage 4 is labelled 5.
      this.drawCenteredNoShadow(
         guiGraphics, class_2561.method_43469("smallshipsheraldry.screen.stage", this.previewStage + 1), x0 + PREVIEW_X + 113, y0 + 211, HeraldryGuiTheme.MUTED_INK
      );
      this.drawCenteredNoShadow(guiGraphics, this.session.shipType().getDisplayName(), x0 + PREVIEW_X + 113, y0 + 230, -7576257);
   }

   protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
   }

   /**
    * Refreshes widget states each tick and triggers an autosave when the session reports one is
    * due.
    */
   public void method_37432() {
      super.method_37432();
      if (this.printButton != null) {
         // Export is enabled only when the paper slot holds something and the result slot is
         // empty.
         this.printButton.field_22763 = !this.field_2797.getPaperStack().method_7960() && this.field_2797.getResultStack().method_7960();
      }

      if (this.libraryButton != null) {
         this.libraryButton.field_22764 = this.editorMode == HeraldryTableScreen.EditorMode.PAINT && !this.libraryPanelVisible() && !this.helpVisible;
      }

      // saveDue compares the session's own timing with the current wall-clock time;
      // sendDraftUpdate then marks the session saved.
      if (this.session.saveDue(System.currentTimeMillis())) {
         this.sendDraftUpdate();
      }
   }

   /**
    * Stores the mouse position for hover highlighting and the H key, pushes pending pixel changes
    * to the GPU before anything is drawn, then draws one overlay on top: the library, help, or
    * else the status line and tooltips.
    */
   public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
      this.lastMouseX = mouseX;
      this.lastMouseY = mouseY;
      // Picker visibility is recomputed every frame because mode, tool and overlays are changed
      // from several handlers.
      this.colorPicker
         .setVisible(this.editorMode == HeraldryTableScreen.EditorMode.PAINT && this.activeTool != HeraldryTableScreen.PaintTool.SELECT && !this.libraryPanelVisible() && !this.helpVisible);
      // Uploading before the background draws means strokes made since the last frame appear in
      // this frame.
      if (this.draftTexture != null) {
         this.draftTexture.uploadIfDirty();
      }

      // The superclass render draws the background, panel and preview once, then the widgets.
      super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
      // Only one overlay is drawn; tooltips and the status line are suppressed while the library
      // or help is open.
      if (this.libraryPanelVisible()) {
         this.libraryPanel.render(guiGraphics, mouseX, mouseY, partialTick);
      } else if (this.helpVisible) {
         this.drawHelpPopupAboveEverything(guiGraphics);
      } else {
         // The status text is drawn 6 pixels below the window, centred on the whole screen.
         if (this.statusMessage != null && System.currentTimeMillis() < this.statusMessageUntil) {
            this.drawCenteredNoShadow(guiGraphics, this.statusMessage, this.field_22789 / 2, this.field_2800 + this.field_2779 + 6, -34953);
         }

         this.method_2380(guiGraphics, mouseX, mouseY);
         this.renderTableSlotTooltip(guiGraphics, mouseX, mouseY);
         this.renderEditorTooltip(guiGraphics, mouseX, mouseY);
      }
   }

   /**
    * Saves the draft to the server and the editor settings locally, then releases resources. The
    * order matters: the draft is sent while the session still holds the pixels, and closeClipboard
    * restores paste-preview pixels in the texture before the texture is closed and nulled.
    */
   public void method_25432() {
      this.sendDraftUpdate();
      HeraldryClientSettings.saveEditorSettings(
         new HeraldryClientSettings.EditorSettings(
            this.colorPicker.color(),
            this.activeTool.label(),
            this.editorMode.label(),
            this.strokeMode.label(),
            this.fillMode.label(),
            this.brushSize,
            this.mirrorVertical,
            this.mirrorHorizontal,
            this.gridVisible,
            this.previewStage,
            this.previewYaw,
            this.previewPitch,
            this.previewZoom
         )
      );
      this.closeClipboard();
      if (this.draftTexture != null) {
         this.draftTexture.close();
         this.draftTexture = null;
      }

      if (this.libraryPanel != null) {
         this.libraryPanel.close();
      }

      super.method_25432();
   }

   /**
    * Routes a press in priority order: the library panel takes every click, help closes on any
    * click away from its button, then come mode tabs, table slots and the controls of the current
    * mode, and finally the preview. Each handler returns true when it used the click, which ends
    * the chain.
    */
   public boolean method_25402(double mouseX, double mouseY, int button) {
      if (this.libraryPanelVisible()) {
         return this.libraryPanel.mouseClicked(mouseX, mouseY, button, this.method_25442());
      } else if (this.helpVisible && !isInside(mouseX, mouseY, this.field_2776 + this.field_2792 - HELP_SIZE - HELP_MARGIN, this.field_2800 + HELP_Y, HELP_SIZE, HELP_SIZE)) {
         // The help button itself is excluded above, so its widget can toggle help instead of the
         // click being swallowed here.
         this.helpVisible = false;
         return true;
      } else if (this.handleModeTabClick(mouseX, mouseY, button)) {
         return true;
      } else if (this.handleTableSlotClick(mouseX, mouseY, button)) {
         return true;
      } else if (this.editorMode == HeraldryTableScreen.EditorMode.PAINT) {
         // Paint and parts controls that miss fall through to the preview test below; view-mode
         // controls are tried only in the last branch.
         if (this.handleToolClick(mouseX, mouseY, button) || this.handlePaintControlClick(mouseX, mouseY, button) || this.handleColorClick(mouseX, mouseY, button)) {
            return true;
         }
      } else if (this.editorMode == HeraldryTableScreen.EditorMode.PARTS) {
         if (this.handleElementClick(mouseX, mouseY, button) || this.handlePartsActionClick(mouseX, mouseY, button)) {
            return true;
         }
      } else if (this.handleViewControlClick(mouseX, mouseY, button)) {
         return true;
      }

      // Inside the preview the right button rotates, or pans when method_25442() is true, the
      // middle button pans, and the left button acts by mode and tool.
      if (this.isInsidePreview(mouseX, mouseY) && (button == 0 || button == 1 || button == 2)) {
         if (button == 1) {
            // Moving the camera would leave the screen-space selection samples stale, so the
            // overlay and any paste are dropped first.
            this.clearPixelSelectionOverlay();
            if (this.method_25442()) {
               this.panningPreview = true;
               return true;
            } else {
               this.rotatingPreview = true;
               return true;
            }
         } else if (button == 2) {
            this.clearPixelSelectionOverlay();
            this.panningPreview = true;
            return true;
         } else if (this.editorMode == HeraldryTableScreen.EditorMode.PARTS) {
            return this.selectElementAtPreview(mouseX, mouseY);
         } else if (this.editorMode != HeraldryTableScreen.EditorMode.PAINT) {
            // In view mode a left click on the preview is consumed without effect.
            return true;
         } else if (this.activeTool == HeraldryTableScreen.PaintTool.SELECT) {
            return this.beginPixelSelection(mouseX, mouseY);
         } else {
            // While method_25443() is true the click samples a colour instead of using the active
            // tool.
            this.temporaryPicker = this.method_25443();
            // Line strokes only record their start here; nothing is painted until release. A start
            // off the mesh or outside the selected elements is consumed without starting a stroke.
            if ((this.activeTool == HeraldryTableScreen.PaintTool.BRUSH || this.activeTool == HeraldryTableScreen.PaintTool.ERASER)
               && this.strokeMode == HeraldryTableScreen.StrokeMode.LINE
               && !this.temporaryPicker) {
               Optional<PaintableSailMesh.Hit> hit = this.pickAtPreview(mouseX, mouseY, this.hiddenElements);
               if (hit.isEmpty() || !this.isHitInSelection(hit.get())) {
                  return true;
               } else {
                  this.paintingPreview = true;
                  this.strokeUndoCaptured = false;
                  this.strokeStartHit = hit.get();
                  this.lastStrokeHit = hit.get();
                  this.strokeStartScreenX = mouseX;
                  this.strokeStartScreenY = mouseY;
                  this.strokeEndScreenX = mouseX;
                  this.strokeEndScreenY = mouseY;
                  return true;
               }
            } else {
               // Only tools whose drags flag is set, brush and eraser, keep painting during a
               // drag; fill and picker act once per click. The undo flag is reset so the stroke's
               // first change pushes one snapshot.
               this.paintingPreview = this.activeTool.drags() && !this.temporaryPicker;
               this.strokeUndoCaptured = false;
               return this.useToolOnPreview(mouseX, mouseY);
            }
         }
      } else {
         return super.method_25402(mouseX, mouseY, button);
      }
   }

   /**
    * Drag routing mirrors the press: the colour picker first, then whichever drag the press
    * started, identified by its flag and the expected button.
    */
   public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
      if (this.libraryPanelVisible()) {
         return this.libraryPanel.mouseDragged(mouseX, mouseY, button, dragX, dragY);
      } else if (this.colorPicker.mouseDragged(mouseX, mouseY)) {
         return true;
      } else if (this.selectingPixels && button == 0) {
         this.updatePixelSelection(mouseX, mouseY);
         return true;
      } else if (this.movingPaste && button == 0) {
         this.movePaste(mouseX, mouseY);
         return true;
      } else if (this.rotatingPreview && button == 1) {
         // Yaw turns 1.4 degrees per pixel and wraps with Java's %, which keeps the sign: 350 plus
         // a 20-pixel drag (28 degrees) becomes 18, and -10 stays -10. Pitch turns 1.2 degrees per
         // pixel and is kept within -80..80.
         this.previewYaw = (this.previewYaw + (float)dragX * 1.4F) % 360.0F;
         this.previewPitch = class_3532.method_15363(this.previewPitch + (float)dragY * 1.2F, -80.0F, 80.0F);
         return true;
      } else if (this.panningPreview && (button == 1 || button == 2)) {
         // Pan moves one-to-one with the mouse in screen pixels.
         this.previewPanX += (float)dragX;
         this.previewPanY += (float)dragY;
         return true;
      } else if (this.paintingPreview && button == 0) {
         // In line mode the end point always follows the mouse, but lastStrokeHit changes only on
         // valid hits, so the thickness estimate uses the last point that was on the mesh.
         if (this.strokeMode == HeraldryTableScreen.StrokeMode.LINE && !this.temporaryPicker) {
            this.strokeEndScreenX = mouseX;
            this.strokeEndScreenY = mouseY;
            Optional<PaintableSailMesh.Hit> hit = this.pickAtPreview(mouseX, mouseY, this.hiddenElements);
            if (hit.isPresent() && this.isHitInSelection(hit.get())) {
               this.lastStrokeHit = hit.get();
            }

            return true;
         } else {
            // Freehand painting applies the tool at every drag event; gaps between events on the
            // same face are bridged inside useToolOnPreview.
            this.useToolOnPreview(mouseX, mouseY);
            return true;
         }
      } else {
         return super.method_25403(mouseX, mouseY, button, dragX, dragY);
      }
   }

   /**
    * Finishes a drag. Whether a line was completed is worked out before the flags are reset,
    * because applyLineStroke needs strokeStartHit and lastStrokeHit, which the reset clears.
    */
   public boolean method_25406(double mouseX, double mouseY, int button) {
      if (this.libraryPanelVisible()) {
         return this.libraryPanel.mouseReleased(button);
      } else {
         // A completed paint stroke is a left release while paintingPreview is set, which only
         // brush and eraser presses set.
         boolean completedPaintStroke = this.paintingPreview && button == 0;
         boolean completedLine = completedPaintStroke && this.strokeMode == HeraldryTableScreen.StrokeMode.LINE && this.strokeStartHit != null && !this.temporaryPicker;
         if (completedLine) {
            this.applyLineStroke();
         }

         if (button == 0 || button == 1 || button == 2) {
            this.paintingPreview = false;
            this.rotatingPreview = false;
            this.panningPreview = false;
            this.selectingPixels = false;
            this.movingPaste = false;
            this.colorPicker.mouseReleased();
            this.strokeUndoCaptured = false;
            this.temporaryPicker = false;
            this.strokeStartHit = null;
            this.lastStrokeHit = null;
         }

         // Freehand strokes defer validation and saving to release; line strokes already commit
         // inside applyLineStroke.
         if (completedPaintStroke && !completedLine) {
            this.commitPaintBuffer();
         }

         return super.method_25406(mouseX, mouseY, button);
      }
   }

   /**
    * Handles keys in a fixed priority: library, then a focused colour input (keys go to default
    * handling so typing a colour is not read as shortcuts), help, clipboard and undo shortcuts,
    * paste controls, and single-key shortcuts. The order decides conflicts, so Escape cancels a
    * paste only when help is not open.
    */
   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      if (this.libraryPanelVisible()) {
         return this.libraryPanel.keyPressed(keyCode, scanCode, modifiers);
      } else if (this.colorPicker.isInputFocused()) {
         return super.method_25404(keyCode, scanCode, modifiers);
      } else if (this.helpVisible && keyCode == GLFW.GLFW_KEY_ESCAPE) {
         this.helpVisible = false;
         return true;
      } else if (this.method_25441() && keyCode == GLFW.GLFW_KEY_C) {
         this.copyPixelSelection(false);
         return true;
      } else if (this.method_25441() && keyCode == GLFW.GLFW_KEY_X) {
         this.copyPixelSelection(true);
         return true;
      } else if (this.method_25441() && keyCode == GLFW.GLFW_KEY_V) {
         // Pasting switches to the select tool and paint mode before starting, so the paste
         // preview and its buttons are visible.
         this.setActiveTool(HeraldryTableScreen.PaintTool.SELECT);
         this.editorMode = HeraldryTableScreen.EditorMode.PAINT;
         this.beginPaste();
         return true;
      } else if (this.method_25441() && keyCode == GLFW.GLFW_KEY_Z) {
         // With method_25442() also true this redoes, matching the Y shortcut further down.
         if (this.method_25442()) {
            this.redo();
         } else {
            this.undo();
         }

         return true;
      } else if (this.pasteActive && keyCode == GLFW.GLFW_KEY_ENTER) {
         this.commitPaste();
         return true;
      } else if (this.pasteActive && keyCode == GLFW.GLFW_KEY_ESCAPE) {
         this.cancelPaste();
         return true;
      } else if (this.pasteActive && (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN)) {
         // A nudge is 8 atlas pixels with method_25442() true, else 1; movePasteBy turns it into
         // screen distance.
         int step = this.method_25442() ? 8 : 1;
         int deltaX = keyCode == GLFW.GLFW_KEY_LEFT ? -step : (keyCode == GLFW.GLFW_KEY_RIGHT ? step : 0);
         int deltaY = keyCode == GLFW.GLFW_KEY_UP ? -step : (keyCode == GLFW.GLFW_KEY_DOWN ? step : 0);
         this.movePasteBy(deltaX, deltaY);
         return true;
      } else if (this.activeTool == HeraldryTableScreen.PaintTool.SELECT && keyCode == GLFW.GLFW_KEY_DELETE) {
         this.clearPixelSelection();
         return true;
      } else if (this.method_25441() && keyCode == GLFW.GLFW_KEY_Y) {
         this.redo();
         return true;
      } else if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_5) {
         // GLFW's digit key codes are consecutive, so keys 1 to 5 select stages 0 to 4 directly.
         this.changePreviewStage(keyCode - GLFW.GLFW_KEY_1);
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_LEFT_BRACKET) {
         this.changePreviewStage(this.previewStage - 1);
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_RIGHT_BRACKET) {
         this.changePreviewStage(this.previewStage + 1);
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_H) {
         // With elements selected, H hides them all; with none selected it selects the element
         // under the last mouse position instead, so a second H hides it.
         if (!this.selectedElementIds.isEmpty()) {
            for (String elementId : this.selectedElementIds) {
               this.hiddenElements.add(elementId);
            }

            return true;
         } else {
            if (this.isInsidePreview(this.lastMouseX, this.lastMouseY)) {
               return this.selectElementAtPreview(this.lastMouseX, this.lastMouseY);
            }

            return super.method_25404(keyCode, scanCode, modifiers);
         }
      } else if (keyCode == GLFW.GLFW_KEY_U) {
         this.hiddenElements.clear();
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_G) {
         this.gridVisible = !this.gridVisible;
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_F1) {
         this.helpVisible = !this.helpVisible;
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_B) {
         // Tool keys set the tool before the mode, so setActiveTool's picker visibility test sees
         // the old mode; render corrects it on the next frame.
         this.setActiveTool(HeraldryTableScreen.PaintTool.BRUSH);
         this.editorMode = HeraldryTableScreen.EditorMode.PAINT;
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_E) {
         this.setActiveTool(HeraldryTableScreen.PaintTool.ERASER);
         this.editorMode = HeraldryTableScreen.EditorMode.PAINT;
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_I) {
         this.setActiveTool(HeraldryTableScreen.PaintTool.PICKER);
         this.editorMode = HeraldryTableScreen.EditorMode.PAINT;
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_F) {
         this.setActiveTool(HeraldryTableScreen.PaintTool.FILL);
         this.editorMode = HeraldryTableScreen.EditorMode.PAINT;
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_M) {
         this.setActiveTool(HeraldryTableScreen.PaintTool.SELECT);
         this.editorMode = HeraldryTableScreen.EditorMode.PAINT;
         return true;
      } else if (keyCode == GLFW.GLFW_KEY_L) {
         // L toggles between the two stroke modes.
         this.strokeMode = this.strokeMode == HeraldryTableScreen.StrokeMode.FREEHAND ? HeraldryTableScreen.StrokeMode.LINE : HeraldryTableScreen.StrokeMode.FREEHAND;
         return true;
      } else {
         return super.method_25404(keyCode, scanCode, modifiers);
      }
   }

   /**
    * Scrolling zooms over the preview, steps the brush size over its controls, or scrolls the
    * parts list; each uses only the sign of the vertical amount, so any scroll delta steps by one.
    */
   public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
      if (this.libraryPanelVisible()) {
         return this.libraryPanel.mouseScrolled(mouseX, mouseY, scrollY);
      } else if (this.isInsidePreview(mouseX, mouseY)) {
         this.clearPixelSelectionOverlay();
         this.zoomPreviewAt(mouseX, mouseY, scrollY);
         return true;
      } else if (this.editorMode == HeraldryTableScreen.EditorMode.PAINT
         && (this.activeTool == HeraldryTableScreen.PaintTool.BRUSH || this.activeTool == HeraldryTableScreen.PaintTool.ERASER)
         && isInside(mouseX, mouseY, this.field_2776 + 60, this.field_2800 + SIZE_Y, 58, 16)) {
         // The size scroll area runs from x0 + 60 to x0 + 118, covering the minus, value and plus
         // controls.
         this.brushSize = class_3532.method_15340(this.brushSize + (int)Math.signum(scrollY), 1, 8);
         return true;
      } else if (this.editorMode == HeraldryTableScreen.EditorMode.PARTS && isInside(mouseX, mouseY, this.field_2776 + ELEMENT_X, this.field_2800 + ELEMENT_Y, ELEMENT_WIDTH, ELEMENT_HEIGHT)) {
         List<PaintableSailMesh.Element> elements = this.elements();
         // Scrolling up lowers the first visible row. With 20 elements and 16 rows elementScroll
         // stays within 0..4, and a list of 16 or fewer cannot scroll.
         int maxScroll = Math.max(0, elements.size() - this.visibleElementRows());
         this.elementScroll = class_3532.method_15340(this.elementScroll - (int)Math.signum(scrollY), 0, maxScroll);
         return true;
      } else {
         return super.method_25401(mouseX, mouseY, scrollX, scrollY);
      }
   }

   /**
    * Typed characters reach the library panel while it is open; otherwise default handling feeds
    * the focused colour input.
    */
   public boolean method_25400(char codePoint, int modifiers) {
      if (this.libraryPanelVisible()) {
         return this.libraryPanel.charTyped(codePoint, modifiers);
      } else {
         return super.method_25400(codePoint, modifiers);
      }
   }

   /**
    * Files dropped on the window go to the library panel, which is opened first if hidden; before
    * the panel exists the default handling runs.
    */
   public void method_29638(List<Path> paths) {
      if (this.libraryPanel == null) {
         super.method_29638(paths);
      } else {
         if (!this.libraryPanel.isVisible()) {
            this.libraryPanel.open();
         }

         this.libraryPanel.importFiles(paths);
      }
   }

   /**
    * Draws the left panel frame, the mode tabs and the current mode's content; the frame starts 18
    * pixels above the list, at y0 + 18, and is 232 tall.
    */
   private void drawLeftPanel(class_332 guiGraphics, int x0, int y0) {
      int left = x0 + ELEMENT_X;
      int top = y0 + ELEMENT_Y;
      HeraldryGuiTheme.drawPanel(guiGraphics, left - 4, top - 18, 124, 232);
      this.drawModeTabs(guiGraphics, x0, y0);
      switch (this.editorMode) {
         case PAINT:
            this.drawPaintPanel(guiGraphics, x0, y0);
            break;
         case PARTS:
            this.drawElementRows(guiGraphics, x0, y0);
            break;
         case VIEW:
            this.drawViewPanel(guiGraphics, x0, y0);
      }
   }

   /**
    * Each tab's rectangle must match handleModeTabClick, which repeats the x = 8 + index * 40
    * layout.
    */
   private void drawModeTabs(class_332 guiGraphics, int x0, int y0) {
      HeraldryTableScreen.EditorMode[] modes = HeraldryTableScreen.EditorMode.values();

      for (int index = 0; index < modes.length; index++) {
         int x = x0 + MODE_TAB_X + index * MODE_TAB_WIDTH;
         int y = y0 + MODE_TAB_Y;
         boolean selected = modes[index] == this.editorMode;
         this.drawControl(guiGraphics, x, y, 39, MODE_TAB_HEIGHT, selected, modes[index].displayName());
      }
   }

   /**
    * Draws paint-mode controls for the active tool, then the scope buttons shared by every tool
    * except select. The rectangles must match handlePaintControlClick.
    */
   private void drawPaintPanel(class_332 guiGraphics, int x0, int y0) {
      this.drawToolButtons(guiGraphics, x0, y0);
      // The select tool shows only wrapped hints, 10 pixels per line, and a shortcut line; its
      // action buttons are in the right panel.
      if (this.activeTool == HeraldryTableScreen.PaintTool.SELECT) {
         class_2561 hint = class_2561.method_43471(
            this.pasteActive ? "smallshipsheraldry.selection.move_hint" : "smallshipsheraldry.selection.drag_hint"
         );
         int lineY = y0 + 72;

         for (class_5481 line : this.field_22793.method_1728(hint, 116)) {
            guiGraphics.method_51430(this.field_22793, line, x0 + 10, lineY, HeraldryGuiTheme.MUTED_INK, false);
            lineY += 10;
         }

         this.drawCenteredNoShadow(guiGraphics, class_2561.method_43471("smallshipsheraldry.selection.shortcuts"), x0 + 10 + 58, y0 + 132, HeraldryGuiTheme.MUTED_INK);
      } else {
         // The picker has no settings block; only the scope buttons are drawn for it.
         if (this.activeTool == HeraldryTableScreen.PaintTool.BRUSH || this.activeTool == HeraldryTableScreen.PaintTool.ERASER) {
            guiGraphics.method_51439(
               this.field_22793, class_2561.method_43471("smallshipsheraldry.control.size"), x0 + SETTINGS_LABEL_X, y0 + SIZE_Y + 4, HeraldryGuiTheme.INK, false
            );
            this.drawControl(guiGraphics, x0 + 62, y0 + SIZE_Y, 15, 16, false, class_2561.method_43470("-"));
            this.drawControl(guiGraphics, x0 + 79, y0 + SIZE_Y, 20, 16, true, class_2561.method_43470(Integer.toString(this.brushSize)));
            this.drawControl(guiGraphics, x0 + 101, y0 + SIZE_Y, 15, 16, false, class_2561.method_43470("+"));
            guiGraphics.method_51439(
               this.field_22793, class_2561.method_43471("smallshipsheraldry.control.stroke"), x0 + SETTINGS_LABEL_X, y0 + STROKE_Y + 4, HeraldryGuiTheme.INK, false
            );
            this.drawControl(
               guiGraphics,
               x0 + 50,
               y0 + STROKE_Y,
               32,
               16,
               this.strokeMode == HeraldryTableScreen.StrokeMode.FREEHAND,
               class_2561.method_43471("smallshipsheraldry.stroke.freehand_short")
            );
            this.drawControl(
               guiGraphics,
               x0 + 84,
               y0 + STROKE_Y,
               32,
               16,
               this.strokeMode == HeraldryTableScreen.StrokeMode.LINE,
               class_2561.method_43471("smallshipsheraldry.stroke.line_short")
            );
            guiGraphics.method_51439(
               this.field_22793, class_2561.method_43471("smallshipsheraldry.control.symmetry"), x0 + SETTINGS_LABEL_X, y0 + SYMMETRY_Y + 4, HeraldryGuiTheme.INK, false
            );
            this.drawIconControl(guiGraphics, x0 + 76, y0 + SYMMETRY_Y, 18, 18, this.mirrorVertical, 64);
            this.drawIconControl(guiGraphics, x0 + 96, y0 + SYMMETRY_Y, 18, 18, this.mirrorHorizontal, 80);
         } else if (this.activeTool == HeraldryTableScreen.PaintTool.FILL) {
            guiGraphics.method_51439(
               this.field_22793, class_2561.method_43471("smallshipsheraldry.control.mode"), x0 + SETTINGS_LABEL_X, y0 + FILL_MODE_Y + 4, HeraldryGuiTheme.INK, false
            );
            this.drawControl(guiGraphics, x0 + 42, y0 + FILL_MODE_Y, 16, 16, false, class_2561.method_43470("<"));
            // REPLACE has its own icon at u 96; AREA and FACE share u 48, the fill tool's icon,
            // and differ only by the label below.
            int iconU = this.fillMode == HeraldryTableScreen.FillMode.REPLACE ? 96 : 48;
            this.drawIconControl(guiGraphics, x0 + 60, y0 + FILL_MODE_Y, 18, 18, true, iconU);
            this.drawControl(guiGraphics, x0 + 80, y0 + FILL_MODE_Y, 16, 16, false, class_2561.method_43470(">"));
            this.drawCenteredNoShadow(guiGraphics, this.fillMode.displayName(), x0 + 10 + 58, y0 + FILL_MODE_Y + 21, HeraldryGuiTheme.MUTED_INK);
         }

         // Tells whether fill and clear act on the whole stage (no elements selected) or on the
         // selected count.
         class_2561 scope = this.selectedElementIds.isEmpty()
            ? class_2561.method_43471("smallshipsheraldry.scope.stage")
            : class_2561.method_43469("smallshipsheraldry.scope.selected", this.selectedElementIds.size());
         this.drawCenteredNoShadow(guiGraphics, scope, x0 + 10 + 58, y0 + SCOPE_ACTION_Y - 12, HeraldryGuiTheme.MUTED_INK);
         this.drawControl(guiGraphics, x0 + 10, y0 + SCOPE_ACTION_Y, 56, 17, false, class_2561.method_43471("smallshipsheraldry.button.fill"));
         // Clear shows the confirm label only while the two-click window is armed and no elements
         // are selected, the same conditions fillScope uses.
         class_2561 clearText = this.selectedElementIds.isEmpty() && System.currentTimeMillis() < this.clearConfirmationUntil
            ? class_2561.method_43471("smallshipsheraldry.button.confirm")
            : class_2561.method_43471("smallshipsheraldry.button.clear");
         this.drawControl(guiGraphics, x0 + 10 + 60, y0 + SCOPE_ACTION_Y, 56, 17, false, clearText);
      }
   }

   /**
    * Draws 16 rows from elementScroll onward; rows past the end of the list are drawn empty so the
    * box keeps its size.
    */
   private void drawElementRows(class_332 guiGraphics, int x0, int y0) {
      int left = x0 + ELEMENT_X;
      int top = y0 + ELEMENT_Y;
      List<PaintableSailMesh.Element> elements = this.elements();
      int rows = this.visibleElementRows();

      for (int row = 0; row < rows; row++) {
         int index = this.elementScroll + row;
         int rowTop = top + row * ELEMENT_ROW_HEIGHT;
         if (index >= elements.size()) {
            guiGraphics.method_25294(left, rowTop, left + ELEMENT_WIDTH, rowTop + 11, HeraldryGuiTheme.PAPER_ALT);
         } else {
            PaintableSailMesh.Element element = elements.get(index);
            boolean hidden = this.hiddenElements.contains(element.id());
            boolean selected = this.selectedElementIds.contains(element.id());
            // Selected wins over hidden for the row colour, so a hidden selected element still
            // looks selected; the small swatch and the text carry the hidden state.
            guiGraphics.method_25294(left, rowTop, left + ELEMENT_WIDTH, rowTop + 11, selected ? HeraldryGuiTheme.GOLD : (hidden ? HeraldryGuiTheme.INSET : HeraldryGuiTheme.PAPER_ALT));
            guiGraphics.method_25294(left + 2, rowTop + 2, left + 9, rowTop + 9, hidden ? -2570847 : (selected ? -1648453 : -7576257));
            if (hidden) {
               guiGraphics.method_25294(left + 2, rowTop + 5, left + 9, rowTop + 6, HeraldryGuiTheme.MUTED_INK);
            }

            // Labels are the numbered friendly names, clipped to 100 pixels to fit beside the
            // swatch.
            String label = this.field_22793.method_27523(this.friendlyElementName(elements, index).getString(), 100);
            guiGraphics.method_51433(this.field_22793, label, left + 13, rowTop + 2, hidden ? HeraldryGuiTheme.MUTED_INK : HeraldryGuiTheme.INK, false);
         }
      }
   }

   /**
    * View controls; handleViewControlClick uses the same origin x0 + 10, y0 + 40 and offsets 0,
    * 22, 42 and 66.
    */
   private void drawViewPanel(class_332 guiGraphics, int x0, int y0) {
      int x = x0 + 10;
      int y = y0 + 36 + 4;
      this.drawControl(guiGraphics, x, y, 116, 17, this.gridVisible, this.gridButtonText());
      this.drawControl(guiGraphics, x, y + 22, 56, 17, false, class_2561.method_43471("smallshipsheraldry.view.front"));
      this.drawControl(guiGraphics, x + 60, y + 22, 56, 17, false, class_2561.method_43471("smallshipsheraldry.view.back"));
      this.drawControl(guiGraphics, x, y + 42, 56, 17, false, class_2561.method_43471("smallshipsheraldry.view.left"));
      this.drawControl(guiGraphics, x + 60, y + 42, 56, 17, false, class_2561.method_43471("smallshipsheraldry.view.right"));
      this.drawControl(guiGraphics, x, y + 66, 116, 17, false, class_2561.method_43471("smallshipsheraldry.view.reset"));
      this.drawCenteredNoShadow(guiGraphics, class_2561.method_43471("smallshipsheraldry.view.controls"), x + 58, y + 94, HeraldryGuiTheme.MUTED_INK);
   }

   /**
    * Renders the ship with the editor overlays, then draws the pixel selection, the
    * selected-element label and the line-stroke preview on top.
    */
   private void drawPreview(class_332 guiGraphics, int x0, int y0) {
      HeraldryGuiTheme.drawPreviewInset(guiGraphics, x0 + PREVIEW_X - 4, y0 + PREVIEW_Y - 4, 234, 168);
      // The hover highlight follows the face under the last mouse position; the grid overlay uses
      // the same face only when the grid is on.
      Optional<Integer> hoveredFaceIndex = this.gridFaceIndexUnderMouse();
      // PaintableSailMesh takes these options as static state; the finally block clears each one
      // so they do not affect other renders, even if rendering throws.
      PaintableSailMesh.setEditorHiddenElements(this.hiddenElements);
      PaintableSailMesh.setEditorGridVisible(this.gridVisible);
      PaintableSailMesh.setEditorHighlightFaceIndex(hoveredFaceIndex.orElse(null));
      PaintableSailMesh.setEditorGridFaceIndex(this.gridVisible ? hoveredFaceIndex.orElse(null) : null);

      try {
         PreviewShipRenderer.render(
            guiGraphics,
            x0 + PREVIEW_X,
            y0 + PREVIEW_Y,
            x0 + PREVIEW_X + PREVIEW_WIDTH,
            y0 + PREVIEW_Y + PREVIEW_HEIGHT,
            this.previewShip,
            this.previewYaw,
            this.previewPitch,
            this.previewZoom,
            this.previewPanX,
            this.previewPanY,
            this.hiddenElements,
            this.draftTexture == null ? null : this.draftTexture.textureLocation()
         );
      } finally {
         PaintableSailMesh.clearEditorHiddenElements();
         PaintableSailMesh.clearEditorGridVisible();
         PaintableSailMesh.clearEditorHighlightFaceIndex();
         PaintableSailMesh.clearEditorGridFaceIndex();
      }

      this.drawPixelSelection(guiGraphics);
      // A single selection is named with its numbered friendly name, or with the last path segment
      // of its id when it is not in the current list; several selections show only their count.
      if (!this.selectedElementIds.isEmpty()) {
         String selectionLabel;
         if (this.selectedElementIds.size() == 1) {
            String selectedId = this.selectedElementIds.iterator().next();
            List<PaintableSailMesh.Element> elements = this.elements();
            int selectedIndex = -1;

            for (int index = 0; index < elements.size(); index++) {
               if (elements.get(index).id().equals(selectedId)) {
                  selectedIndex = index;
                  break;
               }
            }

            selectionLabel = selectedIndex >= 0 ? this.friendlyElementName(elements, selectedIndex).getString() : shortElementName(selectedId);
         } else {
            selectionLabel = Integer.toString(this.selectedElementIds.size());
         }

         class_2561 selected = class_2561.method_43469("smallshipsheraldry.screen.selected", selectionLabel);
         guiGraphics.method_51433(this.field_22793, this.field_22793.method_27523(selected.getString(), 210), x0 + PREVIEW_X + 8, y0 + PREVIEW_Y + 8, HeraldryGuiTheme.GOLD_LIGHT, false);
      }

      // The line preview is drawn only during a line stroke that has a valid start.
      if (this.paintingPreview && this.strokeMode == HeraldryTableScreen.StrokeMode.LINE && this.strokeStartHit != null) {
         this.drawLinePreview(guiGraphics);
      }
   }

   /**
    * The right panel shows select-tool actions, or the colour picker with the base-colour button,
    * or the parts actions, or camera hints, by mode.
    */
   private void drawRightPanel(class_332 guiGraphics, int x0, int y0) {
      HeraldryGuiTheme.drawPanel(guiGraphics, x0 + RIGHT_X - 4, y0 + 18, 96, 232);
      switch (this.editorMode) {
         case PAINT:
            if (this.activeTool == HeraldryTableScreen.PaintTool.SELECT) {
               this.drawSelectionActions(guiGraphics, x0, y0);
            } else {
               this.colorPicker.render(guiGraphics);
               // Base colour button; its rectangle (RIGHT_X + 4, y0 + 142, 80 by 17) is tested in
               // handlePaintControlClick.
               this.drawControl(guiGraphics, x0 + RIGHT_X + 4, y0 + 142, 80, 17, false, class_2561.method_43471("smallshipsheraldry.button.base"));
            }
            break;
         case PARTS:
            this.drawPartsActions(guiGraphics, x0, y0);
            break;
         case VIEW:
            this.drawViewDetails(guiGraphics, x0, y0);
      }
   }

   /**
    * Select-tool buttons at offsets that handlePaintControlClick repeats; Paste and Apply are
    * highlighted while a paste is active.
    */
   private void drawSelectionActions(class_332 guiGraphics, int x0, int y0) {
      int x = x0 + RIGHT_X + 4;
      int y = y0 + 28;
      this.drawControl(guiGraphics, x, y, 38, 18, false, class_2561.method_43471("smallshipsheraldry.selection.copy"));
      this.drawControl(guiGraphics, x + 42, y, 38, 18, false, class_2561.method_43471("smallshipsheraldry.selection.cut"));
      this.drawControl(guiGraphics, x, y + 22, 80, 18, this.pasteActive, class_2561.method_43471("smallshipsheraldry.selection.paste"));
      this.drawControl(guiGraphics, x, y + 48, 38, 18, this.pasteActive, class_2561.method_43471("smallshipsheraldry.selection.apply"));
      this.drawControl(guiGraphics, x + 42, y + 48, 38, 18, false, class_2561.method_43471("smallshipsheraldry.selection.cancel"));
      this.drawControl(guiGraphics, x, y + 70, 80, 18, false, class_2561.method_43471("smallshipsheraldry.selection.delete"));
      // Shows the clipboard size while pasting, otherwise the selection's size, or a none message.
      HeraldryTableScreen.SelectionRect rect = this.pixelSelection();
      class_2561 summary = this.pasteActive && this.clipboard != null
         ? class_2561.method_43469(
            "smallshipsheraldry.selection.size", this.clipboard.width(), this.clipboard.height()
         )
         : (
            rect == null
               ? class_2561.method_43471("smallshipsheraldry.selection.none")
               : class_2561.method_43469(
                  "smallshipsheraldry.selection.size", rect.width(), rect.height()
               )
         );
      this.drawCenteredNoShadow(guiGraphics, summary, x + 40, y + 96, HeraldryGuiTheme.MUTED_INK);
   }

   /**
    * Parts buttons at y offsets 16, 36, 60, 82 and 108 from y0 + 28, repeated in
    * handlePartsActionClick; the isolate icon is highlighted while the selection is isolated.
    */
   private void drawPartsActions(class_332 guiGraphics, int x0, int y0) {
      int x = x0 + RIGHT_X + 4;
      int y = y0 + 28;
      this.drawCenteredNoShadow(
         guiGraphics, class_2561.method_43469("smallshipsheraldry.parts.selected", this.selectedElementIds.size()), x + 40, y, HeraldryGuiTheme.INK
      );
      this.drawControl(guiGraphics, x, y + 16, 80, 17, false, class_2561.method_43471("smallshipsheraldry.parts.select_all"));
      this.drawControl(guiGraphics, x, y + 36, 80, 17, false, class_2561.method_43471("smallshipsheraldry.parts.deselect"));
      this.drawControl(guiGraphics, x, y + 60, 38, 18, false, class_2561.method_43471("smallshipsheraldry.parts.hide"));
      this.drawIconControl(guiGraphics, x + 42, y + 60, 38, 18, this.selectionIsIsolated(), 112);
      this.drawControl(guiGraphics, x, y + 82, 80, 17, false, class_2561.method_43471("smallshipsheraldry.parts.show_all"));
      this.drawControl(guiGraphics, x, y + 108, 38, 18, false, class_2561.method_43471("smallshipsheraldry.button.fill"));
      this.drawControl(guiGraphics, x + 42, y + 108, 38, 18, false, class_2561.method_43471("smallshipsheraldry.button.clear"));
   }

   /**
    * Camera hint text centred on the right column at x0 + RIGHT_X + 44.
    */
   private void drawViewDetails(class_332 guiGraphics, int x0, int y0) {
      int center = x0 + RIGHT_X + 44;
      this.drawCenteredNoShadow(guiGraphics, class_2561.method_43471("smallshipsheraldry.view.camera"), center, y0 + 30, HeraldryGuiTheme.INK);
      this.drawCenteredNoShadow(guiGraphics, class_2561.method_43471("smallshipsheraldry.view.rotate_hint"), center, y0 + 50, HeraldryGuiTheme.MUTED_INK);
      this.drawCenteredNoShadow(guiGraphics, class_2561.method_43471("smallshipsheraldry.view.pan_hint"), center, y0 + 68, HeraldryGuiTheme.MUTED_INK);
      this.drawCenteredNoShadow(guiGraphics, class_2561.method_43471("smallshipsheraldry.view.zoom_hint"), center, y0 + 86, HeraldryGuiTheme.MUTED_INK);
   }

   /**
    * One 18 by 18 button per PaintTool in enum order, with a gold border when selected or hovered
    * and the tool's icon cell inset by one pixel.
    */
   private void drawToolButtons(class_332 guiGraphics, int x0, int y0) {
      HeraldryTableScreen.PaintTool[] tools = HeraldryTableScreen.PaintTool.values();

      for (int index = 0; index < tools.length; index++) {
         HeraldryTableScreen.PaintTool tool = tools[index];
         int x = x0 + TOOL_X + index * 22;
         int y = y0 + TOOL_Y;
         boolean selected = tool == this.activeTool;
         boolean hovered = isInside(this.lastMouseX, this.lastMouseY, x, y, TOOL_WIDTH, TOOL_HEIGHT);
         guiGraphics.method_25294(x - 1, y - 1, x + TOOL_WIDTH + 1, y + TOOL_HEIGHT + 1, !selected && !hovered ? HeraldryGuiTheme.FRAME_DARK : HeraldryGuiTheme.GOLD_LIGHT);
         guiGraphics.method_25294(x, y, x + TOOL_WIDTH, y + TOOL_HEIGHT, selected ? HeraldryGuiTheme.SELECTED : (hovered ? HeraldryGuiTheme.GOLD : HeraldryGuiTheme.PAPER_ALT));
         guiGraphics.method_25290(TOOL_ICONS, x + 1, y + 1, tool.iconU(), 0.0F, 16, 16, TOOL_TEXTURE_WIDTH, 16);
      }
   }

   /**
    * The panel exists only after the first setup, so null counts as hidden.
    */
   private boolean libraryPanelVisible() {
      return this.libraryPanel != null && this.libraryPanel.isVisible();
   }

   /**
    * Opening the library drops the selection overlay and any paste preview, and hides the library
    * button and picker at once instead of waiting for the next tick or frame.
    */
   private void openLibrary() {
      this.helpVisible = false;
      this.clearPixelSelectionOverlay();
      if (this.libraryButton != null) {
         this.libraryButton.field_22764 = false;
      }

      this.colorPicker.setVisible(false);
      this.libraryPanel.open();
   }

   private boolean hasDraftWork(ShipPreviewType shipType) {
      return this.session.hasDraftWork(shipType);
   }

   /**
    * Replaces the session pattern with a library pattern and refreshes what derives from it: the
    * whole texture, uploaded now, the element context, since the ship type can change, and the
    * preview ship.
    */
   private void loadLibraryPattern(HeraldryPatternData imported) {
      this.clearPixelSelectionOverlay();
      this.session.importPattern(imported);
      if (this.draftTexture != null) {
         this.draftTexture.replacePixels(this.session.pixels());
         this.draftTexture.uploadIfDirty();
      }

      this.switchElementContext();
      this.rebuildPreviewShip();
   }

   /**
    * Draws the help popup above what is already on screen: pending draws are flushed with
    * method_51452, depth testing is turned off and the pose is moved 500 along z. The finally
    * block reverses each step even if drawing throws.
    */
   private void drawHelpPopupAboveEverything(class_332 guiGraphics) {
      guiGraphics.method_51452();
      RenderSystem.disableDepthTest();
      guiGraphics.method_51448().method_22903();
      guiGraphics.method_51448().method_46416(0.0F, 0.0F, 500.0F);

      try {
         this.drawHelpPopup(guiGraphics);
      } finally {
         guiGraphics.method_51448().method_22909();
         guiGraphics.method_51452();
         RenderSystem.enableDepthTest();
      }
   }

   /**
    * The help window is inset 20 pixels from each side, 430 wide with the 470 window; each
    * paragraph wraps to width - 16, at 10 pixels per line with 2 extra between paragraphs.
    */
   private void drawHelpPopup(class_332 guiGraphics) {
      int x = this.field_2776 + 20;
      int y = this.field_2800 + 28;
      int width = this.field_2792 - 40;
      int height = 226;
      HeraldryGuiTheme.drawWindow(guiGraphics, x - 2, y - 2, width + 4, height + 4);
      guiGraphics.method_51439(this.field_22793, class_2561.method_43471("smallshipsheraldry.help.title"), x + 8, y + 8, HeraldryGuiTheme.INK, false);
      class_2561[] lines = new class_2561[]{
         class_2561.method_43471("smallshipsheraldry.help.layout"),
         class_2561.method_43471("smallshipsheraldry.help.paint"),
         class_2561.method_43471("smallshipsheraldry.help.parts"),
         class_2561.method_43471("smallshipsheraldry.help.view"),
         class_2561.method_43471("smallshipsheraldry.help.navigation"),
         class_2561.method_43471("smallshipsheraldry.help.library"),
         class_2561.method_43471("smallshipsheraldry.help.workflow")
      };
      int lineY = y + 24;

      for (class_2561 line : lines) {
         for (class_5481 wrappedLine : this.field_22793.method_1728(line, width - 16)) {
            guiGraphics.method_51430(this.field_22793, wrappedLine, x + 8, lineY, HeraldryGuiTheme.MUTED_INK, false);
            lineY += 10;
         }

         lineY += 2;
      }
   }

   /**
    * Draws frames for the two slots at the menu's positions, paper with the paper fill and result
    * with the gold fill, and an arrow between them at x0 + 419.
    */
   private void drawTableSlots(class_332 guiGraphics, int x0, int y0) {
      this.drawSlot(guiGraphics, x0 + HeraldryTableMenu.PAPER_SLOT_X, y0 + HeraldryTableMenu.PAPER_SLOT_Y, HeraldryGuiTheme.PAPER_ALT);
      this.drawSlot(guiGraphics, x0 + HeraldryTableMenu.RESULT_SLOT_X, y0 + HeraldryTableMenu.RESULT_SLOT_Y, HeraldryGuiTheme.GOLD);
      int arrowCenter = x0 + 419;
      this.drawCenteredNoShadow(guiGraphics, class_2561.method_43470("\u2192"), arrowCenter, y0 + HeraldryTableMenu.PAPER_SLOT_Y + 4, HeraldryGuiTheme.MUTED_INK);
   }

   /**
    * Three nested fills: a 20 by 20 frame, an 18 by 18 coloured border and the 16 by 16 inset
    * where the item sits.
    */
   private void drawSlot(class_332 guiGraphics, int x, int y, int fillColor) {
      guiGraphics.method_25294(x - 2, y - 2, x + 18, y + 18, HeraldryGuiTheme.FRAME_DARK);
      guiGraphics.method_25294(x - 1, y - 1, x + 17, y + 17, fillColor);
      guiGraphics.method_25294(x, y, x + 16, y + 16, HeraldryGuiTheme.INSET);
   }

   /**
    * A left click on a tab switches mode. Leaving paint mode drops the selection overlay and
    * cancels a paste, restoring the texture, but keeps the clipboard.
    */
   private boolean handleModeTabClick(double mouseX, double mouseY, int button) {
      if (button != 0) {
         return false;
      } else {
         HeraldryTableScreen.EditorMode[] modes = HeraldryTableScreen.EditorMode.values();

         for (int index = 0; index < modes.length; index++) {
            int x = this.field_2776 + MODE_TAB_X + index * MODE_TAB_WIDTH;
            int y = this.field_2800 + MODE_TAB_Y;
            if (isInside(mouseX, mouseY, x, y, 39, MODE_TAB_HEIGHT)) {
               if (modes[index] != HeraldryTableScreen.EditorMode.PAINT) {
                  this.clearPixelSelectionOverlay();
               }

               this.editorMode = modes[index];
               // This visibility test leaves out the overlays, which render reapplies every frame.
               this.colorPicker.setVisible(this.editorMode == HeraldryTableScreen.EditorMode.PAINT && this.activeTool != HeraldryTableScreen.PaintTool.SELECT);
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Hit tests the paint-mode controls drawn by drawPaintPanel and drawRightPanel. The select tool
    * returns from its own branch, so the scope and base buttons below are reached only for the
    * other tools, picker included.
    */
   private boolean handlePaintControlClick(double mouseX, double mouseY, int button) {
      if (button != 0) {
         return false;
      } else if (this.activeTool == HeraldryTableScreen.PaintTool.SELECT) {
         int x = this.field_2776 + RIGHT_X + 4;
         int y = this.field_2800 + 28;
         if (isInside(mouseX, mouseY, x, y, 38, 18)) {
            this.copyPixelSelection(false);
            return true;
         } else if (isInside(mouseX, mouseY, x + 42, y, 38, 18)) {
            this.copyPixelSelection(true);
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 22, 80, 18)) {
            this.beginPaste();
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 48, 38, 18)) {
            this.commitPaste();
            return true;
         } else if (isInside(mouseX, mouseY, x + 42, y + 48, 38, 18)) {
            // Cancel ends a paste if one is active, otherwise it drops the selection.
            if (this.pasteActive) {
               this.cancelPaste();
            } else {
               this.clearPixelSelectionOverlay();
            }

            return true;
         } else if (isInside(mouseX, mouseY, x, y + 70, 80, 18)) {
            this.clearPixelSelection();
            return true;
         } else {
            return false;
         }
      } else if (this.activeTool != HeraldryTableScreen.PaintTool.BRUSH && this.activeTool != HeraldryTableScreen.PaintTool.ERASER) {
         if (this.activeTool == HeraldryTableScreen.PaintTool.FILL) {
            if (isInside(mouseX, mouseY, this.field_2776 + 42, this.field_2800 + FILL_MODE_Y, 16, 16)) {
               this.fillMode = this.fillMode.previous();
               return true;
            }

            if (isInside(mouseX, mouseY, this.field_2776 + 80, this.field_2800 + FILL_MODE_Y, 16, 16)) {
               this.fillMode = this.fillMode.next();
               return true;
            }
         }
      } else {
         if (isInside(mouseX, mouseY, this.field_2776 + 62, this.field_2800 + SIZE_Y, 15, 16)) {
            // Minus and plus keep the size within 1..8.
            this.brushSize = Math.max(1, this.brushSize - 1);
            return true;
         }

         if (isInside(mouseX, mouseY, this.field_2776 + 101, this.field_2800 + SIZE_Y, 15, 16)) {
            this.brushSize = Math.min(8, this.brushSize + 1);
            return true;
         }

         if (isInside(mouseX, mouseY, this.field_2776 + 50, this.field_2800 + STROKE_Y, 32, 16)) {
            this.strokeMode = HeraldryTableScreen.StrokeMode.FREEHAND;
            return true;
         }

         if (isInside(mouseX, mouseY, this.field_2776 + 84, this.field_2800 + STROKE_Y, 32, 16)) {
            this.strokeMode = HeraldryTableScreen.StrokeMode.LINE;
            return true;
         }

         if (isInside(mouseX, mouseY, this.field_2776 + 76, this.field_2800 + SYMMETRY_Y, 18, 18)) {
            this.mirrorVertical = !this.mirrorVertical;
            return true;
         }

         if (isInside(mouseX, mouseY, this.field_2776 + 96, this.field_2800 + SYMMETRY_Y, 18, 18)) {
            this.mirrorHorizontal = !this.mirrorHorizontal;
            return true;
         }
      }

      if (isInside(mouseX, mouseY, this.field_2776 + 10, this.field_2800 + SCOPE_ACTION_Y, 56, 17)) {
         // Fill paints the scope with the picker colour; Clear writes 0 and asks for confirmation
         // when the whole stage would be cleared.
         this.fillScope(this.colorPicker.color(), false);
         return true;
      } else if (isInside(mouseX, mouseY, this.field_2776 + 10 + 60, this.field_2800 + SCOPE_ACTION_Y, 56, 17)) {
         this.fillScope(0, true);
         return true;
      } else if (isInside(mouseX, mouseY, this.field_2776 + RIGHT_X + 4, this.field_2800 + 142, 80, 17)) {
         // The base colour change is an undoable edit: the snapshot is pushed first, and nothing
         // changes if that fails.
         if (this.pushUndo()) {
            this.session.setBaseColor(this.colorPicker.color());
            this.markDirty();
            this.updatePreview();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Hit tests the parts-mode buttons. Selection changes keep the anchor consistent: select all
    * anchors on the first row, deselect removes the anchor.
    */
   private boolean handlePartsActionClick(double mouseX, double mouseY, int button) {
      if (button != 0) {
         return false;
      } else {
         int x = this.field_2776 + RIGHT_X + 4;
         int y = this.field_2800 + 28;
         List<PaintableSailMesh.Element> elements = this.elements();
         if (isInside(mouseX, mouseY, x, y + 16, 80, 17)) {
            this.selectedElementIds.clear();

            for (PaintableSailMesh.Element element : elements) {
               this.selectedElementIds.add(element.id());
            }

            this.selectionAnchorIndex = elements.isEmpty() ? -1 : 0;
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 36, 80, 17)) {
            this.selectedElementIds.clear();
            this.selectionAnchorIndex = -1;
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 60, 38, 18)) {
            // Hide adds the selected ids to the hidden set; they stay selected.
            this.hiddenElements.addAll(this.selectedElementIds);
            return true;
         } else if (isInside(mouseX, mouseY, x + 42, y + 60, 38, 18)) {
            // Isolate toggles: if the selection is already isolated everything is shown again,
            // otherwise exactly the unselected elements become hidden. With nothing selected it
            // does nothing.
            if (!this.selectedElementIds.isEmpty()) {
               if (this.selectionIsIsolated()) {
                  this.hiddenElements.clear();
               } else {
                  this.hiddenElements.clear();

                  for (PaintableSailMesh.Element element : elements) {
                     if (!this.selectedElementIds.contains(element.id())) {
                        this.hiddenElements.add(element.id());
                     }
                  }
               }
            }

            return true;
         } else if (isInside(mouseX, mouseY, x, y + 82, 80, 17)) {
            this.hiddenElements.clear();
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 108, 38, 18)) {
            // Fill and clear here act only on a selection, so clearing needs no confirmation.
            if (!this.selectedElementIds.isEmpty()) {
               this.fillScope(this.colorPicker.color(), false);
            }

            return true;
         } else if (isInside(mouseX, mouseY, x + 42, y + 108, 38, 18)) {
            if (!this.selectedElementIds.isEmpty()) {
               this.fillScope(0, false);
            }

            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * View controls: grid toggle, four fixed camera directions and a reset to the constructor's
    * defaults of yaw 180, pitch -10, zoom 1 and no pan.
    */
   private boolean handleViewControlClick(double mouseX, double mouseY, int button) {
      if (button != 0) {
         return false;
      } else {
         int x = this.field_2776 + 10;
         int y = this.field_2800 + 36 + 4;
         if (isInside(mouseX, mouseY, x, y, 116, 17)) {
            this.gridVisible = !this.gridVisible;
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 22, 56, 17)) {
            // Front looks from yaw 180, back from 0, left from 90 and right from 270, all level.
            this.setCamera(180.0F, 0.0F);
            return true;
         } else if (isInside(mouseX, mouseY, x + 60, y + 22, 56, 17)) {
            this.setCamera(0.0F, 0.0F);
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 42, 56, 17)) {
            this.setCamera(90.0F, 0.0F);
            return true;
         } else if (isInside(mouseX, mouseY, x + 60, y + 42, 56, 17)) {
            this.setCamera(270.0F, 0.0F);
            return true;
         } else if (isInside(mouseX, mouseY, x, y + 66, 116, 17)) {
            this.clearPixelSelectionOverlay();
            this.previewYaw = 180.0F;
            this.previewPitch = -10.0F;
            this.previewZoom = 1.0F;
            this.previewPanX = 0.0F;
            this.previewPanY = 0.0F;
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Sets a view direction and centres the pan but keeps the zoom; the selection overlay is
    * dropped because its screen samples no longer match.
    */
   private void setCamera(float yaw, float pitch) {
      this.clearPixelSelectionOverlay();
      this.previewYaw = yaw;
      this.previewPitch = pitch;
      this.previewPanX = 0.0F;
      this.previewPanY = 0.0F;
   }

   /**
    * True when every element in the current list is hidden exactly when it is not selected.
    * Example: with elements A, B and C, selected {A} and hidden {B, C} gives true; hidden {B}
    * alone gives false because C is neither.
    */
   private boolean selectionIsIsolated() {
      if (this.selectedElementIds.isEmpty()) {
         return false;
      } else {
         for (PaintableSailMesh.Element element : this.elements()) {
            if (this.hiddenElements.contains(element.id()) == this.selectedElementIds.contains(element.id())) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Fills or clears every pixel of the current stage, or only of the selected elements, skipping
    * hidden ones. A full clear needs two calls within 2.5 seconds: the first only arms the window
    * and the second runs; any other call disarms it.
    */
   private void fillScope(int color, boolean confirmFullClear) {
      if (confirmFullClear && this.selectedElementIds.isEmpty() && System.currentTimeMillis() >= this.clearConfirmationUntil) {
         this.clearConfirmationUntil = System.currentTimeMillis() + 2500L;
      } else {
         this.clearConfirmationUntil = 0L;
         // The snapshot is pushed before the change and discarded if the fill changed nothing, so
         // no empty undo step remains.
         if (this.pushUndo()) {
            if (!PaintableSailMesh.fillScopedPixels(this.previewShip, this.previewStage, this.session.pixels(), color, this.selectedElementIds, this.hiddenElements)) {
               this.discardLatestUndo();
            } else {
               // A fill can touch many faces, so the whole texture is replaced rather than one
               // region.
               this.replaceDraftTexturePixels();
               this.commitPaintBuffer();
            }
         }
      }
   }

   /**
    * Handles clicks in the parts list. The row is the offset from the list top divided by 13, so y
    * = top + 30 gives row 2, and the 2-pixel gap below a row belongs to it. Clicks on empty rows
    * are consumed.
    */
   private boolean handleElementClick(double mouseX, double mouseY, int button) {
      if ((button == 0 || button == 1) && isInside(mouseX, mouseY, this.field_2776 + ELEMENT_X, this.field_2800 + ELEMENT_Y, ELEMENT_WIDTH, ELEMENT_HEIGHT)) {
         int row = (int)((mouseY - (this.field_2800 + ELEMENT_Y)) / ELEMENT_ROW_HEIGHT);
         int index = this.elementScroll + row;
         List<PaintableSailMesh.Element> elements = this.elements();
         if (index >= 0 && index < elements.size()) {
            String elementId = elements.get(index).id();
            // Right click toggles hidden without changing the selection.
            if (button == 1) {
               this.toggleElementHidden(elementId);
            } else if (this.method_25442() && this.selectionAnchorIndex >= 0) {
               // Range click with method_25442(): selects everything from the anchor to this row,
               // replacing the selection unless method_25441() is also true. The anchor stays put,
               // so further range clicks pivot on it.
               if (!this.method_25441()) {
                  this.selectedElementIds.clear();
               }

               int first = Math.min(this.selectionAnchorIndex, index);
               int last = Math.max(this.selectionAnchorIndex, index);

               for (int selectedIndex = first; selectedIndex <= last; selectedIndex++) {
                  this.selectedElementIds.add(elements.get(selectedIndex).id());
               }
            } else if (this.method_25441()) {
               // With method_25441() alone the row is toggled and becomes the new anchor.
               if (!this.selectedElementIds.add(elementId)) {
                  this.selectedElementIds.remove(elementId);
               }

               this.selectionAnchorIndex = index;
            } else {
               this.selectedElementIds.clear();
               this.selectedElementIds.add(elementId);
               this.selectionAnchorIndex = index;
            }

            return true;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Slot clicks never move items locally; they send an action to the server, which performs it.
    * Any click over a slot is consumed, even with a button that has no action.
    */
   private boolean handleTableSlotClick(double mouseX, double mouseY, int button) {
      int slot = this.tableSlotAt(mouseX, mouseY);
      if (slot < 0) {
         return false;
      } else {
         if (slot == HeraldryTableBlockEntity.PAPER_SLOT) {
            if (button == 0) {
               // Paper slot: left click inserts, or inserts all with method_25442(); right click
               // extracts one, or sends the EXTRACT action with method_25442().
               this.sendSlotAction(slot, this.method_25442() ? HeraldryTableMenu.SLOT_ACTION_INSERT_ALL : HeraldryTableMenu.SLOT_ACTION_INSERT);
            } else if (button == 1) {
               this.sendSlotAction(slot, this.method_25442() ? HeraldryTableMenu.SLOT_ACTION_EXTRACT : HeraldryTableMenu.SLOT_ACTION_EXTRACT_ONE);
            }
         } else if (button == 0) {
            this.sendSlotAction(slot, HeraldryTableMenu.SLOT_ACTION_EXTRACT);
         }

         return true;
      }
   }

   /**
    * Returns the block entity's slot index under the mouse, or -1. The hit area is 18 by 18 from
    * the slot position, while the drawn frame reaches 2 pixels further left and up.
    */
   private int tableSlotAt(double mouseX, double mouseY) {
      if (isInside(mouseX, mouseY, this.field_2776 + HeraldryTableMenu.PAPER_SLOT_X, this.field_2800 + HeraldryTableMenu.PAPER_SLOT_Y, 18, 18)) {
         return HeraldryTableBlockEntity.PAPER_SLOT;
      } else {
         return isInside(mouseX, mouseY, this.field_2776 + HeraldryTableMenu.RESULT_SLOT_X, this.field_2800 + HeraldryTableMenu.RESULT_SLOT_Y, 18, 18) ? HeraldryTableBlockEntity.RESULT_SLOT : -1;
      }
   }

   /**
    * Selects the tool whose button is under a left click, with the 22-pixel spacing
    * drawToolButtons uses.
    */
   private boolean handleToolClick(double mouseX, double mouseY, int button) {
      if (button != 0) {
         return false;
      } else {
         HeraldryTableScreen.PaintTool[] tools = HeraldryTableScreen.PaintTool.values();

         for (int index = 0; index < tools.length; index++) {
            int x = this.field_2776 + TOOL_X + index * 22;
            int y = this.field_2800 + TOOL_Y;
            if (isInside(mouseX, mouseY, x, y, TOOL_WIDTH, TOOL_HEIGHT)) {
               this.setActiveTool(tools[index]);
               return true;
            }
         }

         return false;
      }
   }

   /**
    * The picker handles its own click areas; method_25442() is passed through.
    */
   private boolean handleColorClick(double mouseX, double mouseY, int button) {
      return this.colorPicker.mouseClicked(mouseX, mouseY, button, this.method_25442());
   }

   /**
    * Applies the active tool at one point of the preview. Misses are consumed silently, painting
    * tools ignore hits outside the selected elements, and the picker samples any visible element.
    * Fill, brush and eraser push an undo snapshot first; fill commits at once, while brush strokes
    * commit on release.
    */
   private boolean useToolOnPreview(double mouseX, double mouseY) {
      Optional<PaintableSailMesh.Hit> hit = this.pickAtPreview(mouseX, mouseY, this.hiddenElements);
      if (hit.isEmpty()) {
         return true;
      } else {
         PaintableSailMesh.Hit paintHit = hit.get();
         if (!this.temporaryPicker && this.activeTool != HeraldryTableScreen.PaintTool.PICKER && !this.isHitInSelection(paintHit)) {
            return true;
         } else {
            if (!this.temporaryPicker && this.activeTool != HeraldryTableScreen.PaintTool.PICKER) {
               if (this.activeTool == HeraldryTableScreen.PaintTool.FILL) {
                  if (!this.pushUndo()) {
                     return true;
                  }

                  // AREA and FACE are handed the hit; REPLACE reads the colour under the hit from
                  // the atlas at y * MESH_ATLAS_WIDTH + x and recolours every matching pixel in
                  // scope.
                  boolean changed = switch (this.fillMode) {
                     case AREA -> PaintableSailMesh.floodFillPixels(this.previewShip, paintHit, this.previewStage, this.session.pixels(), this.colorPicker.color());
                     case FACE -> PaintableSailMesh.fillFacePixels(this.previewShip, paintHit.faceIndex(), this.previewStage, this.session.pixels(), this.colorPicker.color());
                     case REPLACE -> {
                        int source = this.session.pixels()[paintHit.pixelY() * HeraldryPatternData.MESH_ATLAS_WIDTH + paintHit.pixelX()];
                        yield PaintableSailMesh.replaceColorPixels(
                           this.previewShip,
                           this.previewStage,
                           this.session.pixels(),
                           source,
                           this.colorPicker.color(),
                           this.selectedElementIds,
                           this.hiddenElements
                        );
                     }
                  };
                  if (!changed) {
                     this.discardLatestUndo();
                  } else {
                     // REPLACE can change pixels on any face, so the full texture is replaced; the
                     // other modes upload only the hit face's region.
                     if (this.fillMode == HeraldryTableScreen.FillMode.REPLACE) {
                        this.replaceDraftTexturePixels();
                     } else {
                        this.syncHitFace(paintHit);
                     }

                     this.commitPaintBuffer();
                  }

                  return true;
               } else {
                  // The eraser paints 0, the same value the scope clear uses.
                  int color = this.activeTool == HeraldryTableScreen.PaintTool.ERASER ? 0 : this.colorPicker.color();
                  // One snapshot per stroke: the first change pushes it and the flag stops later
                  // drag events from pushing more, so one undo reverts the whole stroke.
                  if (!this.strokeUndoCaptured) {
                     if (!this.pushUndo()) {
                        return true;
                     }

                     this.strokeUndoCaptured = true;
                  }

                  boolean changed;
                  // Consecutive hits on the same face are joined with a line so fast drags leave
                  // no gaps; when the face changes a single dab is painted at the new hit.
                  if (this.lastStrokeHit != null && this.lastStrokeHit.faceIndex() == paintHit.faceIndex()) {
                     changed = PaintableSailMesh.paintLinePixels(
                        this.previewShip,
                        this.lastStrokeHit,
                        paintHit,
                        this.previewStage,
                        this.session.pixels(),
                        color,
                        this.brushSize,
                        this.mirrorVertical,
                        this.mirrorHorizontal
                     );
                  } else {
                     changed = PaintableSailMesh.paintBrushPixels(
                        this.previewShip,
                        paintHit,
                        this.previewStage,
                        this.session.pixels(),
                        color,
                        this.brushSize,
                        this.mirrorVertical,
                        this.mirrorHorizontal
                     );
                  }

                  // Kept even when nothing changed, so the next drag event joins from here.
                  this.lastStrokeHit = paintHit;
                  if (changed) {
                     this.syncHitFace(paintHit);
                     // Only marks the session; validation and saving wait for commitPaintBuffer on
                     // release.
                     this.session.markLocallyModified();
                  }

                  return true;
               }
            } else {
               // Picker: a pixel whose alpha byte is 0 counts as unpainted, so the base colour is
               // taken instead. Example: 0x00FF0000 has alpha 0 and yields the base colour, while
               // 0xFFFF0000 is taken as it is.
               int sampledColor = this.session.pixels()[paintHit.pixelY() * HeraldryPatternData.MESH_ATLAS_WIDTH + paintHit.pixelX()];
               this.colorPicker.setColor(sampledColor >>> 24 == 0 ? this.session.pattern().baseColorArgb() : sampledColor);
               return true;
            }
         }
      }
   }

   /**
    * Picks the mesh point under a screen position with the same viewport and camera used for
    * rendering; elements in hidden are skipped.
    */
   private Optional<PaintableSailMesh.Hit> pickAtPreview(double mouseX, double mouseY, Set<String> hidden) {
      return PaintableSailMesh.pick(
         this.previewShip,
         this.field_2776 + PREVIEW_X,
         this.field_2800 + PREVIEW_Y,
         this.field_2776 + PREVIEW_X + PREVIEW_WIDTH,
         this.field_2800 + PREVIEW_Y + PREVIEW_HEIGHT,
         this.previewYaw,
         this.previewPitch,
         this.previewZoom,
         this.previewPanX,
         this.previewPanY,
         mouseX,
         mouseY,
         hidden
      );
   }

   /**
    * An empty selection puts every element in scope.
    */
   private boolean isHitInSelection(PaintableSailMesh.Hit hit) {
      return this.selectedElementIds.isEmpty() || this.selectedElementIds.contains(hit.elementId());
   }

   /**
    * Uploads the hit's atlas slot grown by one pixel on every side: a 10 by 6 slot at (40, 20)
    * uploads 12 by 8 from (39, 19).
    */
   private void syncHitFace(PaintableSailMesh.Hit hit) {
      if (this.draftTexture != null) {
         this.draftTexture
            .updateRegion(this.session.pixels(), hit.slotX() - 1, hit.slotY() - 1, hit.slotWidth() + 2, hit.slotHeight() + 2);
      }
   }

   /**
    * Full upload, used after edits that can reach any part of the atlas.
    */
   private void replaceDraftTexturePixels() {
      if (this.draftTexture != null) {
         this.draftTexture.replacePixels(this.session.pixels());
      }
   }

   /**
    * Left press with the select tool. While a paste is shown the press grabs it instead; otherwise
    * a press on an in-scope element starts a one-point rectangle, and a press elsewhere drops the
    * selection.
    */
   private boolean beginPixelSelection(double mouseX, double mouseY) {
      if (this.pasteActive && this.clipboard != null) {
         this.movingPaste = true;
         this.updatePasteTarget(mouseX, mouseY);
         return true;
      } else {
         Optional<PaintableSailMesh.Hit> sampled = this.pickAtPreview(mouseX, mouseY, this.hiddenElements);
         if (!sampled.isEmpty() && this.isHitInSelection(sampled.get())) {
            this.pixelSelectionActive = true;
            this.selectingPixels = true;
            this.selectionStartHit = sampled.get();
            this.selectionEndHit = sampled.get();
            this.refreshSurfaceSelection();
            return true;
         } else {
            this.clearPixelSelectionOverlay();
            return true;
         }
      }
   }

   /**
    * The rectangle end moves only to points on the same surface component as the start, so a drag
    * across a seam keeps the last valid end.
    */
   private void updatePixelSelection(double mouseX, double mouseY) {
      Optional<PaintableSailMesh.Hit> sampled = this.pickAtPreview(mouseX, mouseY, this.hiddenElements);
      if (!sampled.isEmpty() && this.isHitInSelection(sampled.get())) {
         Optional<PaintableSailMesh.SurfacePoint> startPoint = PaintableSailMesh.surfacePoint(this.previewShip, this.previewStage, this.selectionStartHit);
         Optional<PaintableSailMesh.SurfacePoint> endPoint = PaintableSailMesh.surfacePoint(this.previewShip, this.previewStage, sampled.get());
         if (!startPoint.isEmpty() && !endPoint.isEmpty() && startPoint.get().componentId() == endPoint.get().componentId()) {
            this.selectionEndHit = sampled.get();
            this.refreshSurfaceSelection();
         }
      }
   }

   /**
    * Recomputes the screen samples inside the rectangle between the two corner hits, limited by
    * the selected and hidden elements; an inactive selection becomes empty.
    */
   private void refreshSurfaceSelection() {
      if (this.pixelSelectionActive && this.selectionStartHit != null && this.selectionEndHit != null) {
         this.surfaceSelection = PaintableSailMesh.pixelsInSurfaceRect(
            this.previewShip, this.previewStage, this.selectionStartHit, this.selectionEndHit, this.selectedElementIds, this.hiddenElements
         );
      } else {
         this.surfaceSelection = List.of();
      }
   }

   /**
    * Copies or cuts the selection into the clipboard as colours at UV offsets from an anchor
    * pixel, so a paste can be mapped onto other parts of the surface. Several screen samples can
    * land on one atlas pixel; putIfAbsent keeps the first.
    */
   private void copyPixelSelection(boolean cut) {
      if (this.pixelSelectionActive && !this.surfaceSelection.isEmpty()) {
         Map<Integer, HeraldryTableScreen.CapturedPixel> capturedPixels = new HashMap<>();
         Set<Integer> clearIndices = new LinkedHashSet<>();
         int atlasWidth = HeraldryPatternData.MESH_ATLAS_WIDTH;

         for (PaintableSailMesh.ScreenPixel selectedPixel : this.surfaceSelection) {
            PaintableSailMesh.Hit hit = selectedPixel.hit();
            int atlasIndex = hit.pixelY() * atlasWidth + hit.pixelX();
            int color = this.session.pixels()[atlasIndex];
            capturedPixels.putIfAbsent(atlasIndex, new HeraldryTableScreen.CapturedPixel(hit, selectedPixel.screenX(), selectedPixel.screenY(), color));
            // A cut clears only pixels that are not already 0.
            if (cut && color != 0) {
               clearIndices.add(atlasIndex);
            }
         }

         if (capturedPixels.isEmpty()) {
            this.showStatus(class_2561.method_43471("smallshipsheraldry.selection.empty"));
         } else {
            // The anchor is the captured pixel nearest the average screen position of the
            // selection, so the offsets spread around the middle.
            double selectionCenterX = this.surfaceSelection
               .stream()
               .mapToDouble(PaintableSailMesh.ScreenPixel::screenX)
               .average()
               .orElse(this.field_2776 + PREVIEW_X + 113.0);
            double selectionCenterY = this.surfaceSelection
               .stream()
               .mapToDouble(PaintableSailMesh.ScreenPixel::screenY)
               .average()
               .orElse(this.field_2800 + PREVIEW_Y + 80.0);
            HeraldryTableScreen.CapturedPixel anchor = capturedPixels.values()
               .stream()
               .min(
                  (first, second) -> Double.compare(
                     distanceSquared(first.screenX(), first.screenY(), selectionCenterX, selectionCenterY),
                     distanceSquared(second.screenX(), second.screenY(), selectionCenterX, selectionCenterY)
                  )
               )
               .orElseThrow();
            Optional<PaintableSailMesh.SurfacePoint> anchorPoint = PaintableSailMesh.surfacePoint(this.previewShip, this.previewStage, anchor.hit());
            if (anchorPoint.isEmpty()) {
               this.showStatus(class_2561.method_43471("smallshipsheraldry.selection.empty"));
            } else {
               List<PaintableSailMesh.ClipboardPixel> geometryPixels = new ArrayList<>(capturedPixels.size());
               float minU = Float.MAX_VALUE;
               float minV = Float.MAX_VALUE;
               float maxU = -Float.MAX_VALUE;
               float maxV = -Float.MAX_VALUE;

               // Only pixels on the anchor's surface component are kept; their UV offsets are
               // relative to the anchor, and the bounds give the clipboard size.
               for (HeraldryTableScreen.CapturedPixel captured : capturedPixels.values()) {
                  Optional<PaintableSailMesh.SurfacePoint> point = PaintableSailMesh.surfacePoint(this.previewShip, this.previewStage, captured.hit());
                  if (!point.isEmpty() && point.get().componentId() == anchorPoint.get().componentId()) {
                     float offsetU = point.get().u() - anchorPoint.get().u();
                     float offsetV = point.get().v() - anchorPoint.get().v();
                     geometryPixels.add(new PaintableSailMesh.ClipboardPixel(offsetU, offsetV, captured.color()));
                     minU = Math.min(minU, offsetU);
                     minV = Math.min(minV, offsetV);
                     maxU = Math.max(maxU, offsetU);
                     maxV = Math.max(maxV, offsetV);
                  }
               }

               if (geometryPixels.isEmpty()) {
                  this.showStatus(class_2561.method_43471("smallshipsheraldry.selection.empty"));
               } else {
                  // Size in atlas pixels counts 15 per UV unit, rounded up, plus one: a U range of
                  // 0.5 gives ceil(7.5) + 1 = 9.
                  int geometryWidth = Math.max(1, class_3532.method_15386((maxU - minU) * 15.0F) + 1);
                  int geometryHeight = Math.max(1, class_3532.method_15386((maxV - minV) * 15.0F) + 1);
                  // Closing the old clipboard first restores any paste preview still drawn in the
                  // texture.
                  this.closeClipboard();
                  // The origin is stored relative to the preview, so beginPaste rebuilds the same
                  // screen spot from the current window position.
                  this.clipboard = new HeraldryTableScreen.SelectionClipboard(
                     geometryWidth,
                     geometryHeight,
                     List.copyOf(geometryPixels),
                     anchor.screenX() - this.field_2776 - PREVIEW_X,
                     anchor.screenY() - this.field_2800 - PREVIEW_Y
                  );
                  // The cut's clear is a separate undoable edit made after the clipboard is built;
                  // if no snapshot can be pushed, the copy still stands and the pixels stay.
                  if (cut && !clearIndices.isEmpty() && this.pushUndo()) {
                     for (int atlasIndex : clearIndices) {
                        this.session.pixels()[atlasIndex] = 0;
                     }

                     this.replaceDraftTexturePixels();
                     this.commitPaintBuffer();
                  }

                  this.showStatus(
                     class_2561.method_43469("smallshipsheraldry.selection.copied", geometryWidth, geometryHeight)
                  );
               }
            }
         }
      } else {
         this.showStatus(class_2561.method_43471("smallshipsheraldry.selection.select_first"));
      }
   }

   /**
    * Starts previewing the clipboard. Ends any selection, then samples at the stored origin; if
    * that point misses the mesh, the paste stays active with no target until the player drags it.
    */
   private void beginPaste() {
      if (this.clipboard == null) {
         this.showStatus(class_2561.method_43471("smallshipsheraldry.selection.clipboard_empty"));
      } else {
         this.pixelSelectionActive = false;
         this.selectingPixels = false;
         this.movingPaste = false;
         this.pasteActive = true;
         this.pasteSampleX = this.clipboard.originX();
         this.pasteSampleY = this.clipboard.originY();
         this.pasteX = this.previewRelativeX(this.field_2776 + PREVIEW_X + this.pasteSampleX);
         this.pasteY = this.previewRelativeY(this.field_2800 + PREVIEW_Y + this.pasteSampleY);
         // Samples at the stored origin, the exact preview-relative screen position of the
         // clipboard's anchor pixel. Until the paste is dragged, it lands where it was copied from
         // if the camera has not moved.
         this.updatePasteTarget(this.field_2776 + PREVIEW_X + this.pasteSampleX, this.field_2800 + PREVIEW_Y + this.pasteSampleY);
      }
   }

   /**
    * Drag handler for the paste; if the paste ended mid-drag the drag is dropped.
    */
   private void movePaste(double mouseX, double mouseY) {
      if (this.pasteActive && this.clipboard != null) {
         this.updatePasteTarget(mouseX, mouseY);
      } else {
         this.movingPaste = false;
      }
   }

   /**
    * Arrow steps are counted in atlas pixels. They are turned into screen distance with the
    * projected scale of the current target and added to the exact point last sampled. Example:
    * scale 3 and step 8 move the sample point 24 screen pixels.
    */
   private void movePasteBy(int deltaX, int deltaY) {
      if (this.pasteActive && this.clipboard != null && this.pasteTargetHit != null) {
         float pixelScale = PaintableSailMesh.projectedPixelScale(this.previewShip, this.pasteTargetHit);
         this.updatePasteTarget(this.field_2776 + PREVIEW_X + this.pasteSampleX + deltaX * pixelScale, this.field_2800 + PREVIEW_Y + this.pasteSampleY + deltaY * pixelScale);
      }
   }

   /**
    * Moves the paste to a screen point. A miss, a point outside the selected elements or no
    * clipboard leaves the previous target and preview in place and returns false.
    */
   private boolean updatePasteTarget(double mouseX, double mouseY) {
      Optional<PaintableSailMesh.Hit> sampled = this.pickAtPreview(mouseX, mouseY, this.hiddenElements);
      if (sampled.isEmpty() || !this.isHitInSelection(sampled.get()) || this.clipboard == null) {
         return false;
      } else {
         this.pasteTargetHit = sampled.get();
         // pasteX and pasteY are preview-relative screen pixels, limited to 0..225 and 0..159,
         // for the marker. The next keyboard nudge starts from the exact sample point.
         this.pasteSampleX = mouseX - this.field_2776 - PREVIEW_X;
         this.pasteSampleY = mouseY - this.field_2800 - PREVIEW_Y;
         this.pasteX = this.previewRelativeX(mouseX);
         this.pasteY = this.previewRelativeY(mouseY);
         // Maps the clipboard's UV offsets onto the surface around the new target, then shows the
         // result in the texture.
         this.updatePastePreview(
            PaintableSailMesh.mapClipboardPixels(
               this.previewShip, this.previewStage, this.pasteTargetHit, this.clipboard.pixels(), this.selectedElementIds, this.hiddenElements
            )
         );
         return true;
      }
   }

   /**
    * Shows a paste without touching the session: the previous preview pixels are restored first,
    * then the new colours are written into the texture only and their indices recorded.
    * Replacements are stored even without a texture, so a commit still works.
    */
   private void updatePastePreview(Map<Integer, Integer> replacements) {
      this.restorePastePreview();
      this.pasteReplacements = Map.copyOf(replacements);
      if (this.draftTexture != null) {
         int atlasWidth = HeraldryPatternData.MESH_ATLAS_WIDTH;

         for (Map.Entry<Integer, Integer> replacement : this.pasteReplacements.entrySet()) {
            int atlasIndex = replacement.getKey();
            // The atlas index splits into x = index % width and y = index / width, the reverse of
            // y * width + x.
            this.draftTexture.setPixel(atlasIndex % atlasWidth, atlasIndex / atlasWidth, replacement.getValue());
            this.pastePreviewIndices.add(atlasIndex);
         }
      }
   }

   /**
    * Puts back the session colour of each pixel the preview overwrote.
    */
   private void restorePastePreview() {
      if (this.draftTexture != null && !this.pastePreviewIndices.isEmpty()) {
         int atlasWidth = HeraldryPatternData.MESH_ATLAS_WIDTH;

         for (int atlasIndex : this.pastePreviewIndices) {
            this.draftTexture.setPixel(atlasIndex % atlasWidth, atlasIndex / atlasWidth, this.session.pixels()[atlasIndex]);
         }
      }

      this.pastePreviewIndices.clear();
   }

   /**
    * Writes the previewed paste into the session as one undoable edit. Change is judged against
    * the session pixels, not the texture, and the preview is cancelled first so the texture is
    * restored before the full replace.
    */
   private void commitPaste() {
      if (this.pasteActive && this.clipboard != null) {
         Map<Integer, Integer> replacements = this.pasteReplacements;
         boolean changed = replacements.entrySet().stream().anyMatch(entry -> this.session.pixels()[entry.getKey()] != entry.getValue());
         this.cancelPaste();
         if (!changed) {
            // No replacements means the target was missing; replacements equal to the current
            // pixels mean nothing would change.
            this.showStatus(class_2561.method_43471(replacements.isEmpty() ? "smallshipsheraldry.selection.no_target" : "smallshipsheraldry.selection.unchanged"));
         } else if (this.pushUndo()) {
            replacements.forEach((index, color) -> this.session.pixels()[index] = color);
            this.replaceDraftTexturePixels();
            this.commitPaintBuffer();
            // The selection is dropped only after a successful commit.
            this.pixelSelectionActive = false;
            this.selectionStartHit = null;
            this.selectionEndHit = null;
            this.surfaceSelection = List.of();
         }
      }
   }

   /**
    * Deletes the selected pixels by setting them to 0 as one undoable edit; while pasting it
    * cancels the paste instead. Pixels already 0 are skipped, and nothing is pushed if none
    * remain.
    */
   private void clearPixelSelection() {
      if (this.pasteActive) {
         this.cancelPaste();
      } else if (this.pixelSelectionActive && !this.surfaceSelection.isEmpty()) {
         Set<Integer> clearIndices = new LinkedHashSet<>();
         int atlasWidth = HeraldryPatternData.MESH_ATLAS_WIDTH;

         for (PaintableSailMesh.ScreenPixel selectedPixel : this.surfaceSelection) {
            PaintableSailMesh.Hit hit = selectedPixel.hit();
            int atlasIndex = hit.pixelY() * atlasWidth + hit.pixelX();
            if (this.session.pixels()[atlasIndex] != 0) {
               clearIndices.add(atlasIndex);
            }
         }

         if (!clearIndices.isEmpty() && this.pushUndo()) {
            for (int atlasIndex : clearIndices) {
               this.session.pixels()[atlasIndex] = 0;
            }

            this.replaceDraftTexturePixels();
            this.commitPaintBuffer();
         }
      }
   }

   /**
    * Size of the current selection in atlas pixels, for the summary; x and y are 0 because only
    * the size is read. Width is round(|du| * 15) + 1, so du = 0.2 gives floor(3.5) + 1 = 4. Null
    * when there is no selection or the corners lie on different components.
    */
   private HeraldryTableScreen.SelectionRect pixelSelection() {
      if (this.pixelSelectionActive && !this.surfaceSelection.isEmpty() && this.selectionStartHit != null && this.selectionEndHit != null) {
         Optional<PaintableSailMesh.SurfacePoint> start = PaintableSailMesh.surfacePoint(this.previewShip, this.previewStage, this.selectionStartHit);
         Optional<PaintableSailMesh.SurfacePoint> end = PaintableSailMesh.surfacePoint(this.previewShip, this.previewStage, this.selectionEndHit);
         if (!start.isEmpty() && !end.isEmpty() && start.get().componentId() == end.get().componentId()) {
            int width = Math.max(1, class_3532.method_15375(Math.abs(end.get().u() - start.get().u()) * 15.0F + 0.5F) + 1);
            int height = Math.max(1, class_3532.method_15375(Math.abs(end.get().v() - start.get().v()) * 15.0F + 0.5F) + 1);
            return new HeraldryTableScreen.SelectionRect(0, 0, width, height);
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Preview-relative pixel, floored and kept within 0..225, the viewport width minus one.
    */
   private int previewRelativeX(double mouseX) {
      return class_3532.method_15340(class_3532.method_15357(mouseX - this.field_2776 - PREVIEW_X), 0, 225);
   }

   /**
    * Same for y, kept within 0..159.
    */
   private int previewRelativeY(double mouseY) {
      return class_3532.method_15340(class_3532.method_15357(mouseY - this.field_2800 - PREVIEW_Y), 0, 159);
   }

   /**
    * Ends a paste and restores the texture but keeps the clipboard, so pasting can start again.
    */
   private void cancelPaste() {
      this.restorePastePreview();
      this.pasteActive = false;
      this.movingPaste = false;
      this.pasteTargetHit = null;
      this.pasteReplacements = Map.of();
   }

   /**
    * Drops the selection rectangle and its samples, and cancels any paste.
    */
   private void clearPixelSelectionOverlay() {
      this.selectingPixels = false;
      this.pixelSelectionActive = false;
      this.selectionStartHit = null;
      this.selectionEndHit = null;
      this.surfaceSelection = List.of();
      this.cancelPaste();
   }

   /**
    * Cancels any paste and forgets the clipboard.
    */
   private void closeClipboard() {
      this.cancelPaste();
      this.clipboard = null;
   }

   /**
    * Changing to a different tool other than select drops the selection and paste; switching to
    * select, or to the same tool, keeps them.
    */
   private void setActiveTool(HeraldryTableScreen.PaintTool tool) {
      if (this.activeTool != tool && tool != HeraldryTableScreen.PaintTool.SELECT) {
         this.clearPixelSelectionOverlay();
      }

      this.activeTool = tool;
      this.colorPicker.setVisible(this.editorMode == HeraldryTableScreen.EditorMode.PAINT && this.activeTool != HeraldryTableScreen.PaintTool.SELECT);
   }

   /**
    * Paints a straight band between the two screen endpoints. Each screen pixel in the band's
    * bounding box, limited to the preview, is tested at its centre; pixels inside are picked on
    * the mesh and painted with a size-1 dab, since the brush size is already in the band
    * thickness. The whole line is one undo step, discarded if nothing changed.
    */
   private void applyLineStroke() {
      if (this.strokeStartHit != null && this.pushUndo()) {
         int color = this.activeTool == HeraldryTableScreen.PaintTool.ERASER ? 0 : this.colorPicker.color();
         double deltaX = this.strokeEndScreenX - this.strokeStartScreenX;
         double deltaY = this.strokeEndScreenY - this.strokeStartScreenY;
         double lengthSquared = deltaX * deltaX + deltaY * deltaY;
         double length = Math.sqrt(lengthSquared);
         double thickness = this.lineScreenThickness();
         double halfThickness = thickness * 0.5;
         int previewLeft = this.field_2776 + PREVIEW_X;
         int previewTop = this.field_2800 + PREVIEW_Y;
         int previewRight = previewLeft + PREVIEW_WIDTH - 1;
         int previewBottom = previewTop + PREVIEW_HEIGHT - 1;
         // The bounding box grows by half the thickness: a horizontal line from x 200 to 260 with
         // thickness 8 spans x 196 to 264 before being limited to the preview.
         int minX = Math.max(previewLeft, class_3532.method_15357(Math.min(this.strokeStartScreenX, this.strokeEndScreenX) - halfThickness));
         int maxX = Math.min(previewRight, class_3532.method_15384(Math.max(this.strokeStartScreenX, this.strokeEndScreenX) + halfThickness));
         int minY = Math.max(previewTop, class_3532.method_15357(Math.min(this.strokeStartScreenY, this.strokeEndScreenY) - halfThickness));
         int maxY = Math.min(previewBottom, class_3532.method_15384(Math.max(this.strokeStartScreenY, this.strokeEndScreenY) + halfThickness));
         Map<Integer, PaintableSailMesh.Hit> touchedFaces = new HashMap<>();
         Set<Long> touchedPixels = new LinkedHashSet<>();
         boolean changed = false;

         for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
               double sampleX = x + 0.5;
               double sampleY = y + 0.5;
               if (this.insideLineRectangle(sampleX, sampleY, deltaX, deltaY, lengthSquared, length, halfThickness)) {
                  Optional<PaintableSailMesh.Hit> sampled = this.pickAtPreview(sampleX, sampleY, this.hiddenElements);
                  if (!sampled.isEmpty() && this.isHitInSelection(sampled.get())) {
                     PaintableSailMesh.Hit hit = sampled.get();
                     // The key combines face, atlas y and atlas x, so several screen pixels
                     // landing on the same atlas pixel paint it once.
                     long pixelKey = ((long)hit.faceIndex() << 32) ^ ((long)hit.pixelY() << 16) ^ (long)hit.pixelX() & 65535L;
                     if (touchedPixels.add(pixelKey)) {
                        changed |= PaintableSailMesh.paintBrushPixels(
                           this.previewShip, hit, this.previewStage, this.session.pixels(), color, 1, this.mirrorVertical, this.mirrorHorizontal
                        );
                        // One hit per face is kept so that face's region can be uploaded
                        // afterwards.
                        touchedFaces.put(hit.faceIndex(), hit);
                     }
                  }
               }
            }
         }

         if (!changed) {
            this.discardLatestUndo();
         } else {
            touchedFaces.values().forEach(this::syncHitFace);
            this.session.markLocallyModified();
            this.commitPaintBuffer();
         }
      }
   }

   /**
    * Tests whether a point lies in the line's band. For a near-zero line (length squared below
    * 0.0001) the band is a square of side 2 * halfThickness around the start. Otherwise the
    * point's projection must fall between the ends, so there are no rounded caps, and its
    * perpendicular distance, the cross product divided by the length, must not exceed half the
    * thickness. Example: start (0, 0), end (10, 0), point (5, 3) gives position 0.5 and distance
    * 30 / 10 = 3.
    */
   private boolean insideLineRectangle(double x, double y, double deltaX, double deltaY, double lengthSquared, double length, double halfThickness) {
      if (lengthSquared < 1.0E-4) {
         return Math.abs(x - this.strokeStartScreenX) <= halfThickness && Math.abs(y - this.strokeStartScreenY) <= halfThickness;
      } else {
         double relativeX = x - this.strokeStartScreenX;
         double relativeY = y - this.strokeStartScreenY;
         double position = (relativeX * deltaX + relativeY * deltaY) / lengthSquared;
         if (!(position < 0.0) && !(position > 1.0)) {
            double perpendicularDistance = Math.abs(relativeX * deltaY - relativeY * deltaX) / length;
            return perpendicularDistance <= halfThickness;
         } else {
            return false;
         }
      }
   }

   /**
    * Band width in screen pixels is the brush size times the average projected pixel scale at both
    * ends, at least 1: brush 2 with scales 3 and 5 gives 2 * 8 * 0.5 = 8.
    */
   private float lineScreenThickness() {
      float startScale = PaintableSailMesh.projectedPixelScale(this.previewShip, this.strokeStartHit);
      float endScale = this.lastStrokeHit == null ? startScale : PaintableSailMesh.projectedPixelScale(this.previewShip, this.lastStrokeHit);
      return Math.max(1.0F, this.brushSize * (startScale + endScale) * 0.5F);
   }

   /**
    * Face under the mouse for the hover highlight; empty for the select tool, outside the preview,
    * on a miss, or outside the selected elements.
    */
   private Optional<Integer> gridFaceIndexUnderMouse() {
      if (this.activeTool != HeraldryTableScreen.PaintTool.SELECT && this.isInsidePreview(this.lastMouseX, this.lastMouseY)) {
         Optional<PaintableSailMesh.Hit> hit = PaintableSailMesh.pick(
            this.previewShip,
            this.field_2776 + PREVIEW_X,
            this.field_2800 + PREVIEW_Y,
            this.field_2776 + PREVIEW_X + PREVIEW_WIDTH,
            this.field_2800 + PREVIEW_Y + PREVIEW_HEIGHT,
            this.previewYaw,
            this.previewPitch,
            this.previewZoom,
            this.previewPanX,
            this.previewPanY,
            this.lastMouseX,
            this.lastMouseY,
            this.hiddenElements
         );
         if (hit.isEmpty()) {
            return Optional.empty();
         } else {
            PaintableSailMesh.Hit hoveredHit = hit.get();
            return !this.isHitInSelection(hoveredHit) ? Optional.empty() : Optional.of(hoveredHit.faceIndex());
         }
      } else {
         return Optional.empty();
      }
   }

   /**
    * Selects the element under a preview click, hidden ones included, since the pick uses an empty
    * hidden set. Without modifiers the click replaces the selection, method_25442() adds, and
    * method_25441() toggles. The list scrolls to the element and it becomes the anchor. A miss
    * changes nothing but is still consumed.
    */
   private boolean selectElementAtPreview(double mouseX, double mouseY) {
      Optional<PaintableSailMesh.Hit> hit = PaintableSailMesh.pick(
         this.previewShip,
         this.field_2776 + PREVIEW_X,
         this.field_2800 + PREVIEW_Y,
         this.field_2776 + PREVIEW_X + PREVIEW_WIDTH,
         this.field_2800 + PREVIEW_Y + PREVIEW_HEIGHT,
         this.previewYaw,
         this.previewPitch,
         this.previewZoom,
         this.previewPanX,
         this.previewPanY,
         mouseX,
         mouseY,
         Set.of()
      );
      hit.ifPresent(pickedHit -> {
         if (!this.method_25441() && !this.method_25442()) {
            this.selectedElementIds.clear();
         }

         if (!this.selectedElementIds.add(pickedHit.elementId()) && this.method_25441()) {
            this.selectedElementIds.remove(pickedHit.elementId());
         }

         this.scrollSelectionIntoView(pickedHit.elementId());
      });
      return true;
   }

   /**
    * Set.add returns false when the id is already present, and then the id is removed instead.
    */
   private void toggleElementHidden(String elementId) {
      if (!this.hiddenElements.add(elementId)) {
         this.hiddenElements.remove(elementId);
      }
   }

   /**
    * Switches the preview ship type only after the current draft is built and sent as an update;
    * if either fails there is no switch. The new type's pixels, element context and preview ship
    * replace the old ones; the pan is reset, while rotation and zoom are kept.
    */
   private void changePreviewType(ShipPreviewType newPreviewType) {
      if (newPreviewType != this.session.shipType()) {
         HeraldryPatternData current = this.currentData();
         if (current != null && this.sendPatternTransfer(false, current)) {
            this.session.markSaved();
            this.clearPixelSelectionOverlay();
            this.session.switchShip(newPreviewType);
            if (this.draftTexture != null) {
               this.draftTexture.replacePixels(this.session.pixels());
            }

            this.switchElementContext();
            this.previewPanX = 0.0F;
            this.previewPanY = 0.0F;
            this.rebuildPreviewShip();
         }
      }
   }

   /**
    * Moves to a stage within 0..4, so 7 becomes 4, and the same stage is a no-op. The existing
    * preview ship changes its sail state instead of being rebuilt, and each stage has its own
    * hidden and selected sets.
    */
   private void changePreviewStage(int newStage) {
      int clampedStage = class_3532.method_15340(newStage, 0, 4);
      if (clampedStage != this.previewStage) {
         this.clearPixelSelectionOverlay();
         this.previewStage = clampedStage;
         this.switchElementContext();
         PreviewShipFactory.setSailState(this.previewShip, this.previewStage);
      }
   }

   /**
    * Export sends the pattern through the export payload and marks the session saved only when
    * sending succeeded.
    */
   private void exportPattern() {
      HeraldryPatternData data = this.currentData();
      if (data != null) {
         if (this.sendPatternTransfer(true, data)) {
            this.session.markSaved();
         }
      }
   }

   /**
    * Sends the current pattern as a draft update; nothing is sent when the pattern cannot be
    * built.
    */
   private void sendDraftUpdate() {
      HeraldryPatternData data = this.currentData();
      if (data != null) {
         this.sendPatternTransfer(false, data);
         this.session.markSaved();
      }
   }

   /**
    * Encodes the pattern tag and sends it in chunks under a fresh transfer id; each chunk carries
    * the block position, the id, its index, the chunk count and the full encoded length. Returns
    * false only when encoding fails, after showing a status; true means the chunks were handed to
    * the network, not that the server accepted them.
    */
   private boolean sendPatternTransfer(boolean export, HeraldryPatternData data) {
      byte[] encoded;
      try {
         encoded = HeraldryPatternTransfer.encode(data.toTag());
      } catch (IOException exception) {
         this.showStatus(class_2561.method_43471("smallshipsheraldry.message.pattern_too_complex"));
         return false;
      }

      int transferId = ++this.nextTransferId;
      int chunkCount = HeraldryPatternTransfer.chunkCount(encoded.length);

      for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {
         byte[] chunk = HeraldryPatternTransfer.chunk(encoded, chunkIndex);
         if (export) {
            NetworkManager.sendToServer(
               new ExportPatternPayload(this.field_2797.getBlockPos(), transferId, chunkIndex, chunkCount, encoded.length, chunk)
            );
         } else {
            NetworkManager.sendToServer(
               new TableDraftUpdatePayload(this.field_2797.getBlockPos(), transferId, chunkIndex, chunkCount, encoded.length, chunk)
            );
         }
      }

      return true;
   }

   /**
    * Sends one draft request per screen object; the answer comes back through handleDraftSync.
    */
   private void requestDraftSync() {
      if (!this.draftSyncRequested) {
         this.draftSyncRequested = true;
         NetworkManager.sendToServer(new TableDraftRequestPayload(this.field_2797.getBlockPos()));
      }
   }

   /**
    * Static entry for server draft messages; they are applied only when the open screen is a
    * HeraldryTableScreen and dropped otherwise.
    */
   public static void handleDraftSync(
      class_2338 blockPos, ShipPreviewType activeType, ShipPreviewType draftType, class_2487 patternTag, boolean first, boolean last
   ) {
      class_310 minecraft = class_310.method_1551();
      if (minecraft.field_1755 instanceof HeraldryTableScreen screen) {
         screen.applyDraftSync(blockPos, activeType, draftType, patternTag, first, last);
      }
   }

   /**
    * Gathers a multi-message sync. Messages for another block position or without a tag are
    * ignored. The first message starts a blank set with the active type, each message adds its
    * draft when the tag parses and its ship type equals draftType, and the last hands the set to
    * the session; if the session takes it, the editor reloads texture, contexts and preview.
    */
   private void applyDraftSync(class_2338 blockPos, ShipPreviewType activeType, ShipPreviewType draftType, class_2487 patternTag, boolean first, boolean last) {
      if (this.field_2797.getBlockPos().equals(blockPos) && patternTag != null) {
         if (first) {
            this.pendingDraftSync = HeraldryTableDrafts.blank().withActiveShipType(activeType);
         }

         HeraldryPatternData.tryFromRootTag(patternTag)
            .filter(data -> data.shipType() == draftType)
            .ifPresent(data -> this.pendingDraftSync = this.pendingDraftSync.withDraft(data).withActiveShipType(activeType));
         if (last && this.session.applyServerSync(this.pendingDraftSync)) {
            this.clearPixelSelectionOverlay();
            if (this.draftTexture != null) {
               this.draftTexture.replacePixels(this.session.pixels());
            }

            // Every per-context hidden and selected set is forgotten before the current one is
            // recreated.
            this.hiddenElementsByContext.clear();
            this.selectedElementsByContext.clear();
            this.switchElementContext();
            this.rebuildPreviewShip();
         }
      }
   }

   /**
    * Slot action request; the server performs it.
    */
   private void sendSlotAction(int slot, int action) {
      NetworkManager.sendToServer(new TableSlotActionPayload(this.field_2797.getBlockPos(), slot, action));
   }

   /**
    * Builds a new preview ship from the session's pattern, forced to the session's ship type, at
    * the current stage.
    */
   private void rebuildPreviewShip() {
      this.previewShip = PreviewShipFactory.create(this.session.shipType(), this.session.pattern().withShipType(this.session.shipType()), this.previewStage);
   }

   /**
    * Lighter refresh: reapplies the base colour and stage to the existing ship, building one only
    * when none exists.
    */
   private void updatePreview() {
      if (this.previewShip == null) {
         this.rebuildPreviewShip();
      } else {
         PreviewShipFactory.applyBaseColor(this.previewShip, this.session.pattern().baseColorArgb());
         PreviewShipFactory.setSailState(this.previewShip, this.previewStage);
      }
   }

   /**
    * Builds the pattern from the session, or returns null and shows a status when it is too
    * complex; callers treat null as nothing to save.
    */
   private HeraldryPatternData currentData() {
      try {
         return this.session.currentPattern();
      } catch (HeraldryPatternData.PatternTooComplexException exception) {
         this.showStatus(class_2561.method_43471("smallshipsheraldry.message.pattern_too_complex"));
         return null;
      }
   }

   /**
    * Called after each edit. If the pattern still builds, the session is marked dirty and the
    * preview refreshed; otherwise the session rolls back the failed edit and the restore is
    * applied to the texture and preview.
    */
   private void commitPaintBuffer() {
      if (this.currentData() != null) {
         this.markDirty();
         this.updatePreview();
      } else {
         this.session.restoreFailedEdit().ifPresent(this::applyRestore);
      }
   }

   /**
    * Applies an undo, redo or rollback: the whole texture is replaced, and when the ship type
    * changed the element context and preview ship are rebuilt as well.
    */
   private void applyRestore(HeraldryEditorSession.Restore restore) {
      if (this.draftTexture != null) {
         this.draftTexture.replacePixels(this.session.pixels());
      }

      if (restore.shipChanged()) {
         this.switchElementContext();
         this.rebuildPreviewShip();
      } else {
         this.updatePreview();
      }
   }

   private void discardLatestUndo() {
      this.session.discardLatestUndo();
   }

   /**
    * Status lines stay visible for 4 seconds.
    */
   private void showStatus(class_2561 message) {
      this.statusMessage = message;
      this.statusMessageUntil = System.currentTimeMillis() + 4000L;
   }

   private void markDirty() {
      this.session.markDirty();
   }

   /**
    * Pushes an undo snapshot; returns false, with a status, when the pattern is too complex, and
    * callers then make no change.
    */
   private boolean pushUndo() {
      try {
         return this.session.pushUndo();
      } catch (HeraldryPatternData.PatternTooComplexException exception) {
         this.showStatus(class_2561.method_43471("smallshipsheraldry.message.pattern_too_complex"));
         return false;
      }
   }

   /**
    * Undo and redo apply the returned state, if any; a too complex state shows a status instead.
    */
   private void undo() {
      try {
         this.session.undo().ifPresent(this::applyRestore);
      } catch (HeraldryPatternData.PatternTooComplexException exception) {
         this.showStatus(class_2561.method_43471("smallshipsheraldry.message.pattern_too_complex"));
      }
   }

   private void redo() {
      try {
         this.session.redo().ifPresent(this::applyRestore);
      } catch (HeraldryPatternData.PatternTooComplexException exception) {
         this.showStatus(class_2561.method_43471("smallshipsheraldry.message.pattern_too_complex"));
      }
   }

   /**
    * Label of the grid toggle, reflecting its current state.
    */
   private class_2561 gridButtonText() {
      return class_2561.method_43471(this.gridVisible ? "smallshipsheraldry.button.grid_on" : "smallshipsheraldry.button.grid_off");
   }

   /**
    * Tooltips, first match wins: the isolate button in parts mode (x0 + RIGHT_X + 46, y0 + 88 is
    * the button at x + 42, y + 60 in drawPartsActions), the raw element id for list rows, the
    * mirror buttons, and tool names.
    */
   private void renderEditorTooltip(class_332 guiGraphics, int mouseX, int mouseY) {
      if (this.editorMode == HeraldryTableScreen.EditorMode.PARTS && isInside(mouseX, mouseY, this.field_2776 + RIGHT_X + 46, this.field_2800 + 88, 38, 18)) {
         guiGraphics.method_51438(this.field_22793, class_2561.method_43471("smallshipsheraldry.tooltip.isolate"), mouseX, mouseY);
      } else if (this.editorMode == HeraldryTableScreen.EditorMode.PARTS && isInside(mouseX, mouseY, this.field_2776 + ELEMENT_X, this.field_2800 + ELEMENT_Y, ELEMENT_WIDTH, ELEMENT_HEIGHT)) {
         // Integer division gives the same row as handleElementClick's calculation.
         int row = (mouseY - (this.field_2800 + ELEMENT_Y)) / ELEMENT_ROW_HEIGHT;
         int index = this.elementScroll + row;
         List<PaintableSailMesh.Element> elements = this.elements();
         if (index >= 0 && index < elements.size()) {
            guiGraphics.method_51438(this.field_22793, class_2561.method_43470(elements.get(index).id()), mouseX, mouseY);
         }
      } else if (this.editorMode == HeraldryTableScreen.EditorMode.PAINT) {
         if ((this.activeTool == HeraldryTableScreen.PaintTool.BRUSH || this.activeTool == HeraldryTableScreen.PaintTool.ERASER)
            && isInside(mouseX, mouseY, this.field_2776 + 76, this.field_2800 + SYMMETRY_Y, 18, 18)) {
            guiGraphics.method_51438(
               this.field_22793, class_2561.method_43471("smallshipsheraldry.tooltip.mirror_vertical"), mouseX, mouseY
            );
         } else if ((this.activeTool == HeraldryTableScreen.PaintTool.BRUSH || this.activeTool == HeraldryTableScreen.PaintTool.ERASER)
            && isInside(mouseX, mouseY, this.field_2776 + 96, this.field_2800 + SYMMETRY_Y, 18, 18)) {
            guiGraphics.method_51438(
               this.field_22793, class_2561.method_43471("smallshipsheraldry.tooltip.mirror_horizontal"), mouseX, mouseY
            );
         } else {
            HeraldryTableScreen.PaintTool[] tools = HeraldryTableScreen.PaintTool.values();

            for (int index = 0; index < tools.length; index++) {
               int x = this.field_2776 + TOOL_X + index * 22;
               int y = this.field_2800 + TOOL_Y;
               if (isInside(mouseX, mouseY, x, y, TOOL_WIDTH, TOOL_HEIGHT)) {
                  guiGraphics.method_51438(this.field_22793, tools[index].displayName(), mouseX, mouseY);
                  return;
               }
            }
         }
      }
   }

   /**
    * The paper slot tooltip shows at any time; the result slot tooltip only while that slot is
    * empty.
    */
   private void renderTableSlotTooltip(class_332 guiGraphics, int mouseX, int mouseY) {
      int slot = this.tableSlotAt(mouseX, mouseY);
      if (slot == HeraldryTableBlockEntity.PAPER_SLOT) {
         guiGraphics.method_51438(this.field_22793, class_2561.method_43471("smallshipsheraldry.tooltip.paper_slot"), mouseX, mouseY);
      } else if (slot == HeraldryTableBlockEntity.RESULT_SLOT && this.field_2797.getResultStack().method_7960()) {
         guiGraphics.method_51438(this.field_22793, class_2561.method_43471("smallshipsheraldry.tooltip.result_slot"), mouseX, mouseY);
      }
   }

   /**
    * Zooms by one step while keeping the point under the cursor fixed. Pan is measured from a base
    * centre at the preview's centre x and 28 pixels below its centre y; the cursor's offset from
    * the panned centre scales by the zoom ratio. Example: pan 0, cursor 20 pixels right of centre
    * and ratio 1.14 give pan 20 - 22.8 = -2.8.
    */
   private void zoomPreviewAt(double mouseX, double mouseY, double amount) {
      float oldZoom = this.previewZoom;
      // 0.877193 is about 1/1.14, so one scroll in and one out return close to the starting zoom
      // unless a bound (0.3 or 10) was reached. No vertical scroll leaves the zoom as it is.
      float zoomStep = amount > 0.0 ? 1.14F : amount < 0.0 ? 0.877193F : 1.0F;
      float newZoom = class_3532.method_15363(oldZoom * zoomStep, 0.3F, 10.0F);
      // When the zoom is already at a bound the limited value does not change, and the pan is left
      // alone too.
      if (!(Math.abs(newZoom - oldZoom) < 1.0E-4F)) {
         float baseCenterX = this.field_2776 + PREVIEW_X + 113.0F;
         float baseCenterY = this.field_2800 + PREVIEW_Y + 80.0F + 28.0F;
         float ratio = newZoom / oldZoom;
         this.previewPanX = (float)(mouseX - baseCenterX - (mouseX - baseCenterX - this.previewPanX) * ratio);
         this.previewPanY = (float)(mouseY - baseCenterY - (mouseY - baseCenterY - this.previewPanY) * ratio);
         this.previewZoom = newZoom;
      }
   }

   /**
    * Text after the last '/', or the whole id when there is none: 'a/b/c' gives 'c'.
    */
   private static String shortElementName(String elementId) {
      int slash = elementId.lastIndexOf('/');
      return slash >= 0 ? elementId.substring(slash + 1) : elementId;
   }

   /**
    * Squared distance, enough for comparing which point is nearer.
    */
   private static double distanceSquared(double x, double y, double targetX, double targetY) {
      double deltaX = x - targetX;
      double deltaY = y - targetY;
      return deltaX * deltaX + deltaY * deltaY;
   }

   /**
    * Returns a fresh copy of the stage's elements sorted by category (sails, ropes, others) and
    * then by id; list indices such as elementScroll and selectionAnchorIndex refer to this order.
    */
   private List<PaintableSailMesh.Element> elements() {
      List<PaintableSailMesh.Element> elements = new ArrayList<>(PaintableSailMesh.elements(this.session.shipType(), this.previewStage));
      elements.sort((first, second) -> {
         int category = Integer.compare(elementCategory(first.id()), elementCategory(second.id()));
         return category != 0 ? category : first.id().compareTo(second.id());
      });
      return elements;
   }

   /**
    * Numbers an element within its category by counting same-category elements up to and including
    * it. The list is sorted by category, so for [sail_a, sail_b, rope_a] index 2 gives rope 1.
    */
   private class_2561 friendlyElementName(List<PaintableSailMesh.Element> elements, int index) {
      PaintableSailMesh.Element element = elements.get(index);
      int category = elementCategory(element.id());
      int number = 0;

      for (int current = 0; current <= index; current++) {
         if (elementCategory(elements.get(current).id()) == category) {
            number++;
         }
      }

      String key;
      switch (category) {
         case 0:
            key = "smallshipsheraldry.part.sail_number";
            break;
         case 1:
            key = "smallshipsheraldry.part.rope_number";
            break;
         default:
            key = "smallshipsheraldry.part.other_number";
      }

      return class_2561.method_43469(key, number);
   }

   /**
    * Category from the id, ignoring case: 'rope' is checked first, so 'sail_rope' counts as a
    * rope; 'sail', 'segel' or 'base' mean sail; anything else is other.
    */
   private static int elementCategory(String elementId) {
      String normalized = elementId.toLowerCase(Locale.ROOT);
      if (normalized.contains("rope")) {
         return 1;
      } else {
         return !normalized.contains("sail") && !normalized.contains("segel") && !normalized.contains("base") ? 2 : 0;
      }
   }

   /**
    * Sixteen 13-pixel rows fill 208 of the 210-pixel list.
    */
   private int visibleElementRows() {
      return 16;
   }

   /**
    * Scrolls the list just enough to show the element and makes it the anchor. Example: scroll 0,
    * 16 rows and index 20 give scroll 5, so the element is the last visible row. An id not in the
    * list changes nothing.
    */
   private void scrollSelectionIntoView(String elementId) {
      List<PaintableSailMesh.Element> elements = this.elements();

      int index = 0;
      while (index < elements.size()) {
         if (!elements.get(index).id().equals(elementId)) {
            index++;
         } else {
            int rows = this.visibleElementRows();
            if (index < this.elementScroll) {
               this.elementScroll = index;
            } else if (index >= this.elementScroll + rows) {
               this.elementScroll = Math.max(0, index - rows + 1);
            }

            this.selectionAnchorIndex = index;
            return;
         }
      }
   }

   /**
    * Each ship type and stage pair has its own hidden and selected sets, created empty on first
    * use under the key serializedName:stage. Scroll and anchor reset because their indices belong
    * to the previous list.
    */
   private void switchElementContext() {
      String key = this.session.shipType().serializedName() + ":" + this.previewStage;
      this.hiddenElements = this.hiddenElementsByContext.computeIfAbsent(key, ignored -> new LinkedHashSet<>());
      this.selectedElementIds = this.selectedElementsByContext.computeIfAbsent(key, ignored -> new LinkedHashSet<>());
      this.elementScroll = 0;
      this.selectionAnchorIndex = -1;
   }

   /**
    * Text button: frame and fill turn gold when selected or hovered; the text is clipped to width
    * - 4 and centred, with (height - 8) / 2 as the top for 8-pixel text.
    */
   private void drawControl(class_332 guiGraphics, int x, int y, int width, int height, boolean selected, class_2561 text) {
      boolean hovered = isInside(this.lastMouseX, this.lastMouseY, x, y, width, height);
      guiGraphics.method_25294(x, y, x + width, y + height, !selected && !hovered ? HeraldryGuiTheme.FRAME_DARK : HeraldryGuiTheme.GOLD_LIGHT);
      guiGraphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, !selected && !hovered ? HeraldryGuiTheme.PAPER_ALT : HeraldryGuiTheme.GOLD);
      class_2561 clipped = class_2561.method_43470(this.field_22793.method_27523(text.getString(), Math.max(1, width - 4)));
      this.drawCenteredNoShadow(guiGraphics, clipped, x + width / 2, y + (height - 8) / 2, HeraldryGuiTheme.INK);
   }

   /**
    * Icon button with the same frame and the 16 by 16 icon cell at iconU centred inside.
    */
   private void drawIconControl(class_332 guiGraphics, int x, int y, int width, int height, boolean selected, int iconU) {
      boolean hovered = isInside(this.lastMouseX, this.lastMouseY, x, y, width, height);
      guiGraphics.method_25294(x, y, x + width, y + height, !selected && !hovered ? HeraldryGuiTheme.FRAME_DARK : HeraldryGuiTheme.GOLD_LIGHT);
      guiGraphics.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, !selected && !hovered ? HeraldryGuiTheme.PAPER_ALT : HeraldryGuiTheme.GOLD);
      guiGraphics.method_25290(TOOL_ICONS, x + (width - 16) / 2, y + (height - 16) / 2, iconU, 0.0F, 16, 16, TOOL_TEXTURE_WIDTH, 16);
   }

   /**
    * Draws the selection or the paste marker over the preview for the select tool, clipped to the
    * preview with method_44379 and moved 500 along z with depth testing off; the finally block
    * undoes each step.
    */
   private void drawPixelSelection(class_332 guiGraphics) {
      if (this.editorMode == HeraldryTableScreen.EditorMode.PAINT && this.activeTool == HeraldryTableScreen.PaintTool.SELECT) {
         HeraldryTableScreen.SelectionRect rect = this.pixelSelection();
         if (rect == null && !this.pasteActive) {
            return;
         }

         int previewLeft = this.field_2776 + PREVIEW_X;
         int previewTop = this.field_2800 + PREVIEW_Y;
         guiGraphics.method_51452();
         RenderSystem.disableDepthTest();
         RenderSystem.enableBlend();
         guiGraphics.method_51448().method_22903();
         guiGraphics.method_51448().method_46416(0.0F, 0.0F, 500.0F);
         guiGraphics.method_44379(previewLeft, previewTop, previewLeft + PREVIEW_WIDTH, previewTop + PREVIEW_HEIGHT);

         try {
            if (this.pasteActive) {
               // Paste marker: a 9-pixel cross centred on the paste point with a white centre
               // pixel.
               int markerX = previewLeft + this.pasteX;
               int markerY = previewTop + this.pasteY;
               guiGraphics.method_25294(markerX - 4, markerY, markerX + 5, markerY + 1, HeraldryGuiTheme.GOLD_LIGHT);
               guiGraphics.method_25294(markerX, markerY - 4, markerX + 1, markerY + 5, HeraldryGuiTheme.GOLD_LIGHT);
               guiGraphics.method_25294(markerX, markerY, markerX + 1, markerY + 1, -1);
            } else if (rect != null) {
               Map<Integer, Integer> halfSizes = new HashMap<>();

               for (PaintableSailMesh.ScreenPixel pixel : this.surfaceSelection) {
                  // Each selected sample is drawn as a square whose half size is the face's
                  // projected pixel scale times 0.42, rounded up and at least 1: scale 5 gives
                  // half size 3, a 7-pixel square. Half sizes are cached per face for this frame.
                  int halfSize = halfSizes.computeIfAbsent(
                     pixel.hit().faceIndex(), ignored -> Math.max(1, class_3532.method_15386(PaintableSailMesh.projectedPixelScale(this.previewShip, pixel.hit()) * 0.42F))
                  );
                  int centerX = class_3532.method_15357(pixel.screenX());
                  int centerY = class_3532.method_15357(pixel.screenY());
                  guiGraphics.method_25294(centerX - halfSize, centerY - halfSize, centerX + halfSize + 1, centerY + halfSize + 1, 1441253240);
                  guiGraphics.method_25294(centerX, centerY, centerX + 1, centerY + 1, HeraldryGuiTheme.GOLD_LIGHT);
               }
            }
         } finally {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.disableBlend();
            guiGraphics.method_44380();
            guiGraphics.method_51448().method_22909();
            guiGraphics.method_51452();
            RenderSystem.enableDepthTest();
         }
      }
   }

   /**
    * Draws the pending line as a rectangle along the x axis after translating to the start and
    * rotating by atan2 of the delta, so any direction works. Length is rounded up, thickness is 2
    * * ceil(thickness / 2), and OR-ing 0xA0000000 makes the alpha byte at least 0xA0.
    */
   private void drawLinePreview(class_332 guiGraphics) {
      double deltaX = this.strokeEndScreenX - this.strokeStartScreenX;
      double deltaY = this.strokeEndScreenY - this.strokeStartScreenY;
      float length = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY);
      float thickness = this.lineScreenThickness();
      guiGraphics.method_44379(this.field_2776 + PREVIEW_X, this.field_2800 + PREVIEW_Y, this.field_2776 + PREVIEW_X + PREVIEW_WIDTH, this.field_2800 + PREVIEW_Y + PREVIEW_HEIGHT);
      guiGraphics.method_51448().method_22903();
      guiGraphics.method_51448().method_22904(this.strokeStartScreenX, this.strokeStartScreenY, 0.0);
      guiGraphics.method_51448().method_22907(class_7833.field_40718.rotation((float)Math.atan2(deltaY, deltaX)));
      int half = Math.max(1, class_3532.method_15386(thickness * 0.5F));
      guiGraphics.method_25294(0, -half, Math.max(1, class_3532.method_15386(length)), half, this.colorPicker.color() | 0xA0000000);
      guiGraphics.method_51448().method_22909();
      guiGraphics.method_44380();
   }

   /**
    * Draws text centred on centerX without a shadow.
    */
   private void drawCenteredNoShadow(class_332 guiGraphics, class_2561 text, int centerX, int y, int color) {
      guiGraphics.method_51439(this.field_22793, text, centerX - this.field_22793.method_27525(text) / 2, y, color, false);
   }

   private boolean isInsidePreview(double mouseX, double mouseY) {
      return isInside(mouseX, mouseY, this.field_2776 + PREVIEW_X, this.field_2800 + PREVIEW_Y, PREVIEW_WIDTH, PREVIEW_HEIGHT);
   }

   /**
    * Half-open rectangle test: x itself is inside, x + width is not.
    */
   private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
      return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
   }

   /**
    * Editor modes in tab order; labels are stored in the settings and build the translation key.
    */
   private static enum EditorMode {
      PAINT("paint"),
      PARTS("parts"),
      VIEW("view");

      private final String label;

      private EditorMode(String label) {
         this.label = label;
      }

      private String label() {
         return this.label;
      }

      private class_2561 displayName() {
         return class_2561.method_43471("smallshipsheraldry.mode." + this.label);
      }

      /**
       * Case-insensitive lookup that falls back to PAINT for unknown or missing names.
       */
      private static HeraldryTableScreen.EditorMode byName(String name) {
         for (HeraldryTableScreen.EditorMode mode : values()) {
            if (mode.label.equalsIgnoreCase(name)) {
               return mode;
            }
         }

         return PAINT;
      }
   }

   /**
    * Fill behaviours; next and previous wrap around, so REPLACE.next() is AREA and AREA.previous()
    * is REPLACE.
    */
   private static enum FillMode {
      AREA("area"),
      FACE("face"),
      REPLACE("replace");

      private final String label;

      private FillMode(String label) {
         this.label = label;
      }

      private String label() {
         return this.label;
      }

      private class_2561 displayName() {
         return class_2561.method_43471("smallshipsheraldry.fill." + this.label);
      }

      private HeraldryTableScreen.FillMode next() {
         HeraldryTableScreen.FillMode[] modes = values();
         return modes[(this.ordinal() + 1) % modes.length];
      }

      private HeraldryTableScreen.FillMode previous() {
         HeraldryTableScreen.FillMode[] modes = values();
         // Adding the length before subtracting keeps the index non-negative: ordinal 0 gives (0 +
         // 3 - 1) % 3 = 2.
         return modes[(this.ordinal() + modes.length - 1) % modes.length];
      }

      private static HeraldryTableScreen.FillMode byName(String name) {
         for (HeraldryTableScreen.FillMode mode : values()) {
            if (mode.label.equalsIgnoreCase(name)) {
               return mode;
            }
         }

         return AREA;
      }
   }

   /**
    * Tools in button order; drags marks tools that keep acting during a drag, and iconU is the u
    * offset of the tool's icon cell.
    */
   private static enum PaintTool {
      BRUSH("brush", true, 0),
      ERASER("eraser", true, 16),
      PICKER("picker", false, 32),
      FILL("fill", false, 48),
      SELECT("select", false, 128);

      private final String label;
      private final boolean drags;
      private final int iconU;

      private PaintTool(String label, boolean drags, int iconU) {
         this.label = label;
         this.drags = drags;
         this.iconU = iconU;
      }

      private class_2561 displayName() {
         return class_2561.method_43471("smallshipsheraldry.tool." + this.label);
      }

      private boolean drags() {
         return this.drags;
      }

      private String label() {
         return this.label;
      }

      private int iconU() {
         return this.iconU;
      }

      /**
       * Case-insensitive lookup with 'fill_face' also mapped to FILL; unknown names give BRUSH.
       */
      private static HeraldryTableScreen.PaintTool byName(String name) {
         if ("fill_face".equalsIgnoreCase(name)) {
            return FILL;
         } else {
            for (HeraldryTableScreen.PaintTool tool : values()) {
               if (tool.label.equalsIgnoreCase(name)) {
                  return tool;
               }
            }

            return BRUSH;
         }
      }
   }

   /**
    * Clipboard with its size in atlas pixels and its pixels as UV offsets from the anchor; originX
    * and originY are the anchor's preview-relative screen position at copy time.
    */
   private record SelectionClipboard(int width, int height, List<PaintableSailMesh.ClipboardPixel> pixels, double originX, double originY) {
   }

   private static enum StrokeMode {
      FREEHAND("freehand"),
      LINE("line");

      private final String label;

      private StrokeMode(String label) {
         this.label = label;
      }

      private String label() {
         return this.label;
      }

      /**
       * Unknown names give FREEHAND.
       */
      private static HeraldryTableScreen.StrokeMode byName(String name) {
         for (HeraldryTableScreen.StrokeMode mode : values()) {
            if (mode.label.equalsIgnoreCase(name)) {
               return mode;
            }
         }

         return FREEHAND;
      }
   }

   /**
    * Gives the library panel the screen's pattern, stage, draft state, pattern loading and status
    * line through the Controller methods.
    */
   private final class LibraryController implements HeraldryLibraryPanel.Controller {
      @Override
      public HeraldryPatternData currentData() {
         return HeraldryTableScreen.this.currentData();
      }

      @Override
      public int previewStage() {
         return HeraldryTableScreen.this.previewStage;
      }

      @Override
      public boolean hasDraftWork(ShipPreviewType shipType) {
         return HeraldryTableScreen.this.hasDraftWork(shipType);
      }

      @Override
      public void load(HeraldryPatternData data) {
         HeraldryTableScreen.this.loadLibraryPattern(data);
      }

      @Override
      public void showStatus(class_2561 message) {
         HeraldryTableScreen.this.showStatus(message);
      }
   }

   /**
    * One captured atlas pixel with the screen sample it came from and its colour at copy time.
    */
   private record CapturedPixel(PaintableSailMesh.Hit hit, double screenX, double screenY, int color) {
   }

   /**
    * Only width and height are read; x and y are always 0.
    */
   private record SelectionRect(int x, int y, int width, int height) {
   }
}

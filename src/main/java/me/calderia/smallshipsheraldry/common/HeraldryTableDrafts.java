/*
 * Holds the drafts of one workbench as an immutable map from ship type to pattern plus an active
 * type; every with* method returns a new instance instead of changing this one. The state
 * round-trips through toTag and fromTag, which keep the active type's name and nest one pattern
 * tag per ship type under DRAFTS_TAG.
 */
package me.calderia.smallshipsheraldry.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2487;

/**
 * Draft state for a single workbench.
 *
 * <p>The workbench owns one independent draft per ship silhouette. The "active ship" is the
 * silhouette most recently selected or drafted.</p>
 */
public final class HeraldryTableDrafts {
    private static final String ACTIVE_SHIP_TAG = "ActiveShip";
    private static final String DRAFTS_TAG = "Drafts";

    private final ShipPreviewType activeShipType;
    private final Map<ShipPreviewType, HeraldryPatternData> drafts;

    private HeraldryTableDrafts(ShipPreviewType activeShipType, Map<ShipPreviewType, HeraldryPatternData> drafts) {
        this.activeShipType = activeShipType == null ? ShipPreviewType.COG : activeShipType;
        // Map.copyOf gives an unmodifiable copy and throws on null keys or values, so later
        // changes to the caller's map do not leak in.
        this.drafts = Map.copyOf(drafts);
    }

    public static HeraldryTableDrafts blank() {
        return new HeraldryTableDrafts(ShipPreviewType.COG, Map.of());
    }

    public ShipPreviewType activeShipType() {
        return this.activeShipType;
    }

    public HeraldryPatternData get(ShipPreviewType shipType) {
        ShipPreviewType type = shipType == null ? ShipPreviewType.COG : shipType;
        HeraldryPatternData draft = this.drafts.get(type);
        // A type with no stored draft gets a fresh blank pattern of that type, which is not added
        // to the map.
        return draft == null ? HeraldryPatternData.blank().withShipType(type) : draft;
    }

    public HeraldryTableDrafts withDraft(HeraldryPatternData pattern) {
        if (pattern == null) {
            return this;
        }
        Map<ShipPreviewType, HeraldryPatternData> next = new HashMap<>(this.drafts);
        // Stored under the pattern's own ship type, which also becomes the active type.
        next.put(pattern.shipType(), pattern);
        return new HeraldryTableDrafts(pattern.shipType(), next);
    }

    public HeraldryTableDrafts withActiveShipType(ShipPreviewType shipType) {
        return new HeraldryTableDrafts(shipType, this.drafts);
    }

    /**
     * Only types that already have a draft get the new author, and the active type is kept; visual
     * hashes stay the same since they exclude the author.
     */
    public HeraldryTableDrafts withAuthor(String author) {
        Map<ShipPreviewType, HeraldryPatternData> next = new HashMap<>();
        for (Map.Entry<ShipPreviewType, HeraldryPatternData> entry : this.drafts.entrySet()) {
            next.put(entry.getKey(), entry.getValue().withAuthor(author));
        }
        return new HeraldryTableDrafts(this.activeShipType, next);
    }

    public class_2487 toTag() {
        class_2487 root = new class_2487();
        root.method_10582(ACTIVE_SHIP_TAG, this.activeShipType.serializedName());
        class_2487 draftTag = new class_2487();
        for (Map.Entry<ShipPreviewType, HeraldryPatternData> entry : this.drafts.entrySet()) {
            draftTag.method_10566(entry.getKey().serializedName(), entry.getValue().toTag());
        }
        root.method_10566(DRAFTS_TAG, draftTag);
        return root;
    }

    public static HeraldryTableDrafts fromTag(class_2487 root) {
        if (root == null) {
            return blank();
        }
        ShipPreviewType active = ShipPreviewType.byName(root.method_10558(ACTIVE_SHIP_TAG));
        Map<ShipPreviewType, HeraldryPatternData> drafts = new HashMap<>();
        if (root.method_10573(DRAFTS_TAG, 10)) {
            class_2487 draftTag = root.method_10562(DRAFTS_TAG);
            // Only known ship type names are read; a draft that fails to decode, or whose own ship
            // type differs from its key, is silently left out.
            for (ShipPreviewType type : ShipPreviewType.values()) {
                if (draftTag.method_10573(type.serializedName(), 10)) {
                    HeraldryPatternData.tryFromRootTag(draftTag.method_10562(type.serializedName()))
                        .filter(data -> data.shipType() == type)
                        .ifPresent(data -> drafts.put(type, data));
                }
            }
        }
        return new HeraldryTableDrafts(active, drafts);
    }
}

// Stand-in for the game's container menu (net.minecraft.class_1703): type, id and slots. Broadcasting
// changes copies the slot contents to the linked client-side copy of the menu, which the menu
// opening sets, in place of the game's slot packets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    private final class_3917<?> type;
    public final int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();
    /** The client side's copy of this server menu, or null. */
    public class_1703 remoteCopy;

    protected class_1703(class_3917<?> type, int containerId) {
        this.type = type;
        this.field_7763 = containerId;
    }

    public class_3917<?> method_17358() {
        return type;
    }

    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    public void method_7623() {
        if (remoteCopy == null) {
            return;
        }
        for (int index = 0; index < field_7761.size() && index < remoteCopy.field_7761.size(); index++) {
            remoteCopy.field_7761.get(index).method_7673(field_7761.get(index).method_7677().method_7972());
        }
    }

    public abstract class_1799 method_7601(class_1657 player, int index);

    public abstract boolean method_7597(class_1657 player);
}

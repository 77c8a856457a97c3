// Stand-in for Architectury's menu registry (dev.architectury.registry.menu.MenuRegistry): extended menu types,
// screen factories, and opening a menu on the server and, from its extra bytes, on the local client.
package dev.architectury.registry.menu;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3917;
import net.minecraft.class_437;
import net.minecraft.class_9129;

import standin.Host;

public final class MenuRegistry {
    private static final Map<class_3917<?>, ScreenFactory<?, ?>> SCREEN_FACTORIES = new HashMap<>();
    private static int lastContainerId;

    private MenuRegistry() {
    }

    public static <T extends class_1703> class_3917<T> ofExtended(ExtendedMenuTypeFactory<T> factory) {
        return new ExtendedMenuType<>(factory);
    }

    public static <H extends class_1703, S extends class_437> void registerScreenFactory(
            class_3917<? extends H> type, ScreenFactory<H, S> factory) {
        SCREEN_FACTORIES.put(type, factory);
    }

    /**
     * Opens the provider's menu for the player on the server; when the player is the local client's, the
     * extra data goes through real bytes to the client menu, which gets its screen.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openExtendedMenu(class_3222 player, ExtendedMenuProvider provider) {
        // Ids cycle from 1 to 100 as in the game's own container counter, but the game keeps one
        // counter per player, while this single static counter is shared by every player.
        int containerId = lastContainerId = lastContainerId % 100 + 1;
        class_1703 serverMenu = provider.createMenu(containerId, player.method_31548(), player);
        if (serverMenu == null) {
            return;
        }
        player.field_7512 = serverMenu;
        class_9129 sent = new class_9129();
        provider.saveExtraData(sent);
        byte[] bytes = new byte[sent.readableBytes()];
        sent.readBytes(bytes);

        class_310 client = class_310.method_1551();
        class_1657 clientPlayer = client.field_1724;
        // Architectury sends the extra bytes in a packet to whichever client owns the player; here
        // the client menu and screen are built only for the host's own player, and any other
        // player gets just the server menu.
        if (player != Host.serverPlayer || clientPlayer == null
                || !(serverMenu.method_17358() instanceof ExtendedMenuType<?> type)) {
            return;
        }
        class_9129 received = new class_9129();
        received.writeBytes(bytes);
        class_1703 clientMenu = type.factory.create(containerId, clientPlayer.method_31548(), received);
        clientPlayer.field_7512 = clientMenu;
        serverMenu.remoteCopy = clientMenu;
        serverMenu.method_7623();
        ScreenFactory factory = SCREEN_FACTORIES.get(type);
        if (factory != null) {
            client.method_1507(factory.create(clientMenu, clientPlayer.method_31548(), provider.method_5476()));
        }
    }

    @FunctionalInterface
    public interface ExtendedMenuTypeFactory<T extends class_1703> {
        T create(int containerId, class_1661 inventory, class_2540 buf);
    }

    @FunctionalInterface
    public interface ScreenFactory<H extends class_1703, S extends class_437> {
        S create(H menu, class_1661 inventory, class_2561 title);
    }

    private static final class ExtendedMenuType<T extends class_1703> extends class_3917<T> {
        private final ExtendedMenuTypeFactory<T> factory;

        private ExtendedMenuType(ExtendedMenuTypeFactory<T> factory) {
            this.factory = factory;
        }
    }
}

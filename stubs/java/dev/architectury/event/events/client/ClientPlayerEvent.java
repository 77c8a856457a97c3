// Stand-in for Architectury's client player events (dev.architectury.event.events.client.ClientPlayerEvent):
// the quit event, fired with the client player when the client leaves a world.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.class_1657;

public final class ClientPlayerEvent {
    public static final Event<ClientPlayerQuit> CLIENT_PLAYER_QUIT =
            new Event<>(listeners -> player -> listeners.forEach(listener -> listener.quit(player)));

    private ClientPlayerEvent() {
    }

    @FunctionalInterface
    public interface ClientPlayerQuit {
        void quit(class_1657 player);
    }
}

// Stand-in for the Fabric loader's launch of the game: starts the mod through its entrypoints and
// prints what it registered under its namespace.
package net.fabricmc.loader.standin;

import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.menu.MenuRegistry;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class Start {
    private Start() {
    }

    public static void main(String[] arguments) {
        // Only the entrypoints run here; no game, world or window starts after them.
        String modId = FabricLoader.launch();
        print(modId, "block", class_7924.field_41254);
        print(modId, "item", class_7924.field_41197);
        print(modId, "block entity type", class_7924.field_41255);
        print(modId, "menu type", class_7924.field_41207);
        print(modId, "recipe serializer", class_7924.field_41216);
        CreativeTabRegistry.tabs().forEach(tab -> CreativeTabRegistry.entries(tab).stream()
                .map(entry -> class_2378.forKey(class_7924.field_41197).method_10221(entry.method_8389()))
                .filter(id -> id != null && id.toString().startsWith(modId + ":"))
                .forEach(id -> System.out.println("creative tab entry: " + id + " in " + tab)));
        NetworkManager.receiverIds(NetworkManager.c2s()).stream().map(class_2960::toString).sorted()
                .forEach(id -> System.out.println("client-to-server receiver: " + id));
        ClientPlayNetworking.receiverIds().stream().map(class_2960::toString).sorted()
                .forEach(id -> System.out.println("client receiver: " + id));
    }

    private static <T> void print(String modId, String kind, class_5321<class_2378<T>> key) {
        class_2378<T> registry = class_2378.forKey(key);
        for (class_2960 id : registry.ids()) {
            if (id.toString().startsWith(modId + ":")) {
                System.out.println(kind + ": " + id + " -> " + registry.method_10223(id).getClass().getName());
            }
        }
    }
}

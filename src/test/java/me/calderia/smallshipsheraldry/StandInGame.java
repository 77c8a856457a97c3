package me.calderia.smallshipsheraldry;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.loader.standin.FabricLoader;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_638;

import standin.Host;

/**
 * A game started as the loader stand-in starts it: the mod's entrypoints have run, and a fresh
 * server level and client level each hold the local player, in a new game folder.
 */
public final class StandInGame {
    public final class_1937 serverLevel = new class_1937(false);
    public final class_638 clientLevel = new class_638();
    public final class_3222 serverPlayer;
    public final class_1657 clientPlayer;
    public final class_310 client = class_310.method_1551();

    public StandInGame() {
        FabricLoader.launch();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Painter");
        serverPlayer = new class_3222(serverLevel, profile);
        clientPlayer = new class_1657(clientLevel, profile);
        Host.serverPlayer = serverPlayer;
        client.method_1507(null);
        client.field_1687 = clientLevel;
        client.field_1724 = clientPlayer;
        client.heldKeys.clear();
        try {
            client.field_1697 = Files.createTempDirectory("game").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

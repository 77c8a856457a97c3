// Stand-in for Architectury's networking (dev.architectury.networking.NetworkManager): each payload is written
// through its stream codec to bytes and read back on the other side of the one-process game; client-to-server
// payloads reach their receiver with the local client's server player, server-to-client ones the client.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import standin.Host;

public final class NetworkManager {
    private static final Map<class_8710.class_9154<?>, Channel<?>> C2S = new HashMap<>();
    private static final Map<class_8710.class_9154<?>, Channel<?>> S2C = new HashMap<>();

    private NetworkManager() {
    }

    public static Side c2s() {
        return Side.C2S;
    }

    public static Side s2c() {
        return Side.S2C;
    }

    public static <T extends class_8710> void registerReceiver(Side side, class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
        (side == Side.C2S ? C2S : S2C).put(type, new Channel<>(codec, receiver));
    }

    /** Declares a server-to-client payload whose receiver is registered with the Fabric client networking. */
    public static <T extends class_8710> void registerS2CPayloadType(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec) {
        S2C.put(type, new Channel<>(codec, null));
    }

    /** Stand-in glue: the ids of the payload types that have a receiver on that side. */
    public static Set<class_2960> receiverIds(Side side) {
        return (side == Side.C2S ? C2S : S2C).entrySet().stream().filter(entry -> entry.getValue().receiver() != null)
                .map(entry -> entry.getKey().comp_2242()).collect(Collectors.toSet());
    }

    public static void sendToServer(class_8710 payload) {
        Channel<?> channel = channel(C2S, payload);
        channel.deliver(payload, Host.serverPlayer);
    }

    /** Only the local client is connected, so a payload for any other player goes nowhere. */
    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        Channel<?> channel = channel(S2C, payload);
        if (player == Host.serverPlayer) {
            channel.deliver(payload, class_310.method_1551().field_1724);
        }
    }

    private static Channel<?> channel(Map<class_8710.class_9154<?>, Channel<?>> channels, class_8710 payload) {
        Channel<?> channel = channels.get(payload.method_56479());
        if (channel == null) {
            throw new IllegalArgumentException("Unregistered payload type " + payload.method_56479().comp_2242());
        }
        return channel;
    }

    public enum Side {
        S2C,
        C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable runnable);
    }

    private record Channel<T extends class_8710>(class_9139<? super class_9129, T> codec, NetworkReceiver<T> receiver) {
        @SuppressWarnings("unchecked")
        void deliver(class_8710 payload, class_1657 receivingPlayer) {
            class_9129 sent = new class_9129();
            codec.encode(sent, (T) payload);
            byte[] bytes = new byte[sent.readableBytes()];
            sent.readBytes(bytes);
            class_9129 received = new class_9129();
            received.writeBytes(bytes);
            T decoded = codec.decode(received);
            if (receiver == null) {
                ClientPlayNetworking.receive(decoded);
                return;
            }
            receiver.receive(decoded, new PacketContext() {
                @Override
                public class_1657 getPlayer() {
                    return receivingPlayer;
                }

                @Override
                public void queue(Runnable runnable) {
                    runnable.run();
                }
            });
        }
    }
}

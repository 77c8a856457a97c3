// Stand-in for Fabric API's client play networking (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking):
// receivers of server-to-client payloads, by payload type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Stand-in glue: the ids of the payload types that have a receiver. */
    public static Set<class_2960> receiverIds() {
        return RECEIVERS.keySet().stream().map(class_8710.class_9154::comp_2242).collect(Collectors.toSet());
    }

    /** Stand-in glue: hands a decoded payload from the server to its receiver; false when none is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) {
            return false;
        }
        handler.receive(payload, class_310::method_1551);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}

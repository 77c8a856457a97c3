// Stand-in glue for the game's one-process host (integrated server and client in one JVM): it
// links the local client to its player on the server side. Not a game class.
package standin;

import net.minecraft.class_3222;

public final class Host {
    /** The server's player for the local client: the sender of every client-to-server payload. */
    public static class_3222 serverPlayer;

    private Host() {
    }
}

// Stand-in for Architectury's platform query (dev.architectury.platform.Platform): always the Fabric target.
package dev.architectury.platform;

public final class Platform {
    private Platform() {
    }

    public static boolean isFabric() {
        return true;
    }
}

/*
 * Reports the fixed loader target name "fabric" as the current platform, with no detection at
 * runtime.
 */
package architectury_inject_SmallShipsHeraldry_common_beb2224e2ec4434fb91921cb42d7f766_70c3f451ffb227d7deff7a457be3b1e9328758b89e51b2de21ba1885a7cfc369smallshipsheraldry030mc1211commondevjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}

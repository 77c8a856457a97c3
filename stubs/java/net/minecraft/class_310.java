// Stand-in for the game's client (net.minecraft.class_310): the one client with its level, player, screen and tools.
package net.minecraft;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    /** Scaled GUI size that screens are laid out for. */
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;
    private static class_310 instance;

    public class_638 field_1687;
    public class_1657 field_1724;
    public class_437 field_1755;
    public File field_1697 = new File(System.getProperty("standin.gameDir", "run"));
    public final class_327 field_1772 = new class_327();
    /** GLFW key codes held down; the game reads these from its window, which does not exist here. */
    public final Set<Integer> heldKeys = new HashSet<>();
    private final class_1060 textureManager = new class_1060();
    private final class_898 entityRenderDispatcher = new class_898();

    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    /** Replaces the screen: the old one is told it is removed, the new one is laid out. */
    public void method_1507(class_437 screen) {
        if (this.field_1755 != null) {
            this.field_1755.method_25432();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public class_1060 method_1531() {
        return this.textureManager;
    }

    public class_898 method_1561() {
        return this.entityRenderDispatcher;
    }

    /** Runs the task; there is only one thread driving the client here. */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}

// Stand-in for Architectury's side-gated runner (dev.architectury.utils.EnvExecutor). One process holds
// the integrated server and the client here, so both sides are present and every task runs.
package dev.architectury.utils;

import java.util.function.Supplier;

public final class EnvExecutor {
    private EnvExecutor() {
    }

    public static void runInEnv(Env env, Supplier<Runnable> task) {
        task.get().run();
    }
}

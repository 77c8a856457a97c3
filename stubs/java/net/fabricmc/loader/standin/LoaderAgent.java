// Stand-in for the Fabric loader's class loading: a java agent that starts the served mixin library
// with the mixin configs that fabric.mod.json lists, and hands every class that loads to its
// transformer, so the mod's mixins land on the stand-in classes.
package net.fabricmc.loader.standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class LoaderAgent {
    /** Packages of the JDK and of the served libraries, which no mixin targets. */
    private static final String[] UNTOUCHED = {
            "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
            "com/google/", "org/slf4j/", "org/joml/", "org/lwjgl/", "org/junit/", "org/opentest4j/",
            "org/apiguardian/", "org/apache/", "net/fabricmc/loader/standin/"};

    private LoaderAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (String config : ModMetadata.read().mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // The library moves through its phases only when a launcher asks it to.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || redefined != null || untouched(className)) {
                    return null;
                }
                String name = className.replace('/', '.');
                return MixinServiceStandIn.transformer().transformClassBytes(name, name, bytes);
            }
        });
    }

    private static boolean untouched(String className) {
        for (String prefix : UNTOUCHED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}

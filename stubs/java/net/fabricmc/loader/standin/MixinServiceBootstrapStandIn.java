// Stand-in for the Fabric loader's mixin service bootstrap: names the loader stand-in's service.
package net.fabricmc.loader.standin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class MixinServiceBootstrapStandIn implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Fabric loader stand-in";
    }

    @Override
    public String getServiceClassName() {
        return MixinServiceStandIn.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}

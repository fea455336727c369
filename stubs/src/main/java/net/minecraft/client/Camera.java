// Stand-in for Minecraft 26.1 (camera): only what Photo Album and its mixins name.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private Entity entity;
    private boolean detached;
    private float eyeHeight = 1.62F;
    private float eyeHeightOld = 1.62F;

    public void setup(Entity entity, boolean detached) {
        this.entity = entity;
        this.detached = detached;
    }

    public Entity entity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }
}

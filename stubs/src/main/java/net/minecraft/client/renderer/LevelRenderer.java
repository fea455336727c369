// Stand-in for Minecraft 26.1 (level renderer): only the mixin target.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

public class LevelRenderer {
    // The entities to draw: the camera's own entity only when the camera is detached.
    public List<Entity> extractVisibleEntities(Camera camera, List<Entity> entities) {
        List<Entity> visible = new ArrayList<>();
        for (Entity e : entities) {
            if (e != camera.entity() || camera.isDetached()) {
                visible.add(e);
            }
        }
        return visible;
    }
}

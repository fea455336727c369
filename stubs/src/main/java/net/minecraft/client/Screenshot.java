// Stand-in for Minecraft 26.1 (screenshot read-back): the copy is taken at the call, handed over after the client tick.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Screenshot {
    private static final List<Runnable> QUEUE = new ArrayList<>();

    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        NativeImage copy = target.readPixels();
        QUEUE.add(() -> callback.accept(copy));
    }

    // Host side: at the end of each client tick.
    public static void runQueuedReadbacks() {
        List<Runnable> due = new ArrayList<>(QUEUE);
        QUEUE.clear();
        due.forEach(Runnable::run);
    }
}

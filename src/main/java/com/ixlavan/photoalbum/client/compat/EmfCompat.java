package com.ixlavan.photoalbum.client.compat;

import com.ixlavan.photoalbum.client.render.CameraScreen;
import com.ixlavan.photoalbum.client.render.SelfiePose;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Optional bridge to Entity Model Features' animation pause handler. It is reached only by
 * reflection, so the mod loads without EMF, and every failure is swallowed.
 */
public class EmfCompat {
    private static boolean initialized = false;
    private static Set<UUID> entitiesPausedSet = null;
    private static List<Function<Object, Boolean>> pauseListenersList = null;
    // Track the last state we injected to avoid redundant writes
    private static boolean lastState = false;

    @SuppressWarnings("unchecked")
    public static void init() {
        if (initialized)
            return;
        // This is set before the lookup, so a failed lookup is not retried on every frame.
        initialized = true;

        try {
            Class<?> pauseHandlerClass = Class.forName("traben.entity_model_features.utils.EMFAnimationPauseHandler");

            // Set of entity UUIDs whose animations EMF pauses
            Field setField = pauseHandlerClass.getField("entitiesPaused");
            // Static fields are read with a null receiver. The set belongs to EMF and is changed
            // in place.
            entitiesPausedSet = (Set<UUID>) setField.get(null);

            // Register a listener that reports the local player as paused while posing
            Field listenersField = pauseHandlerClass.getField("pauseListeners");
            pauseListenersList = (List<Function<Object, Boolean>>) listenersField.get(null);

            if (pauseListenersList != null) {
                // The init guard ensures this listener is registered only once.
                pauseListenersList.add(entity -> {
                    // Only active while the selfie state is being injected
                    if (!CameraScreen.isCurrentSelfieActive())
                        return false;

                    // Ensure we are actually posing
                    if (CameraScreen.getCurrentSelfiePose() == SelfiePose.NONE)
                        return false;

                    // Ensure the entity is the local player
                    class_310 mc = class_310.method_1551();
                    if (mc.field_1724 != null && entity instanceof class_1657 player) {
                        return player.method_5667().equals(mc.field_1724.method_5667());
                    }

                    return false;
                });
            }

        } catch (Throwable ignored) {
            // EMF is probably not loaded or API changed, fail silently as intended.
        }
    }

    /**
     * Call this every frame (or when state changes) to inject our pause state.
     * If `paused` is true, we add the player UUID to the pause set.
     * If `paused` is false, we remove the player UUID.
     */
    public static void updateSelfiePause(boolean paused) {
        init();
        // Null when EMF is absent or the reflective lookup failed.
        if (entitiesPausedSet == null)
            return;

        // Only update if the state has flipped.
        if (lastState == paused)
            return;
        // Only changes of state are written, so calling this every frame with the same value costs
        // nothing.
        lastState = paused;

        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                UUID uuid = mc.field_1724.method_5667();
                if (paused) {
                    entitiesPausedSet.add(uuid);
                } else {
                    entitiesPausedSet.remove(uuid);
                }
            }
        } catch (Throwable ignored) {
        }
    }
}

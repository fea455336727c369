package com.ixlavan.photoalbum.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10444;
import net.minecraft.class_11954;

/**
 * Client-only snapshot used by the camera renderer. hasTripod defaults to true, so a state that
 * never sets it draws the tripod.
 */
@Environment(EnvType.CLIENT)
public class CameraBlockRenderState extends class_11954 {
    /** The item render state used for rendering. */
    public final class_10444 itemRenderState = new class_10444();

    /** Yaw rotation. */
    public float yaw = 0.0f;

    /** Whether the timer countdown is active. */
    public boolean countdown = false;

    /** Remaining timer ticks. */
    public int timerTicks = 0;

    /** Whether the tripod is attached. */
    public boolean hasTripod = true;
}

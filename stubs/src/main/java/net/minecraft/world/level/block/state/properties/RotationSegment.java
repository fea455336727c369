// Stand-in for Minecraft 26.1 (16-step rotation): only what Photo Album calls.
package net.minecraft.world.level.block.state.properties;

public class RotationSegment {
    public static int convertToSegment(float degrees) {
        return Math.round(degrees * 16.0F / 360.0F) & 15;
    }

    public static float convertToDegrees(int segment) {
        return segment * 22.5F;
    }
}

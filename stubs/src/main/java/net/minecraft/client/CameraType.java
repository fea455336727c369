// Stand-in for Minecraft 26.1 (perspective): only what Photo Album calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT;

    public CameraType cycle() {
        return values()[(ordinal() + 1) % 3];
    }
}

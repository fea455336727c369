// Stand-in for Minecraft 26.1 (the local player's movement input): only what Photo Album calls.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;

    // Reads the movement key mappings, as the keyboard input does each tick.
    public void tick(Options options) {
        keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(),
                options.keyRight.isDown(), options.keyJump.isDown(), options.keyShift.isDown(), options.keySprint.isDown());
    }
}

// Stand-in for Minecraft 26.1 (the client's player): only what Photo Album calls.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    protected final Minecraft minecraft;
    public ClientInput input = new ClientInput();
    // Ticks in which the player jumped (see Minecraft.tick).
    public int jumps;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, UUID uuid) {
        super(level, uuid);
        this.minecraft = minecraft;
    }

    public boolean isJumping() {
        return jumping;
    }

    // Also shown above the hotbar.
    @Override
    public void sendOverlayMessage(Component message) {
        super.sendOverlayMessage(message);
        minecraft.gui.hud.setOverlayMessage(message);
    }
}

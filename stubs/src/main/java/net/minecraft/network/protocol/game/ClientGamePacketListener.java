// Stand-in for Minecraft 26.1 (client game packet listener): only what Photo Album calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}

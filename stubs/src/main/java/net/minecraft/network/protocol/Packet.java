// Stand-in for Minecraft 26.1 (packet): only what Photo Album calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}

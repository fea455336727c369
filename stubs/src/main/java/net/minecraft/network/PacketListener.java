// Stand-in for Minecraft 26.1 (packet listener): only what Photo Album calls.
package net.minecraft.network;

public interface PacketListener {
}

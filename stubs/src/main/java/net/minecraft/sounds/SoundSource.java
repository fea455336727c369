// Stand-in for Minecraft 26.1 (sound category): only what Photo Album calls.
package net.minecraft.sounds;

/**
 * Minecraft also has MUSIC, RECORDS, WEATHER, HOSTILE and VOICE.
 */
public enum SoundSource {
    MASTER, BLOCKS, NEUTRAL, PLAYERS, AMBIENT, UI
}

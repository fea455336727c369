// Stand-in for Minecraft 26.1 (sound manager): no audio; every played sound is recorded.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundManager {
    public final List<Played> played = new ArrayList<>();

    public void play(SoundEvent sound, float volume, float pitch) {
        played.add(new Played(sound.location(), volume, pitch));
    }

    public record Played(Identifier sound, float volume, float pitch) {
    }
}

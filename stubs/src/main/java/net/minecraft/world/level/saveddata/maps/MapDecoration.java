// Stand-in for Minecraft 26.1 (map marker): only what Photo Album calls.
package net.minecraft.world.level.saveddata.maps;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public record MapDecoration(Identifier type, byte x, byte y, byte rot, Optional<Component> name) {
}

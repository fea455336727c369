// Stand-in for Minecraft 26.1 (typed character): only what Photo Album calls.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }

    public boolean isAllowedChatCharacter() {
        return codepoint != '§' && codepoint >= ' ' && codepoint != 127;
    }
}

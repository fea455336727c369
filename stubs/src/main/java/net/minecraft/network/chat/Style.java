// Stand-in for Minecraft 26.1 (text style): only what Photo Album calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

// Unset (null) values are taken from the parent component's style.
public record Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true);
            case RESET -> EMPTY;
            case OBFUSCATED -> this;
            default -> new Style(f.getColor(), bold, italic, underlined, strikethrough);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting f : formats) {
            style = style.applyFormat(f);
        }
        return style;
    }

    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough);
    }
}

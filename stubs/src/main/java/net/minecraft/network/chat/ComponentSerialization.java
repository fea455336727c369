// Stand-in for Minecraft 26.1 (text component storage): only what Photo Album calls.
package net.minecraft.network.chat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

// Components as NBT: {text} or {translate, with}, the style's set values, and "extra" for the siblings.
public final class ComponentSerialization {
    private ComponentSerialization() {
    }

    public static Tag toTag(Component component) {
        MutableComponent c = (MutableComponent) component;
        CompoundTag tag = new CompoundTag();
        // Always writes a compound, even for a plain unstyled literal that the game writes as a
        // bare string; fromTag likewise accepts only compounds.
        if (c.key == null) {
            tag.putString("text", c.text);
        } else {
            tag.putString("translate", c.key);
            ListTag with = new ListTag();
            for (Object arg : c.args) {
                with.add(arg instanceof Component a ? toTag(a) : arg instanceof Integer i ? new IntTag(i) : new StringTag(String.valueOf(arg)));
            }
            tag.put("with", with);
        }
        Style s = c.getStyle();
        if (s.color() != null) {
            // Colour is an int tag here, whereas the game stores it as a name or #rrggbb string.
            tag.putInt("color", s.color());
        }
        putFlag(tag, "bold", s.bold());
        putFlag(tag, "italic", s.italic());
        putFlag(tag, "underlined", s.underlined());
        putFlag(tag, "strikethrough", s.strikethrough());
        if (!c.getSiblings().isEmpty()) {
            ListTag extra = new ListTag();
            c.getSiblings().forEach(sibling -> extra.add(toTag(sibling)));
            tag.put("extra", extra);
        }
        return tag;
    }

    private static void putFlag(CompoundTag tag, String key, Boolean value) {
        if (value != null) {
            tag.putBoolean(key, value);
        }
    }

    public static Component fromTag(Tag input) {
        CompoundTag tag = (CompoundTag) input;
        MutableComponent c;
        if (tag.contains("translate")) {
            ListTag with = tag.getListOrEmpty("with");
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                Tag arg = with.get(i);
                args[i] = arg instanceof CompoundTag ? fromTag(arg) : arg instanceof IntTag intTag ? intTag.value() : arg.asString().orElse("");
            }
            c = Component.translatable(tag.getStringOr("translate", ""), args);
        } else {
            c = Component.literal(tag.getStringOr("text", ""));
        }
        c.setStyle(new Style(tag.getInt("color").orElse(null), tag.getBoolean("bold").orElse(null),
                tag.getBoolean("italic").orElse(null), tag.getBoolean("underlined").orElse(null),
                tag.getBoolean("strikethrough").orElse(null)));
        for (Tag sibling : tag.getListOrEmpty("extra")) {
            c.append(fromTag(sibling));
        }
        return c;
    }
}

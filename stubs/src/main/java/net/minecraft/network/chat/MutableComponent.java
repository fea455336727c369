// Stand-in for Minecraft 26.1 (text component): only what Photo Album calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    final String text;
    final String key;
    final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return setStyle(style.applyFormats(formats));
    }

    public Style getStyle() {
        return style;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    // This component's own text: the literal, or the translation with its %s / %1$s / %% filled in.
    public String contents() {
        if (key == null) {
            return text;
        }
        String format = Language.getInstance().getOrDefault(key);
        Matcher m = ARG.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String arg;
            // Any letter is filled like %s here, whereas the game accepts only s and %, and shows
            // the raw translation otherwise.
            if (m.group(2).equals("%")) {
                arg = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument becomes an empty string here, whereas the game shows the raw
                // translation when an index is out of range.
                Object value = index < args.length ? args[index] : "";
                arg = value instanceof Component c ? c.getString() : String.valueOf(value);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(arg));
        }
        return m.appendTail(sb).toString();
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(contents());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args).setStyle(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    public String toString() {
        return (key != null ? "translation{key='" + key + "', args=" + Arrays.toString(args) + "}" : "literal{" + text + "}")
                + (style.equals(Style.EMPTY) ? "" : ", style=" + style) + (siblings.isEmpty() ? "" : ", siblings=" + siblings);
    }
}

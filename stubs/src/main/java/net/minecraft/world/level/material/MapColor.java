// Stand-in for Minecraft 26.1 (map colour palette): only what Photo Album calls.
package net.minecraft.world.level.material;

public class MapColor {
    private static final int[] BASE = {
            0x000000, 0x7FB238, 0xF7E9A3, 0xC7C7C7, 0xFF0000, 0xA0A0FF, 0xA7A7A7, 0x007C00,
            0xFFFFFF, 0xA4A8B8, 0x976D4D, 0x707070, 0x4040FF, 0x8F7748, 0xFFFCF5, 0xD87F33,
            0xB24CD8, 0x6699D8, 0xE5E533, 0x7FCC19, 0xF27FA5, 0x4C4C4C, 0x999999, 0x4C7F99,
            0x7F3FB2, 0x334CB2, 0x664C33, 0x667F33, 0x993333, 0x191919, 0xFAEE4D, 0x5CDBD5,
            0x4A80FF, 0x00D93A, 0x815631, 0x700200, 0xD1B1A1, 0x9F5224, 0x95576C, 0x706C8A,
            0xBA8524, 0x677535, 0xA04D4E, 0x392923, 0x876B62, 0x575C5C, 0x7A4958, 0x4C3E5C,
            0x4C3223, 0x4C522A, 0x8E3C2E, 0x251610, 0xBD3031, 0x943F61, 0x5C191D, 0x167E86,
            0x3A8E8C, 0x562C3E, 0x14B485, 0x646464, 0xD8AF93, 0x7FA796
    };
    private static final MapColor[] MATERIAL_COLORS = new MapColor[64];
    public static final MapColor NONE = new MapColor(0);
    public final int id;
    public final int col;

    static {
        for (int i = 1; i < BASE.length; i++) {
            new MapColor(i);
        }
    }

    private MapColor(int id) {
        this.id = id;
        this.col = BASE[id];
        MATERIAL_COLORS[id] = this;
    }

    public static MapColor byId(int id) {
        // An id outside 0 to 63 gives NONE here, unlike Minecraft, which rejects it with an
        // exception.
        MapColor color = id >= 0 && id < 64 ? MATERIAL_COLORS[id] : null;
        return color != null ? color : NONE;
    }

    public int calculateARGBColor(Brightness brightness) {
        if (this == NONE) {
            return 0;
        }
        int m = brightness.modifier;
        return 0xFF000000 | ((col >> 16 & 255) * m / 255) << 16 | ((col >> 8 & 255) * m / 255) << 8 | (col & 255) * m / 255;
    }

    public static int getColorFromPackedId(int packedId) {
        return byId(packedId >> 2 & 63).calculateARGBColor(Brightness.values()[packedId & 3]);
    }

    public enum Brightness {
        LOW(0, 180), NORMAL(1, 220), HIGH(2, 255), LOWEST(3, 135);

        public final int id;
        public final int modifier;

        Brightness(int id, int modifier) {
            this.id = id;
            this.modifier = modifier;
        }
    }
}

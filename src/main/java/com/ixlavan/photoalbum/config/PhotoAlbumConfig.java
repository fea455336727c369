/*
 * Holds the mod's photo quality, gameplay and map display settings, and persists them as
 * pretty-printed JSON named photoalbum.json in the Fabric config directory. getInstance lazily
 * loads one shared instance. load reads the file with Gson and repairs null or out-of-range values
 * with validate. It falls back to a default instance, which it writes out, when the file is
 * absent, unreadable or empty. Integer setters clamp into the same ranges validate checks, but no
 * setter writes to disk, so callers must call save afterwards; the two reset methods save by
 * themselves.
 */
package com.ixlavan.photoalbum.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class PhotoAlbumConfig {
    /**
     * Shared for reading and writing; pretty printing keeps the file readable when edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Set only by getInstance; load by itself returns a new instance without storing it here.
     */
    private static PhotoAlbumConfig INSTANCE = null;

    /**
     * Each constant stores the key string given to it, and getKey returns it; the next three enums
     * follow the same pattern.
     */
    public enum ColorSpace {
        OKLAB("photoalbum.config.colorspace.oklab"),
        RGB("photoalbum.config.colorspace.rgb");

        private final String key;

        ColorSpace(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public enum DitherAlgorithm {
        FLOYD_STEINBERG("photoalbum.config.dither.floyd"),
        SERPENTINE_FLOYD_STEINBERG("photoalbum.config.dither.serpentine"),
        BLUE_NOISE("photoalbum.config.dither.bluenoise"),
        NONE("photoalbum.config.dither.none");

        private final String key;

        DitherAlgorithm(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }


    public enum MetadataPrivacy {
        FULL("photoalbum.config.privacy.full"),
        BIOME_ONLY("photoalbum.config.privacy.biome"),
        DISABLED("photoalbum.config.privacy.disabled");

        private final String key;

        MetadataPrivacy(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public enum FlashMode {
        AUTO("photoalbum.config.flash.auto"),
        ON("photoalbum.config.flash.on"),
        OFF("photoalbum.config.flash.off");

        private final String key;

        FlashMode(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Cycles through the constants in declaration order and wraps at the end, AUTO to ON to
         * OFF. For OFF (ordinal 2), (2 + 1) % 3 = 0 gives AUTO.
         */
        public FlashMode next() {
            FlashMode[] vals = values();
            return vals[(this.ordinal() + 1) % vals.length];
        }
    }

    public enum MapIconStyle {
        PIXEL_ART("photoalbum.config.map_icon.pixel_art"),
        VANILLA("photoalbum.config.map_icon.vanilla");

        private final String key;

        MapIconStyle(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Unlike the other enums, its constants carry no key.
     */
    public enum PhotoAnimation {
        TOTEM,
        POLAROID
    }

    // --- Settings ---
    // Quality
    private ColorSpace colorSpace = ColorSpace.OKLAB;
    /**
     * Field initializers are the defaults: Gson builds the object through the no-argument
     * constructor, so a key missing from the file keeps the value set here.
     */
    private int vibrance = 10; // 0-50
    private DitherAlgorithm ditherAlgorithm = DitherAlgorithm.FLOYD_STEINBERG;
    private int ditherStrength = 100; // 0-100
    private int sharpness = 8; // 0-35
    private int flashPower = 100; // 50-250

    // Gameplay
    private MetadataPrivacy metadataPrivacy = MetadataPrivacy.FULL;
    private FlashMode flashMode = FlashMode.AUTO;

    // UI / Map
    private MapIconStyle mapIconStyle = MapIconStyle.PIXEL_ART;
    private boolean showPlayerNames = false;
    private PhotoAnimation photoAnimation = PhotoAnimation.TOTEM;

    // --- Singleton & IO ---

    public static synchronized PhotoAlbumConfig getInstance() {
        // Synchronized so that concurrent first calls load the file only once.
        if (INSTANCE == null) {
            INSTANCE = load();
        }
        return INSTANCE;
    }

    private static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("photoalbum.json");
    }

    public static PhotoAlbumConfig load() {
        Path path = getConfigPath();
        // Gson returns null for an empty file, which then falls through to the defaults just like
        // a parse error.
        if (Files.exists(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                PhotoAlbumConfig cfg = GSON.fromJson(reader, PhotoAlbumConfig.class);
                if (cfg != null) {
                    // Bad values are replaced before the instance is handed out.
                    cfg.validate();
                    return cfg;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Return defaults if file doesn't exist or error occurs
        PhotoAlbumConfig cfg = new PhotoAlbumConfig();
        // Creates the file on first run, and also overwrites a file that could not be parsed with
        // the defaults.
        cfg.save(); // Create file
        return cfg;
    }

    public synchronized void save() {
        Path path = getConfigPath();
        try {
            // Creates the config directory if it is missing; any IO error is printed and the
            // settings then live only in memory.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every field back to the same values as its initializer, then saves.
     */
    public void resetToDefaults() {
        this.colorSpace = ColorSpace.OKLAB;
        this.vibrance = 10;
        this.ditherAlgorithm = DitherAlgorithm.FLOYD_STEINBERG;
        this.ditherStrength = 100;

        this.sharpness = 8;
        this.flashPower = 100;

        this.metadataPrivacy = MetadataPrivacy.FULL;
        this.flashMode = FlashMode.AUTO;
        this.mapIconStyle = MapIconStyle.PIXEL_ART;
        this.showPlayerNames = false;
        this.photoAnimation = PhotoAnimation.TOTEM;
        save();
    }

    /**
     * Resets only the quality settings; privacy, flash mode, map icon style, player names and
     * animation keep their values.
     */
    public void resetQualityToDefaults() {
        this.colorSpace = ColorSpace.OKLAB;
        this.vibrance = 10;
        this.ditherAlgorithm = DitherAlgorithm.FLOYD_STEINBERG;
        this.ditherStrength = 100;

        this.sharpness = 8;
        this.flashPower = 100;
        save();
    }

    /**
     * Out-of-range numbers are reset to their default rather than clamped: vibrance 60 in the file
     * becomes 10, while setVibrance(60) gives 50. Null enums, for example from a JSON null, become
     * their defaults; showPlayerNames is a primitive and cannot be null, so it needs no check.
     */
    private void validate() {
        if (colorSpace == null) colorSpace = ColorSpace.OKLAB;
        if (vibrance < 0 || vibrance > 50) vibrance = 10;
        if (ditherAlgorithm == null) ditherAlgorithm = DitherAlgorithm.FLOYD_STEINBERG;
        if (ditherStrength < 0 || ditherStrength > 100) ditherStrength = 100;

        if (sharpness < 0 || sharpness > 35) sharpness = 8;
        if (flashPower < 50 || flashPower > 250) flashPower = 100;

        if (metadataPrivacy == null) metadataPrivacy = MetadataPrivacy.FULL;
        if (flashMode == null) flashMode = FlashMode.AUTO;
        if (mapIconStyle == null) mapIconStyle = MapIconStyle.PIXEL_ART;
        if (photoAnimation == null) photoAnimation = PhotoAnimation.TOTEM;
    }

    // --- Getters & Setters ---

    public ColorSpace getColorSpace() { return colorSpace; }
    public void setColorSpace(ColorSpace colorSpace) { this.colorSpace = colorSpace; }

    public int getVibrance() { return vibrance; }
    /**
     * Math.clamp bounds the value to 0..50, so -5 becomes 0 and 70 becomes 50; the other integer
     * setters use their own ranges.
     */
    public void setVibrance(int vibrance) { this.vibrance = Math.clamp(vibrance, 0, 50); }

    public DitherAlgorithm getDitherAlgorithm() { return ditherAlgorithm; }
    public void setDitherAlgorithm(DitherAlgorithm ditherAlgorithm) { this.ditherAlgorithm = ditherAlgorithm; }

    public int getDitherStrength() { return ditherStrength; }
    public void setDitherStrength(int ditherStrength) { this.ditherStrength = Math.clamp(ditherStrength, 0, 100); }

    public int getSharpness() { return sharpness; }
    public void setSharpness(int sharpness) { this.sharpness = Math.clamp(sharpness, 0, 35); }

    public int getFlashPower() { return flashPower; }
    public void setFlashPower(int flashPower) { this.flashPower = Math.clamp(flashPower, 50, 250); }

    public MetadataPrivacy getMetadataPrivacy() { return metadataPrivacy; }
    public void setMetadataPrivacy(MetadataPrivacy metadataPrivacy) { this.metadataPrivacy = metadataPrivacy; }

    public FlashMode getFlashMode() { return flashMode; }
    public void setFlashMode(FlashMode flashMode) { this.flashMode = flashMode; }

    public MapIconStyle getMapIconStyle() { return mapIconStyle; }
    public void setMapIconStyle(MapIconStyle mapIconStyle) { this.mapIconStyle = mapIconStyle; }
    /**
     * True only for the pixel-art icon style; VANILLA turns map previews off.
     */
    public boolean isMapPreviewEnabled() { return mapIconStyle == MapIconStyle.PIXEL_ART; }


    public boolean isShowPlayerNames() { return showPlayerNames; }
    public void setShowPlayerNames(boolean showPlayerNames) { this.showPlayerNames = showPlayerNames; }

    public PhotoAnimation getPhotoAnimation() { return photoAnimation; }
}

// Stand-in for Minecraft 26.1 (the client): only what Photo Album calls, plus the host's entry points.
package net.minecraft.client;

import java.nio.file.Path;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.TextInputManager;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    /**
     * GUI size is fixed here; the game derives it from the window size and the GUI scale.
     */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    public final Path gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final MapRenderer mapRenderer = new MapRenderer(textureManager);
    private final TextInputManager textInputManager = new TextInputManager();
    public LocalPlayer player;
    public ClientLevel level;
    private Entity cameraEntity;

    // The host makes one; it becomes getInstance().
    public Minecraft(Path gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.options = new Options(gameDirectory);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    // Host side: the world and the player the client shows; the player becomes the camera entity.
    public void setLevel(ClientLevel level, LocalPlayer player) {
        this.level = level;
        this.player = player;
        setCameraEntity(player);
    }

    /**
     * A null screen just closes the open one here; the game opens the title screen instead when no
     * level is loaded.
     */
    public void setScreen(Screen screen) {
        gui.setScreen(screen);
    }

    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
    }

    // One client tick (the host fires START_CLIENT_TICK before and END_CLIENT_TICK after it).
    public void tick() {
        gui.tick();
        Screen screen = gui.screen();
        if (screen != null) {
            screen.tick();
        } else {
            while (options.keyTogglePerspective.consumeClick()) {
                options.setCameraType(options.getCameraType().cycle());
            }
        }
        if (player != null) {
            player.input.tick(options);
            player.setJumping(player.input.keyPresses.jump());
            // the movement step: the player jumps in a tick whose input holds jump
            if (player.isJumping()) {
                player.jumps++;
            }
        }
    }

    /**
     * The task runs at once on any thread here; the game runs it directly only on its own thread
     * and queues it otherwise.
     */
    public void execute(Runnable task) {
        task.run();
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
        gameRenderer.mainCamera().setup(entity, options.getCameraType() != CameraType.FIRST_PERSON);
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public TextInputManager textInputManager() {
        return textInputManager;
    }
}

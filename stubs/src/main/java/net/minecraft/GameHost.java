// Stand-in for Minecraft 26.1 (the game as the host runs it): one server, one client, one player; mods loaded as Fabric does.
package net.minecraft;

import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class GameHost {
    // Mods initialise once per JVM, as in one game process; each host is a fresh world and client.
    private static final List<String> ENTRYPOINTS_CALLED = new ArrayList<>();
    private static boolean modsInitialized;

    private final FabricLoader loader;
    private final MinecraftServer server;
    private final ServerLevel serverLevel;
    private final ServerPlayer serverPlayer;
    private final Minecraft client;
    private final ClientLevel clientLevel;
    private final LocalPlayer clientPlayer;

    // extraModIds count as installed mods for FabricLoader.isModLoaded (e.g. "tcgmod").
    public GameHost(Path gameDir, String... extraModIds) {
        try {
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loader = FabricLoader.launch(gameDir, Set.of(extraModIds));
        if (!modsInitialized) {
            for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) {
                mod.onInitialize();
                ENTRYPOINTS_CALLED.add("main:" + mod.getClass().getName());
            }
        }
        client = new Minecraft(loader.getGameDir());
        if (!modsInitialized) {
            for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) {
                mod.onInitializeClient();
                ENTRYPOINTS_CALLED.add("client:" + mod.getClass().getName());
            }
            modsInitialized = true;
        }
        client.options.load();

        server = new MinecraftServer();
        serverLevel = server.overworld();
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
        serverPlayer = new ServerPlayer(serverLevel, uuid);
        clientLevel = new ClientLevel();
        clientPlayer = new LocalPlayer(client, clientLevel, uuid);
        client.setLevel(clientLevel, clientPlayer);
        new ServerGamePacketListenerImpl(serverPlayer, client);
        syncClient();
    }

    public static List<String> entrypointsCalled() {
        return List.copyOf(ENTRYPOINTS_CALLED);
    }

    // Mod Menu's way in: the first "modmenu" entrypoint's factory builds the config screen, which opens.
    public Screen openModConfigScreen(Screen parent) {
        ModMenuApi api = loader.getEntrypoints("modmenu", ModMenuApi.class).getFirst();
        ENTRYPOINTS_CALLED.add("modmenu:" + api.getClass().getName());
        Screen screen = api.getModConfigScreenFactory().create(parent);
        client.setScreen(screen);
        return screen;
    }

    // ---- what a player does ----

    // Opening a creative tab: the game builds its contents by firing the tab's output event into a fresh output.
    public List<ItemStack> creativeTabContents(ResourceKey<CreativeModeTab> tab) {
        FabricCreativeModeTabOutput output = new FabricCreativeModeTabOutput();
        CreativeModeTabEvents.modifyOutputEvent(tab).invoker().modifyOutput(output);
        return output.getStacks();
    }

    // Right click in the air: the client uses the item, then the server does.
    public InteractionResult useItem(InteractionHand hand) {
        use(clientPlayer, clientLevel, hand);
        InteractionResult result = use(serverPlayer, serverLevel, hand);
        syncClient();
        return result;
    }

    // Right click on a block face with the main hand (see useBlock).
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        return useOnBlock(pos, face, InteractionHand.MAIN_HAND);
    }

    // Right click on the top of a block.
    public InteractionResult useBlock(BlockPos pos, InteractionHand hand) {
        return useOnBlock(pos, Direction.UP, hand);
    }

    // Client then server: UseBlockCallback, the block's use (unless crouching with items), the item's useOn;
    // when the client side did not act, the item is used in the air as the game does. Returns the server result.
    private InteractionResult useOnBlock(BlockPos pos, Direction face, InteractionHand hand) {
        Vec3 at = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5,
                pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        InteractionResult onClient = useOn(clientPlayer, clientLevel, hand, hit);
        InteractionResult result = useOn(serverPlayer, serverLevel, hand, hit);
        syncClient();
        if (!onClient.consumesAction() && !clientPlayer.getItemInHand(hand).isEmpty()) {
            return useItem(hand);
        }
        return result;
    }

    private static InteractionResult use(Player player, Level level, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
    }

    private static InteractionResult useOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (result != InteractionResult.PASS) {
            return result;
        }
        ItemStack stack = player.getItemInHand(hand);
        boolean hasItems = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty()
                || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isShiftKeyDown() && hasItems)) {
            BlockState state = level.getBlockState(hit.getBlockPos());
            result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
    }

    // Keys are SDL scancodes. The open screen gets them, else the key mappings.
    public void pressKey(int key) {
        client.keyboardHandler.keyPress(1, new KeyEvent(key, key, modifiers()));
        syncClient();
    }

    public void releaseKey(int key) {
        client.keyboardHandler.keyPress(0, new KeyEvent(key, key, modifiers()));
        syncClient();
    }

    public void type(String text) {
        text.codePoints().forEach(c -> client.keyboardHandler.charTyped(new CharacterEvent(c, modifiers())));
        syncClient();
    }

    private static int modifiers() {
        return (InputConstants.isKeyDown(225) || InputConstants.isKeyDown(229) ? InputWithModifiers.MOD_SHIFT : 0)
                | (InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228) ? InputWithModifiers.MOD_CONTROL : 0)
                | (InputConstants.isKeyDown(226) || InputConstants.isKeyDown(230) ? InputWithModifiers.MOD_ALT : 0);
    }

    // GUI coordinates; button 0 left, 1 right.
    public void click(double x, double y, int button) {
        client.mouseHandler.onButton(x, y, button, true, modifiers());
        client.mouseHandler.onButton(x, y, button, false, modifiers());
        syncClient();
    }

    public void drag(double fromX, double fromY, double toX, double toY, int button) {
        client.mouseHandler.onButton(fromX, fromY, button, true, modifiers());
        client.mouseHandler.onMove(toX, toY);
        client.mouseHandler.onButton(toX, toY, button, false, modifiers());
        syncClient();
    }

    public void scroll(double x, double y, double amount) {
        client.mouseHandler.onMove(x, y);
        client.mouseHandler.onScroll(0, amount);
        syncClient();
    }

    // Each tick: server (block entity tickers, clock; what it sends reaches the client before the client's tick),
    // client (START_CLIENT_TICK, screen and input, END_CLIENT_TICK), then the frame's screenshot read-backs;
    // the client copy follows the server.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            serverLevel.tick();
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            client.tick();
            clientLevel.tick();
            // the player input the client sends: crouching follows the sneak key
            clientPlayer.setShiftKeyDown(clientPlayer.input.keyPresses.shift());
            serverPlayer.setShiftKeyDown(clientPlayer.isShiftKeyDown());
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            // the frame: the renderer sets the camera up from the camera entity and the perspective
            client.gameRenderer.mainCamera().setup(client.getCameraEntity(), client.options.getCameraType() != CameraType.FIRST_PERSON);
            Screenshot.runQueuedReadbacks();
            syncClient();
        }
    }

    // One frame at GUI size (world view, HUD, open screen) with the mouse where the last event left it.
    public BufferedImage renderScreen() {
        return client.gui.render((int) client.mouseHandler.xpos(), (int) client.mouseHandler.ypos(), 0);
    }

    // What the main render target shows (and a screenshot captures) from now on.
    public void setWorldView(BufferedImage view) {
        client.gameRenderer.mainRenderTarget().setImage(view);
    }

    // Holds or lets go of the sneak key (left shift); the player crouches at once on both sides.
    public void setCrouching(boolean crouching) {
        if (crouching) {
            pressKey(225);
        } else {
            releaseKey(225);
        }
        clientPlayer.setShiftKeyDown(crouching);
        serverPlayer.setShiftKeyDown(crouching);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        for (Player player : List.of(clientPlayer, serverPlayer)) {
            player.setPos(x, y, z);
            player.setYRot(yRot);
            player.setXRot(xRot);
        }
    }

    public void selectSlot(int slot) {
        clientPlayer.getInventory().setSelectedSlot(slot);
        serverPlayer.getInventory().setSelectedSlot(slot);
    }

    // The server gives the player a stack (as /give does).
    public void give(ItemStack stack) {
        serverPlayer.getInventory().add(stack);
        syncClient();
    }

    // The client's copy follows the server: changed inventory slots, abilities, the clock, and changed blocks
    // (state, then the block entity's update packet through the connection).
    public void syncClient() {
        Inventory from = serverPlayer.getInventory();
        Inventory to = clientPlayer.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            if (!ItemStack.matches(from.getItem(slot), to.getItem(slot))) {
                to.setItem(slot, from.getItem(slot).copy());
            }
        }
        clientPlayer.getAbilities().instabuild = serverPlayer.getAbilities().instabuild;
        clientLevel.gameTime = serverLevel.gameTime;
        clientLevel.dayTime = serverLevel.dayTime;
        for (BlockPos pos : List.copyOf(serverLevel.changedBlocks)) {
            clientLevel.setBlock(pos, serverLevel.getBlockState(pos), 3);
            BlockEntity be = serverLevel.getBlockEntity(pos);
            Packet<ClientGamePacketListener> packet = be != null ? be.getUpdatePacket() : null;
            if (packet != null) {
                serverPlayer.connection.send(packet);
            }
        }
        serverLevel.changedBlocks.clear();
        clientLevel.changedBlocks.clear();
    }

    public FabricLoader loader() {
        return loader;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel serverLevel() {
        return serverLevel;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public Minecraft client() {
        return client;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public LocalPlayer clientPlayer() {
        return clientPlayer;
    }

    public Screen screen() {
        return client.gui.screen();
    }
}

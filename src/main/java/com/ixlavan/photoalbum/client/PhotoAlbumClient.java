package com.ixlavan.photoalbum.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.ixlavan.photoalbum.client.render.PhotoAlbumScreen;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;
import com.ixlavan.photoalbum.networking.LecternAlbumPayload;
import com.ixlavan.photoalbum.networking.TriggerTripodCapturePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;

/**
 * Client-only entry point. It registers the photo key and the jump-suppression tick hooks, and
 * receives the tripod capture and lectern album packets.
 */
@Environment(EnvType.CLIENT)
public class PhotoAlbumClient implements ClientModInitializer {

    /**
     * Assigned in onInitializeClient and null before that, which is why CameraScreen checks it for
     * null before matching.
     */
    public static KeyMapping TAKE_PHOTO_KEY;

    /**
     * Global jump suppression field. When this counter is > 0, the player is
     * in a cooldown where jumping is forbidden, even after
     * releasing or changing screens.
     */
    public static int suppressJumpTicks = 0;

    /**
     * A flag which indicates that Space must be released before we can jump again.
     * Once it is released, the remaining tick cooldown still applies.
     */
    public static boolean suppressJumpUntilSpaceRelease = false;

    @Override
    public void onInitializeClient() {
        // Register the take-photo key with key code 44 (Space) in the GAMEPLAY category.
        TAKE_PHOTO_KEY = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.photoalbum.take_photo",
                InputConstants.Type.KEYBOARD,
                44,
                KeyMapping.Category.GAMEPLAY
        ));

        // Keep Space from triggering a jump while or right after the camera screen uses it.
        ClientTickEvents.START_CLIENT_TICK.register(client -> handleJumpSuppression(client, false));
        // Runs at both the start and the end of every client tick, so jump input is cleared on
        // both sides of the tick. Only the end pass decrements, so a cooldown of N lasts N ticks,
        // not N/2.
        ClientTickEvents.END_CLIENT_TICK.register(client -> handleJumpSuppression(client, true));
        ClientTickEvents.END_CLIENT_TICK.register(TripodPhotoCapturer::onClientTick);

        // The tripod's self-timer ran out: take the photo from the camera's point of view
        ClientPlayNetworking.registerGlobalReceiver(TriggerTripodCapturePayload.TYPE, (payload, context) -> {
            // execute() queues the capture on the client's main thread instead of running it
            // inside the packet handler.
            context.client().execute(() -> TripodPhotoCapturer.trigger(payload.pos(), payload.rotation()));
        });

        // Open the album screen when the server sends an album from a lectern
        ClientPlayNetworking.registerGlobalReceiver(LecternAlbumPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                var client = context.client();
                // A packet arriving with no player, or carrying a null or empty stack, opens
                // nothing.
                if (client.player != null) {
                    var stack = payload.albumStack();
                    if (stack != null && !stack.isEmpty()) {
                        client.setScreenAndShow(
                                new PhotoAlbumScreen(client.player,
                                        InteractionHand.MAIN_HAND,
                                        stack,
                                        true, // startInViewMode
                                        payload.pos()));
                    }
                }
            });
        });
    }

    /**
     * Clear key state as well as zero click counts to prevent the keyJump logic from ever firing
     * until the physical space key is released.
     */
    private static void handleJumpSuppression(Minecraft client, boolean isEndTick) {
        // Ensure we track if actual physical Space is being held down
        if (suppressJumpUntilSpaceRelease) {
            // Polls the physical key code 44 (Space), not keyJump, so clearing keyJump's state
            // below cannot end this wait early.
            boolean spaceStillDown = InputConstants.isKeyDown(44);
            if (!spaceStillDown) {
                suppressJumpUntilSpaceRelease = false;
                // After release, let at most 8 more ticks of cooldown remain.
                if (suppressJumpTicks > 8) {
                    // The camera screen arms 20 ticks. Once Space is up, at most 8 of them remain,
                    // so the jump returns shortly after release.
                    suppressJumpTicks = 8;
                }
            } else {
                // While space is held down, keep the cooldown alive to suppress future clicks.
                if (suppressJumpTicks < 15) {
                    // Keeps the counter at 15 or more while Space is held. The end-tick decrement
                    // is also skipped in this state, so the lock cannot expire mid-hold.
                    suppressJumpTicks = 15;
                }
            }
        }

        // Clear clicks & intents if we are on cooldown or holding space
        if (suppressJumpTicks > 0 || suppressJumpUntilSpaceRelease) {
            // Make sure keyJump is not marked as down and has no pending clicks.
            if (client.options != null && client.options.keyJump != null) {
                client.options.keyJump.setDown(false);
                // setDown(false) alone leaves queued presses, and any of them would still fire a
                // jump, so every pending click is drained.
                while (client.options.keyJump.consumeClick()) {
                    // this just removes all pending "clicks".
                }
            }

            if (client.player != null) {
                // Reset character's jumping intention as well as stop the key-presses from including a jump
                client.player.setJumping(false);
                if (client.player.input != null) {
                    Input presses = client.player.input.keyPresses;
                    if (presses != null && presses.jump()) {
                        // Rebuilt with only the jump flag false. The argument order must follow
                        // Input's constructor, or movement flags get swapped.
                        client.player.input.keyPresses = new Input(presses.forward(), presses.backward(),
                                presses.left(), presses.right(), false,
                                presses.shift(), presses.sprint());
                    }
                }

            }

            // Decrement counter on ticks
            if (isEndTick) {
                // Counts down only after Space is released, one step per tick.
                if (!suppressJumpUntilSpaceRelease && suppressJumpTicks > 0) {
                    suppressJumpTicks--;
                }
            }
        }
    }
}

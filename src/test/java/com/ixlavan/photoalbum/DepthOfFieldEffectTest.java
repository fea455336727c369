/*
 * Checks DepthOfFieldEffect.apply on a translucent checkerboard, where each output pixel that
 * equals the input marks a sharp region and each changed one marks blur. The kept region depends
 * on the mode: a selfie keeps head, torso and an arm in a corner chosen by the boolean, a
 * character view keeps a lower box, and a null mode keeps a central disc. The mixin config and the
 * class files' annotations are then read to match each handler's signature against its target
 * member. Finally the handlers are invoked directly against a GameHost to see when hands and name
 * tags are cancelled and which entity the camera reports.
 */
package com.ixlavan.photoalbum;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.ixlavan.photoalbum.client.render.CameraScreen.ViewMode;
import com.ixlavan.photoalbum.client.util.DepthOfFieldEffect;
import com.ixlavan.photoalbum.client.util.TripodPhotoCapturer;
import com.ixlavan.photoalbum.config.PhotoAlbumConfig;
import com.ixlavan.photoalbum.mixin.*;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import net.minecraft.GameHost;
import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// DepthOfFieldEffect, and the four mixins (the capture-time render hooks) read through: no Mixin runtime here
class DepthOfFieldEffectTest {
    /**
     * Side of the square test image in pixels. Every fractional coordinate below is scaled by it,
     * so 0.5 maps to pixel 100.
     */
    private static final int N = 200;
    // a translucent 1-pixel checkerboard: a sharp pixel stays as it was, a blurred one changes
    private static final BufferedImage CHECKER = new BufferedImage(N, N, BufferedImage.TYPE_INT_ARGB);
    static {
        // Pixel i lies at column i % N and row i / N. The parity of x + y alternates white and
        // black, both at alpha 0x80.
        for (int i = 0; i < N * N; i++) CHECKER.setRGB(i % N, i / N, (i % N + i / N) % 2 == 0 ? 0x80FFFFFF : 0x80000000);
    }

    /**
     * Compares the output with the checker at fractions (u, v) of the size, so (0.05, 0.95) tests
     * pixel (10, 190). Neighbours always differ, so any averaging over more than one pixel changes
     * the value.
     */
    private static boolean sharp(BufferedImage out, double u, double v) {
        return out.getRGB((int) (u * N), (int) (v * N)) == CHECKER.getRGB((int) (u * N), (int) (v * N));
    }

    @Test
    void theCentredSubjectStaysSharpTheCornersBlurWithBoostedHighlightsSizeAndAlphaKept() {
        // A null image gives null whatever the mode.
        assertNull(DepthOfFieldEffect.apply(null, ViewMode.SELFIE, false));
        // A null mode selects the central disc.
        BufferedImage out = DepthOfFieldEffect.apply(CHECKER, null, false);
        assertEquals(List.of(N, N), List.of(out.getWidth(), out.getHeight()));
        for (int i = 0; i < N * N; i++) {
            int x = i % N, y = i / N;
            // Alpha must stay 0x80 at every pixel, so neither the blur nor the highlight boost
            // changes alpha.
            assertEquals(0x80, out.getRGB(x, y) >>> 24);
            // Inside 0.29 * N = 58 pixels of the centre (100, 100), each pixel must match the
            // input exactly.
            if (Math.hypot(x - N / 2, y - N / 2) < 0.29 * N) assertEquals(CHECKER.getRGB(x, y), out.getRGB(x, y));
            // x % 199 + y % 199 is zero only at the four corners. There the blue channel must lie
            // within 32 of 128, the mean of white and black.
            if ((x % (N - 1)) + (y % (N - 1)) == 0) assertEquals(128, out.getRGB(x, y) & 0xFF, 32, "corner grey");
        }
        // A uniform opaque light grey, so blur alone could not change any pixel.
        BufferedImage light = new BufferedImage(N, N, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < N * N; i++) light.setRGB(i % N, i / N, 0xFFE6E6E6);
        out = DepthOfFieldEffect.apply(light, null, false);
        // The sharp centre keeps 0xE6, while the blurred corner rises and clamps at 0xFF on every
        // channel.
        assertEquals(List.of(0xFFE6E6E6, 0xFFFFFFFF), List.of(out.getRGB(N / 2, N / 2), out.getRGB(0, 0))); // highlights boosted
    }

    @Test
    void selfieKeepsHeadTorsoAndTheCameraArmMirroredCharacterABoxOthersADisc() {
        // With false the arm is kept in the lower-left corner; true mirrors it to the lower right.
        BufferedImage right = DepthOfFieldEffect.apply(CHECKER, ViewMode.SELFIE, false);
        BufferedImage left = DepthOfFieldEffect.apply(CHECKER, ViewMode.SELFIE, true);
        for (BufferedImage out : List.of(right, left)) {
            // (0.5, 0.35) is pixel (100, 70) and (0.5, 0.97) is (100, 194). The top corners blur
            // in both images.
            assertTrue(sharp(out, 0.5, 0.35) && sharp(out, 0.5, 0.97)); // head, torso
            assertFalse(sharp(out, 0.02, 0.02) || sharp(out, 0.97, 0.02));
        }
        assertTrue(sharp(right, 0.05, 0.95) && sharp(left, 0.95, 0.95)); // the arm
        // The opposite lower corner is blurred in each case.
        assertFalse(sharp(left, 0.05, 0.95) || sharp(right, 0.95, 0.95));
        BufferedImage character = DepthOfFieldEffect.apply(CHECKER, ViewMode.CHARACTER, false);
        BufferedImage disc = DepthOfFieldEffect.apply(CHECKER, null, false);
        // (100, 188) lies 88 pixels below the centre, outside the disc but inside the character
        // box. (156, 100) lies 56 pixels right, inside the disc but outside the box.
        assertTrue(sharp(character, 0.5, 0.94) && sharp(disc, 0.78, 0.5));
        assertFalse(sharp(disc, 0.5, 0.94) || sharp(character, 0.78, 0.5));
    }

    @Test
    void theFourMixinsAreListedAndTheirStandInTargetsCarryTheNamedMembers() throws Exception {
        // Loads the mixin config from the test classpath.
        JsonObject json = new com.google.gson.Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream("/photoalbum.mixins.json")), JsonObject.class);
        // Only the "client" array is read, and it is sorted so the comparison ignores the order
        // used in the JSON.
        List<String> listed = json.getAsJsonArray("client").asList().stream().map(e -> e.getAsString()).sorted().toList();
        assertEquals(List.of("CameraAccessor", "ItemInHandRendererMixin", "LevelRendererMixin", "NameTagFeatureRendererMixin"), listed);
        // The config has no common or server section.
        assertFalse(json.has("mixins") || json.has("server"));
        int checked = 0;
        for (String name : listed) {
            Class<?> mixin = Class.forName("com.ixlavan.photoalbum.mixin." + name);
            ClassNode node = new ClassNode(); // @Mixin is kept in the class file only
            new ClassReader(mixin.getResourceAsStream(name + ".class")).accept(node, 0);
            // The first invisible annotation is taken as the mixin annotation. Its values list
            // alternates name and value, so index 1 holds a list of ASM Types, and the first one
            // names the target class.
            Class<?> target = Class.forName(((Type) ((List<?>) node.invisibleAnnotations.getFirst().values.get(1)).getFirst()).getClassName());
            for (Method m : mixin.getDeclaredMethods()) {
                if (m.getAnnotation(Inject.class) instanceof Inject inject) {
                    // An Inject handler takes the target's parameters followed by a CallbackInfo.
                    // Copying to the handler's count trims or pads with nulls, so a five-parameter
                    // target expects six here, and the last slot is then overwritten.
                    Class<?>[] params = Arrays.copyOf(find(target, inject.method()[0]).getParameterTypes(), m.getParameterCount());
                    params[params.length - 1] = CallbackInfo.class;
                    assertArrayEquals(params, m.getParameterTypes());
                } else if (m.getAnnotation(WrapOperation.class) instanceof WrapOperation wrap) {
                    // Only checks that the wrapped method exists; find fails the test otherwise.
                    find(target, wrap.method()[0]);
                    String at = wrap.at()[0].target(); // Lowner;name(desc)
                    // In "Lpkg/Owner;name(desc)" the owner class name sits between the leading L
                    // and the first semicolon.
                    Class<?> owner = Class.forName(at.substring(1, at.indexOf(';')).replace('/', '.'));
                    // The handler must return what the wrapped call returns and take the receiver
                    // followed by the Operation.
                    assertEquals(find(owner, at.substring(at.indexOf(';') + 1)).getReturnType(), m.getReturnType());
                    assertArrayEquals(new Class<?>[] {owner, Operation.class}, m.getParameterTypes());
                } else {
                    // Any other method must carry Accessor, or getAnnotation yields null and the
                    // test errors. A setter takes the field's type as a parameter and a getter
                    // returns it.
                    String field = m.getAnnotation(Accessor.class).value();
                    assertEquals(target.getDeclaredField(field).getType(), m.getParameterCount() > 0 ? m.getParameterTypes()[0] : m.getReturnType());
                }
                checked++;
            }
        }
        // The total of handlers and accessors declared across the four mixins.
        assertEquals(7, checked);
    }

    /**
     * spec is either a bare name or a name followed by a JVM descriptor, which must then equal the
     * descriptor built from the candidate's types. The first match is returned; a missing one
     * raises an AssertionError naming the owner.
     */
    private static Method find(Class<?> owner, String spec) {
        int p = spec.indexOf('(');
        return Arrays.stream(owner.getDeclaredMethods()).filter(m -> m.getName().equals(p < 0 ? spec : spec.substring(0, p))
                && (p < 0 || MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString().equals(spec.substring(p))))
                .findFirst().orElseThrow(() -> new AssertionError(owner + " lacks " + spec));
    }

    @Test
    void theMixinHandlersHideHandsAndNameTagsInTheCameraAndDuringATripodShot() throws Exception {
        // Each host runs in a fresh temporary directory.
        GameHost host = new GameHost(Files.createTempDirectory("photoalbum-mixins"));
        Camera camera = host.client().gameRenderer.mainCamera();
        Marker other = new Marker(EntityType.MARKER, host.clientLevel());
        // With no camera screen open, nothing is hidden and the original entity passes through.
        assertEquals(List.of(false, false, other), hooks(camera, other));
        host.give(new ItemStack(PhotoAlbumInitializer.CAMERA));
        host.useItem(InteractionHand.MAIN_HAND); // the camera screen opens
        assertEquals(List.of(true, true, other), hooks(camera, other));
        // With player names shown, name tags stay visible while hands remain hidden. The finally
        // block restores the shared config singleton, so other tests see the default.
        PhotoAlbumConfig.getInstance().setShowPlayerNames(true);
        try {
            assertEquals(List.of(true, false, other), hooks(camera, other));
        } finally {
            PhotoAlbumConfig.getInstance().setShowPlayerNames(false);
        }
        host.client().setScreen(null);
        // A tripod shot at (0, 64, 0) swaps the camera's entity for a Marker. The wrapped call
        // then yields the client player instead of the original, and hands and tags are hidden.
        TripodPhotoCapturer.trigger(new BlockPos(0, 64, 0), 0);
        assertInstanceOf(Marker.class, camera.entity());
        assertEquals(List.of(true, true, host.clientPlayer()), hooks(camera, other));
        // After two ticks the shot is over and all three results revert.
        host.tick(2);
        assertEquals(List.of(false, false, other), hooks(camera, other));
    }

    // [hands hidden, name tags hidden, the entity the wrapped Camera.entity() call gives (original: other)]
    private static List<Object> hooks(Camera camera, Entity other) throws Exception {
        // Both callbacks are cancellable, so isCancelled reports whether the handler cancelled.
        CallbackInfo hands = new CallbackInfo("renderHandsWithItems", true), tags = new CallbackInfo("renderTranslucent", true);
        // The null and zero arguments only fill the handler's parameter slots. The result is read
        // from the callback.
        handler(ItemInHandRendererMixin.class).invoke(new ItemInHandRendererMixin() {}, 0f, null, null, null, 0, hands);
        handler(NameTagFeatureRendererMixin.class).invoke(new NameTagFeatureRendererMixin(), null, null, null, tags);
        Operation<Entity> original = args -> other;
        // The third element is whatever the LevelRendererMixin handler returns for this camera and
        // original.
        return List.of(hands.isCancelled(), tags.isCancelled(), handler(LevelRendererMixin.class).invoke(new LevelRendererMixin() {}, camera, original));
    }

    private static Method handler(Class<?> mixin) {
        // Handlers are found by their "photoalbum$" prefix, taking the first match. setAccessible
        // allows them to be invoked even when private.
        Method m = Arrays.stream(mixin.getDeclaredMethods()).filter(h -> h.getName().startsWith("photoalbum$")).findFirst().orElseThrow();
        m.setAccessible(true);
        return m;
    }
}

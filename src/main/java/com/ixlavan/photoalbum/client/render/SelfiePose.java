/*
 * Lists the poses a selfie can take, each with an id, a translation key, an int color and its own
 * apply. Each apply writes fixed rotation values onto fields of a class_591 model. apply writes
 * straight into the model and sets only the fields its pose names, so any field it leaves out
 * keeps whatever value the model already held. next and previous step through the constants in
 * declaration order and wrap at both ends.
 */
package com.ixlavan.photoalbum.client.render;

import net.minecraft.class_10055;
import net.minecraft.class_2561;
import net.minecraft.class_591;

/**
 * Declaration order sets the ordinals, so reordering the constants changes the cycle that next and
 * previous follow.
 */
public enum SelfiePose {
    /**
     * Leaves every model field as it was.
     */
    NONE("none", "photoalbum.pose.none", 0xFFFFF8E7) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // No overrides
        }
    },
    DAB("dab", "photoalbum.pose.dab", 0xFFFFD700) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // Left arm
            model.field_27433.field_3654 = -0.25f;
            model.field_27433.field_3675 = 0.0f;
            model.field_27433.field_3674 = -2.25f;
            // Right arm
            model.field_3401.field_3654 = -1.4f;
            model.field_3401.field_3675 = -1.1f;
            model.field_3401.field_3674 = -0.4f;
            // Head
            model.field_3398.field_3654 = 0.45f;
            model.field_3398.field_3675 = -0.7f;
            model.field_3398.field_3674 = -0.15f;
            // Body
            model.field_3391.field_3675 = -0.2f;
            model.field_3391.field_3674 = -0.1f;
            // Legs
            model.field_3392.field_3654 = -0.15f;
            // field_3392 and field_3397 get opposite values, and their other two values are left
            // unchanged.
            model.field_3397.field_3654 = 0.15f;
        }
    },
    SIX_SEVEN("six_seven", "photoalbum.pose.six_seven", 0xFF55FFFF) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            model.field_3398.field_3654 = -0.25f;
            model.field_3398.field_3675 = -0.2f;
            model.field_3398.field_3674 = 0.1f;

            model.field_3401.field_3654 = -2.85f;
            model.field_3401.field_3675 = 0.2f;
            model.field_3401.field_3674 = 0.35f;

            model.field_27433.field_3654 = -1.2f;
            model.field_27433.field_3675 = -0.5f;
            model.field_27433.field_3674 = -0.65f;

            // Legs
            model.field_3392.field_3654 = -0.2f;
            model.field_3397.field_3654 = 0.2f;
        }
    },
    /**
     * Of the nine poses, only this one writes all three values on every one of the six parts that
     * any pose touches, so nothing from the model's earlier state shows through.
     */
    T_POSE("t_pose", "photoalbum.pose.t_pose", 0xFFFFFFFF) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // Head straight
            model.field_3398.field_3654 = 0.0f;
            model.field_3398.field_3675 = 0.0f;
            model.field_3398.field_3674 = 0.0f;
            // Body straight
            model.field_3391.field_3654 = 0.0f;
            model.field_3391.field_3675 = 0.0f;
            model.field_3391.field_3674 = 0.0f;
            // Arms horizontal
            model.field_3401.field_3654 = 0.0f;
            model.field_3401.field_3675 = 0.0f;
            model.field_3401.field_3674 = 1.5707964f; // 90 deg out

            model.field_27433.field_3654 = 0.0f;
            model.field_27433.field_3675 = 0.0f;
            model.field_27433.field_3674 = -1.5707964f; // -90 deg out

            // Legs nearly straight
            model.field_3392.field_3654 = 0.0f;
            model.field_3392.field_3675 = 0.0f;
            model.field_3392.field_3674 = 0.05f;
            model.field_3397.field_3654 = 0.0f;
            model.field_3397.field_3675 = 0.0f;
            model.field_3397.field_3674 = -0.05f;
        }
    },
    GIGACHAD("gigachad", "photoalbum.pose.gigachad", 0xFFFF5555) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // Head
            model.field_3398.field_3654 = -0.3f;
            model.field_3398.field_3675 = 0.0f;
            model.field_3398.field_3674 = 0.0f;

            // Body
            model.field_3391.field_3654 = -0.1f;

            // Right arm
            model.field_3401.field_3654 = -1.55f;
            // field_3401 and field_27433 share field_3654 and take opposite signs for field_3675
            // and field_3674.
            model.field_3401.field_3675 = -0.35f;
            model.field_3401.field_3674 = 1.25f;

            // Left arm mirrored
            model.field_27433.field_3654 = -1.55f;
            model.field_27433.field_3675 = 0.35f;
            model.field_27433.field_3674 = -1.25f;
        }
    },
    PEACE("peace", "photoalbum.pose.peace", 0xFFFF77DD) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // Head
            model.field_3398.field_3654 = 0.05f;
            model.field_3398.field_3675 = 0.0f;
            model.field_3398.field_3674 = -0.25f;
            // Right arm
            model.field_3401.field_3654 = -1.8f;
            model.field_3401.field_3675 = -0.4f;
            model.field_3401.field_3674 = 0.4f;
            // Left arm
            model.field_27433.field_3654 = -0.2f;
            model.field_27433.field_3675 = 0.0f;
            model.field_27433.field_3674 = -0.5f;
        }
    },
    FACEPALM("facepalm", "photoalbum.pose.facepalm", 0xFFAAAAAA) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // Head
            model.field_3398.field_3654 = 0.4f;
            model.field_3398.field_3675 = 0.1f;
            model.field_3398.field_3674 = 0.0f;

            // Right arm
            model.field_3401.field_3654 = -2.1f;
            model.field_3401.field_3675 = -0.35f;
            model.field_3401.field_3674 = 0.65f;

            // Left arm
            model.field_27433.field_3654 = 0.1f;
            // field_27433.field_3675 is not written here, so it keeps the model's earlier value.
            model.field_27433.field_3674 = -0.15f;
        }
    },
    POINT("point", "photoalbum.pose.point", 0xFFFFAA00) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // Head
            model.field_3398.field_3654 = -0.05f;
            model.field_3398.field_3675 = 0f;
            model.field_3398.field_3674 = 0f;
            // Right arm pointing forward
            model.field_3401.field_3654 = -1.5707963268f; // pi/2
            model.field_3401.field_3675 = 0f;
            model.field_3401.field_3674 = 0.0f;
            // Left arm
            model.field_27433.field_3654 = -0.25f;
            model.field_27433.field_3675 = 0f;
            model.field_27433.field_3674 = -0.6f;
        }
    },
    WAVE("wave", "photoalbum.pose.wave", 0xFF55FF55) {
        @Override
        public void apply(class_591 model, class_10055 state) {
            // Head
            model.field_3398.field_3654 = 0.0f;
            model.field_3398.field_3675 = 0.0f;
            model.field_3398.field_3674 = 0.18f;
            // Right arm raised
            model.field_3401.field_3654 = -2.25f;
            model.field_3401.field_3675 = 0.2f;
            model.field_3401.field_3674 = 0.5f;
            // Left arm
            model.field_27433.field_3654 = 0.1f;
            // As in FACEPALM, field_27433.field_3675 keeps the model's earlier value.
            model.field_27433.field_3674 = -0.15f;
        }
    };

    /**
     * Short key returned by getId, separate from the translation key used for display.
     */
    private final String id;
    private final String translationKey;
    private final int color;

    SelfiePose(String id, String translationKey, int color) {
        this.id = id;
        this.translationKey = translationKey;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public class_2561 getDisplayName() {
        // Builds a new class_2561 from the translation key on every call.
        return class_2561.method_43471(translationKey);
    }

    public int getColor() {
        return color;
    }

    /**
     * Writes fields directly on the given model and returns nothing.
     */
    public abstract void apply(class_591 model, class_10055 state);

    public SelfiePose next() {
        SelfiePose[] vals = values();
        // Wraps with a modulo over all constants: WAVE, the last of the nine, goes to NONE at
        // ordinal 0.
        return vals[(this.ordinal() + 1) % vals.length];
    }

    public SelfiePose previous() {
        SelfiePose[] vals = values();
        // Adding vals.length before the modulo keeps the index non-negative: NONE gives (0 - 1 +
        // 9) % 9 = 8, which is WAVE.
        return vals[(this.ordinal() - 1 + vals.length) % vals.length];
    }
}

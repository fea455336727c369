// Stand-in for Minecraft 26.1 (entity: position, rotation, level): only what Photo Album calls.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos(getBlockX(), getBlockY(), getBlockZ());
    }

    public final int getBlockX() {
        return (int) Math.floor(x);
    }

    public final int getBlockY() {
        return (int) Math.floor(y);
    }

    public final int getBlockZ() {
        return (int) Math.floor(z);
    }

    public float getYRot() {
        return yRot;
    }

    /**
     * Any value is stored here, NaN and infinity included, while Minecraft rejects non-finite
     * rotations. setXRot behaves the same way.
     */
    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void turn(double yDelta, double xDelta) {
        float dx = (float) xDelta * 0.15F;
        float dy = (float) yDelta * 0.15F;
        setXRot(Math.clamp(xRot + dx, -90.0F, 90.0F));
        setYRot(yRot + dy);
        xRotO = Math.clamp(xRotO + dx, -90.0F, 90.0F);
        yRotO += dy;
    }

    public double distanceToSqr(double ox, double oy, double oz) {
        return position().distanceToSqr(ox, oy, oz);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /**
     * The sound plays even for a silent entity, while Minecraft skips it.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }
}

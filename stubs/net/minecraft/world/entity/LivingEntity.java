// Stand-in for Minecraft's LivingEntity: position and look of a living thing.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity {
    protected Level level;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;

    protected LivingEntity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public Vec3 position() { return position; }
    /**
     * Only stores the point here; Minecraft also moves the entity's bounding box.
     */
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }
}

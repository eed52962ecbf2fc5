// Stand-in for Minecraft's LevelAccessor: a level as blocks see it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}

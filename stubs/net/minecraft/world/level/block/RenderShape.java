// Stand-in for Minecraft's RenderShape: whether a block is drawn from its model.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL, ENTITYBLOCK_ANIMATED }

/*
 * Gives the screen block its entity type; URL storage, saving and sync all come from
 * UrlBlockEntity.
 */
package com.zalsavia.block;

import com.zalsavia.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** 屏幕格子的方块实体：保存该格的网址。 */
public class WebScreenBlockEntity extends UrlBlockEntity {
    public WebScreenBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WEB_SCREEN.get(), pos, state);
    }
}

/*
 * Gives the tab block its entity type; storing, saving and syncing the URL all come from
 * UrlBlockEntity.
 */
package com.zalsavia.block;

import com.zalsavia.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** 网页标签的方块实体：保存该标签的网址。 */
public class WebTabBlockEntity extends UrlBlockEntity {
    public WebTabBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WEB_TAB.get(), pos, state);
    }
}

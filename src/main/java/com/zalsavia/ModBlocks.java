/*
 * Registers the screen block, the URL-tag block and a plain block item for each, using two
 * deferred registers that register attaches to the mod event bus. Both blocks are non-occluding
 * and have dynamic shapes. Each gives off a fixed light level, 5 for the screen and 3 for the tag,
 * whatever its state.
 */
package com.zalsavia;

import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.block.WebTabBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 注册屏幕与网址标签的方块与方块物品。 */
public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(WebScreenMod.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(WebScreenMod.MODID);

    /** 网页屏幕：黑色、金属质感、微发光。 */
    public static final DeferredBlock<WebScreenBlock> WEB_SCREEN = BLOCKS.register("web_screen",
            () -> new WebScreenBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(1.5f, 6.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .dynamicShape()
                    .lightLevel(state -> 5)));

    /**
     * The item takes the block's id, so the item and the block share one registry name.
     */
    public static final DeferredItem<BlockItem> WEB_SCREEN_ITEM =
            ITEMS.registerSimpleBlockItem("web_screen", WEB_SCREEN);

    /** 网址标签：灰色金属质感。 */
    public static final DeferredBlock<WebTabBlock> WEB_TAB = BLOCKS.register("web_tab",
            () -> new WebTabBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(1.0f, 6.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .dynamicShape()
                    .lightLevel(state -> 3)));

    public static final DeferredItem<BlockItem> WEB_TAB_ITEM =
            ITEMS.registerSimpleBlockItem("web_tab", WEB_TAB);

    private ModBlocks() {
        // 工具类
    }

    public static void register(IEventBus modEventBus) {
        // Both registers must be attached. If either is left out, all of its entries go
        // unregistered.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}

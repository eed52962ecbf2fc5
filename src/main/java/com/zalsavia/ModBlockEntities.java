/*
 * Registers two block entity types under the mod's namespace in one deferred register, each bound
 * to the block that hosts it. register must attach the register to the mod event bus. The block
 * holders are only read inside the suppliers, when the registry event runs, so ModBlocks has to be
 * attached to the same bus.
 */
package com.zalsavia;

import com.zalsavia.block.WebScreenBlockEntity;
import com.zalsavia.block.WebTabBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, WebScreenMod.MODID);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WebScreenBlockEntity>> WEB_SCREEN =
            BLOCK_ENTITIES.register("web_screen",
                    () -> BlockEntityType.Builder.of(WebScreenBlockEntity::new, ModBlocks.WEB_SCREEN.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WebTabBlockEntity>> WEB_TAB =
            BLOCK_ENTITIES.register("web_tab",
                    () -> BlockEntityType.Builder.of(WebTabBlockEntity::new, ModBlocks.WEB_TAB.get()).build(null));

    private ModBlockEntities() { }

    public static void register(IEventBus bus) {
        BLOCK_ENTITIES.register(bus);
    }
}

/*
 * Creates one creative-mode tab. It takes its title from the itemGroup.webscreen translation key,
 * uses the screen item as its icon, and lists the screen and tag items in that order. The tab
 * lives in a deferred register that register attaches to the mod event bus.
 */
package com.zalsavia;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 将两个方块放入创造模式物品栏的一个独立分页。 */
public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, WebScreenMod.MODID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = CREATIVE_MODE_TABS.register(
            "main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.webscreen"))
                    .icon(() -> new ItemStack(ModBlocks.WEB_SCREEN_ITEM.get()))
                    .displayItems((params, output) -> {
                        // Items appear in the tab in accept order: the screen first, then the tag.
                        output.accept(ModBlocks.WEB_SCREEN_ITEM.get());
                        output.accept(ModBlocks.WEB_TAB_ITEM.get());
                    })
                    .build());

    private ModCreativeTabs() {
        // 工具类
    }

    public static void register(IEventBus modEventBus) {
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}

/*
 * Mod entry point. The constructor attaches the block, block-entity and creative-tab registers to
 * the mod event bus. It then subscribes registerPayloads, which declares one server-bound and one
 * client-bound payload type. Each type is decoded by its own stream codec and passed to that
 * payload's handle method together with the network context.
 */
package com.zalsavia;

import com.mojang.logging.LogUtils;
import com.zalsavia.network.SetUrlPayload;
import com.zalsavia.network.SyncUrlPayload;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(WebScreenMod.MODID)
public class WebScreenMod {
    public static final String MODID = "webscreen";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WebScreenMod(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        modEventBus.addListener(WebScreenMod::registerPayloads);
        LOGGER.info("[WebScreen] 已加载。");
    }

    /**
     * Builds a resource location in this mod's namespace; for example, id("main") yields
     * webscreen:main.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string passed to registrar is the protocol version for every payload registered
        // through it.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SetUrlPayload.TYPE, SetUrlPayload.STREAM_CODEC,
                (payload, ctx) -> payload.handle(ctx));
        registrar.playToClient(SyncUrlPayload.TYPE, SyncUrlPayload.STREAM_CODEC,
                (payload, ctx) -> payload.handle(ctx));
    }
}

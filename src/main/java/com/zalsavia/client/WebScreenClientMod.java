/*
 * Client-only entry point. The constructor registers renderers for the screen and tab block
 * entities and the remote-control key on the mod bus, registers ClientInteractions on the game
 * event bus, and schedules PopupHandler.install to run after MCEF starts successfully.
 */
package com.zalsavia.client;

import com.cinemamod.mcef.MCEF;
import com.zalsavia.ModBlockEntities;
import com.zalsavia.WebScreenMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * 网页方块的客户端入口：注册渲染器、按键与弹窗处理。
 */
@Mod(value = WebScreenMod.MODID, dist = Dist.CLIENT)
public class WebScreenClientMod {

    public WebScreenClientMod(IEventBus modBus, ModContainer container) {
        modBus.addListener(WebScreenClientMod::registerRenderers);
        modBus.addListener(WebScreenClientMod::registerKeys);

        NeoForge.EVENT_BUS.register(new ClientInteractions());

        // MCEF 初始化成功后安装弹窗处理器。
        MCEF.scheduleForInit(success -> {
            if (success) {
                PopupHandler.install();
            }
        });
    }

    /**
     * Each renderer is built through its constructor reference when the block entity type is
     * rendered.
     */
    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.WEB_SCREEN.get(),
                WebScreenRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.WEB_TAB.get(),
                WebTabRenderer::new);
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(KeyMappings.REMOTE_CONTROL);
    }
}

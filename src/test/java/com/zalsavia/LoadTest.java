/*
 * A single test checks, after loading, the registrations the mod relies on. These cover both
 * blocks, the tab item, both block entity types, the creative tab's items and name, and the two
 * URL payloads. It also checks both renderers, the remote control key and the browser handlers.
 */
package com.zalsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cinemamod.mcef.MCEF;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.block.WebTabBlock;
import com.zalsavia.client.KeyMappings;
import com.zalsavia.client.WebScreenRenderer;
import com.zalsavia.client.WebTabRenderer;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.item.BlockItem;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** 加载后注册表、创造分页、网络包、渲染器、按键与弹窗处理都已就位。 */
class LoadTest extends HostTest {
    @Test
    void loadingRegistersEverything() {
        assertInstanceOf(WebScreenBlock.class, BuiltInRegistries.BLOCK.get(WebScreenMod.id("web_screen")));
        assertInstanceOf(WebTabBlock.class, BuiltInRegistries.BLOCK.get(WebScreenMod.id("web_tab")));
        // The item under web_tab must place the tab block.
        assertSame(ModBlocks.WEB_TAB.get(), ((BlockItem) BuiltInRegistries.ITEM.get(WebScreenMod.id("web_tab"))).getBlock());
        assertSame(ModBlockEntities.WEB_SCREEN.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(WebScreenMod.id("web_screen")));
        assertSame(ModBlockEntities.WEB_TAB.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(WebScreenMod.id("web_tab")));
        // The tab lists exactly the screen item then the tab item, in that order.
        assertEquals(List.of(ModBlocks.WEB_SCREEN_ITEM.get(), ModBlocks.WEB_TAB_ITEM.get()),
                BuiltInRegistries.CREATIVE_MODE_TAB.get(WebScreenMod.id("main")).getDisplayItems());
        assertTrue(Language.getInstance().has("itemGroup.webscreen"));

        NetworkRegistry.Entry set = NetworkRegistry.PAYLOADS.get(WebScreenMod.id("set_url"));
        NetworkRegistry.Entry sync = NetworkRegistry.PAYLOADS.get(WebScreenMod.id("sync_url"));
        // set_url goes from client to server and sync_url the other way, and both are registered
        // with version "1".
        assertTrue(set.toServer());
        assertFalse(sync.toServer());
        assertEquals("1", set.version());
        assertEquals("1", sync.version());

        // Each block entity type is drawn by its own renderer class.
        assertInstanceOf(WebScreenRenderer.class, mc.blockEntityRenderers().get(ModBlockEntities.WEB_SCREEN.get()));
        assertInstanceOf(WebTabRenderer.class, mc.blockEntityRenderers().get(ModBlockEntities.WEB_TAB.get()));
        assertTrue(mc.keyMappings().contains(KeyMappings.REMOTE_CONTROL));
        // The remote control key defaults to F8, the key the browser tests press.
        assertEquals(GLFW.GLFW_KEY_F8, KeyMappings.REMOTE_CONTROL.getKey());

        // PopupHandler.install() ran once MCEF started: its router and handlers are on the client.
        assertEquals(1, MCEF.getClient().getHandle().getMessageRouters().size());
        // Exactly one of each is registered, so installing the handlers twice would fail these
        // checks.
        assertEquals(1, MCEF.getClient().getHandle().getLifeSpanHandlers().size());
        assertEquals(1, MCEF.getClient().getHandle().getRequestHandlers().size());
    }
}

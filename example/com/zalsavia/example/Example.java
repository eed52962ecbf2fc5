/*
 * Runs the mod's client flow once from main. It joins a world, places a two-block screen by using
 * its item, and shift-right-clicks the screen to open the URL dialog. It then types a host,
 * presses Play and ticks until the URL is back on the client. Last, it draws one frame and leaves.
 * Each step reads the state the previous one left, so the order cannot change; the printed lines
 * report block states, the dialog class, the stored URL, the draw count and whether the browser
 * outlived the world.
 */
package com.zalsavia.example;

import com.cinemamod.mcef.MCEFBrowser;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.zalsavia.ModBlocks;
import com.zalsavia.WebScreenMod;
import com.zalsavia.block.WebScreenBlockEntity;
import com.zalsavia.client.ScreenBrowserManager;
import com.zalsavia.client.WebScreenClientMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/** 示例：由替身宿主加载模组，放一格屏幕，通过对话框设置网址，再画一帧。 */
public final class Example {
    private Example() { }

    public static void main(String[] args) throws Exception {
        ModLoader.load(WebScreenMod.class, WebScreenClientMod.class);
        Minecraft mc = Minecraft.getInstance();
        mc.joinWorld(new ServerLevel());
        mc.player.setPos(0.5, 64, 3.5);
        mc.player.setYRot(180f); // looking north
        System.out.println("Joined a world; the player stands at 0.5 64 3.5 looking north.");

        BlockPos lower = new BlockPos(0, 64, 0);
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.WEB_SCREEN_ITEM.get()));
        // Clicking the top face of (0,63,0) places the block at lower, (0,64,0); with the player
        // looking north, getStateForPlacement turns the screen to face south, toward the player.
        mc.hitResult = new BlockHitResult(new Vec3(0.5, 64, 0.5), Direction.UP, lower.below(), false);
        mc.startUseItem();
        System.out.println("Placed web_screen: " + mc.level.getBlockState(lower) + " and " + mc.level.getBlockState(lower.above()));

        mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        mc.player.setShiftKeyDown(true);
        // z = 0.3 lies inside a south-facing slab, which spans z 0 to 5/16 = 0.3125, so the hit
        // lands on the upper half's front.
        mc.hitResult = new BlockHitResult(new Vec3(0.5, 65.2, 0.3), Direction.SOUTH, lower.above(), false);
        mc.startUseItem();
        mc.player.setShiftKeyDown(false);
        System.out.println("Shift + right click opened " + mc.screen.getClass().getSimpleName());

        for (char c : "example.com".toCharArray()) {
            mc.charTyped(c, 0);
        }
        mc.screen.children().stream()
                .filter(w -> w instanceof Button b && b.getMessage().equals(Component.translatable("webscreen.gui.play")))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
        System.out.println("Typed example.com and pressed " + Component.translatable("webscreen.gui.play").getString()
                + "; the dialog is " + (mc.screen == null ? "closed" : "open"));
        // The ticks give the set request, and the sync payload that setUrl sends back, time to
        // reach the client block entity.
        for (int i = 0; i < 3; i++) {
            mc.tick();
        }
        WebScreenBlockEntity screen = (WebScreenBlockEntity) mc.level.getBlockEntity(lower);
        System.out.println("The client's screen now holds " + screen.getUrl());

        mc.renderFrame();
        MCEFBrowser browser = ScreenBrowserManager.browserAt(lower);
        System.out.println("A frame drew " + BufferUploader.draws().size() + " quads; the page quad uses texture "
                + BufferUploader.draws().get(1).texture() + " of a browser showing " + browser.getURL()
                + " at " + browser.getWidth() + "x" + browser.getHeight());
        // BrowserTest checks that disconnecting closes the browser; the last line prints whether
        // it did here.
        mc.disconnect();
        System.out.println("Left the world; the browser is " + (browser.isClosed() ? "closed" : "still open"));
    }
}

/*
 * Client-side entry points that open the URL prompt, switch a screen to a tab, and poll the
 * remote-control key. openUrlScreen pre-fills the prompt with the current URL. For a tab block it
 * reads the URL from that block's entity. For a screen block it reads it from the entity at the
 * layout's controller position, found from the lower half. pollRemoteControlKey runs each client
 * tick from ClientInteractions and opens the control screen only when no GUI is open and the
 * crosshair resolves to a screen with a browser.
 */
package com.zalsavia.client;

import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.block.WebScreenBlockEntity;
import com.zalsavia.block.WebTabBlock;
import com.zalsavia.block.WebTabBlockEntity;
import com.zalsavia.client.gui.RemoteControlScreen;
import com.zalsavia.client.gui.UrlInputScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * 客户端界面入口。
 */
public final class ClientHooks {
    /**
     * Holds only static methods, so it is never instantiated.
     */
    private ClientHooks() {}

    public static void openUrlScreen(BlockPos clickedPos) {
        Minecraft minecraft = Minecraft.getInstance();
        Level level = minecraft.level;
        if (level == null) return;
        // Stays empty when the block is neither a tab nor a screen, or has no matching block
        // entity, so the prompt then opens blank.
        String initial = "";
        BlockState state = level.getBlockState(clickedPos);

        if (state.getBlock() instanceof WebTabBlock) {
            if (level.getBlockEntity(clickedPos) instanceof WebTabBlockEntity webTab) {
                initial = webTab.getUrl();
            }
        } else if (state.getBlock() instanceof WebScreenBlock) {
            final Direction facing = state.getValue(WebScreenBlock.FACING);
            // Either half of the two-block-tall screen maps to its lower block, so both halves
            // resolve the same layout and controller.
            final BlockPos base = state.getValue(WebScreenBlock.HALF) == DoubleBlockHalf.LOWER
                    ? clickedPos : clickedPos.below();
            ScreenLayout.Layout layout = ScreenLayout.compute(level, base, facing);
            // The URL is read from the controller's block entity, which may differ from the
            // clicked block.
            if (level.getBlockEntity(layout.controller()) instanceof WebScreenBlockEntity webScreen) {
                initial = webScreen.getUrl();
            }
        }

        // 立即弹出输入框，预填当前 URL。
        minecraft.setScreen(new UrlInputScreen(clickedPos.immutable(), initial));
    }

    /**
     * 把标签页所属的屏幕切换到这个标签。
     */
    public static void activateTab(BlockPos tabPos) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        // Null means the tab belongs to no screen, and then nothing is activated.
        BlockPos controller = TabManager.controllerOf(minecraft.level, tabPos);
        if (controller == null) return;
        TabManager.activate(controller, tabPos);
    }

    /**
     * 操控界面唤出键：准心对着有浏览器的屏幕时打开操控界面。
     *
     * 在 ClientTickEvent 里轮询 consumeClick()。
     */
    public static void pollRemoteControlKey() {
        Minecraft minecraft = Minecraft.getInstance();
        // Every queued press is drained in this one call; presses made while a GUI is open or no
        // player exists are consumed and dropped, not replayed later.
        while (KeyMappings.REMOTE_CONTROL.consumeClick()) {
            if (minecraft.screen != null || minecraft.player == null) continue;
            if (ClientInteractions.resolveTarget() == null) continue;
            minecraft.setScreen(new RemoteControlScreen());
        }
    }
}

/*
 * Loads the mod once per test class and shares one Minecraft instance. Each test gets a fresh
 * world with the player placed and facing north, and is disconnected afterwards. Most helpers act
 * through the client by setting the crosshair hit, pressing use or typing. The exception is unit,
 * which writes block states straight into the server.
 */
package com.zalsavia;

import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.client.WebScreenClientMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** 测试基类：由替身宿主加载模组，每个测试一个新世界，玩家站在原点南侧朝北看。 */
public abstract class HostTest {
    protected static Minecraft mc;

    @BeforeAll
    static void load() throws Exception {
        ModLoader.load(WebScreenMod.class, WebScreenClientMod.class);
        mc = Minecraft.getInstance();
    }

    @BeforeEach
    void join() {
        mc.joinWorld(new ServerLevel());
        // Four blocks south of the origin, looking north at the front of south-facing screens
        // built at z 0.
        mc.player.setPos(0.5, 64, 4.5);
        mc.player.setYRot(180f);
    }

    @AfterEach
    void leave() {
        mc.disconnect();
    }

    /** 手持物品右键地面上的 pos，把方块放在 pos。 */
    protected static void place(Item item, BlockPos pos) {
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // Clicking the top face of the block below pos makes vanilla placement put the block at
        // pos; the hand is emptied after, so later uses are bare-handed.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false);
        mc.startUseItem();
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    /** 在服务端直接立起一个格子（上下两半）。 */
    protected static void unit(BlockPos lower, Direction facing) {
        // Both states are set directly, so WebScreenBlock's placement checks and setPlacedBy do
        // not run and no URL is inherited.
        BlockState state = ModBlocks.WEB_SCREEN.get().defaultBlockState().setValue(WebScreenBlock.FACING, facing);
        mc.getSingleplayerServer().setBlock(lower, state, 3);
        mc.getSingleplayerServer().setBlock(lower.above(), state.setValue(WebScreenBlock.HALF, DoubleBlockHalf.UPPER), 3);
    }

    /** Shift+右键 pos 的正面，在对话框里输入 text 并按 Play，再等同步完成。 */
    protected static void setUrlThroughDialog(BlockPos pos, String text) {
        // The hit is always on the south face at z + 0.3, inside a south-facing slab, so this
        // helper fits south-facing units only.
        look(pos, Direction.SOUTH, new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.3));
        shiftUse();
        ((EditBox) mc.screen.children().get(0)).setValue("");
        // Field 0 was just cleared, so the typed text replaces whatever it held.
        type(text);
        press("webscreen.gui.play");
        // Two ticks let the server take the URL and sync it back.
        ticks(2);
    }

    /** 准心对着 pos 的 face 面上的点 at。 */
    protected static void look(BlockPos pos, Direction face, Vec3 at) {
        mc.hitResult = new BlockHitResult(at, face, pos, false);
    }

    protected static void shiftUse() {
        mc.player.setShiftKeyDown(true);
        mc.startUseItem();
        // Shift is released straight away so later uses are not sneaking.
        mc.player.setShiftKeyDown(false);
    }

    protected static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            mc.tick();
        }
    }

    protected static void type(String text) {
        for (char c : text.toCharArray()) {
            mc.charTyped(c, 0);
        }
    }

    /** 按下当前界面上文字为该键的按钮。 */
    protected static void press(String key) {
        // Buttons are matched by translation key; no match throws and fails the test.
        mc.screen.children().stream()
                .filter(w -> w instanceof Button b && b.getMessage().equals(Component.translatable(key)))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }
}

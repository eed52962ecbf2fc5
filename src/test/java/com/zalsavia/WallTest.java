/*
 * Builds walls of screen units through the host's helpers and reads URLs from the block entities
 * on the server and client levels to check that both sides agree. The tests cover joining units,
 * breaking them in pairs and URL inheritance; the dialog and what it refuses; URLs surviving a
 * save and reload; how long or uneven walls split into layouts; and URL normalizing.
 */
package com.zalsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.UrlBlockEntity;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.client.gui.UrlInputScreen;
import com.zalsavia.network.SetUrlPayload;
import com.zalsavia.util.UrlUtil;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** 搭屏幕墙、设置网址、随世界保存；以及它们依赖的拆分与网址规则。 */
class WallTest extends HostTest {
    /**
     * Adjacent along x, so when facing south they form one row of two columns.
     */
    private static final BlockPos LEFT = new BlockPos(0, 64, 0);
    private static final BlockPos RIGHT = new BlockPos(1, 64, 0);

    private static String urlAt(Level level, BlockPos pos) {
        return ((UrlBlockEntity) level.getBlockEntity(pos)).getUrl();
    }

    @Test
    void unitsJoinIntoAWallBreakInPairsAndInheritItsUrl() {
        ServerLevel server = mc.getSingleplayerServer();
        place(ModBlocks.WEB_SCREEN_ITEM.get(), LEFT);
        place(ModBlocks.WEB_SCREEN_ITEM.get(), RIGHT);
        assertEquals(Direction.SOUTH, mc.level.getBlockState(RIGHT).getValue(WebScreenBlock.FACING));
        assertEquals(DoubleBlockHalf.UPPER, mc.level.getBlockState(RIGHT.above()).getValue(WebScreenBlock.HALF));
        // Asked from RIGHT, the layout still names LEFT as controller, because facing south the
        // columns run toward +x; unitPositions lists the units in that order.
        ScreenLayout.Layout layout = ScreenLayout.compute(mc.level, RIGHT, Direction.SOUTH);
        assertEquals(LEFT, layout.controller());
        assertEquals(List.of(LEFT, RIGHT), ScreenLayout.unitPositions(layout, Direction.SOUTH));

        // No room for the upper half: nothing is placed.
        server.setBlock(new BlockPos(2, 65, 0), ModBlocks.WEB_TAB.get().defaultBlockState(), 3);
        place(ModBlocks.WEB_SCREEN_ITEM.get(), new BlockPos(2, 64, 0));
        assertTrue(server.getBlockState(new BlockPos(2, 64, 0)).isAir());

        // Aiming at RIGHT's upper half and breaking it clears the lower half too, on both the
        // server and the client.
        look(RIGHT.above(), Direction.SOUTH, new Vec3(1.5, 65.5, 0.3));
        mc.startAttack();
        assertTrue(server.getBlockState(RIGHT).isAir());
        assertTrue(mc.level.getBlockState(RIGHT).isAir());

        ((UrlBlockEntity) server.getBlockEntity(LEFT)).setUrl("https://wall.example");
        place(ModBlocks.WEB_SCREEN_ITEM.get(), RIGHT);
        ticks(1);
        assertEquals("https://wall.example", urlAt(mc.level, RIGHT));
    }

    @Test
    void dialogSetsTheWholeWallAndRejectsWhatIsNoUrl() {
        unit(LEFT, Direction.SOUTH);
        unit(RIGHT, Direction.SOUTH);
        setUrlThroughDialog(RIGHT.above(), "example.com");
        assertNull(mc.screen);
        assertEquals("https://example.com", urlAt(mc.level, LEFT));
        assertEquals("https://example.com", urlAt(mc.level, RIGHT));

        shiftUse();
        UrlInputScreen dialog = assertInstanceOf(UrlInputScreen.class, mc.screen);
        EditBox box = (EditBox) dialog.children().get(0);
        assertEquals("https://example.com", box.getValue());
        box.setValue("http://");
        press("webscreen.gui.play");
        ticks(2);
        assertSame(dialog, mc.screen);
        assertEquals(Component.translatable("webscreen.gui.invalid"), box.getHint());
        assertEquals("https://example.com", urlAt(mc.level, LEFT));

        // The login button only fills the box with a fixed address; stop then leaves RIGHT with an
        // empty URL.
        press("webscreen.gui.bilibili_login");
        assertEquals("https://passport.bilibili.com/login", box.getValue());
        press("webscreen.gui.stop");
        ticks(2);
        assertEquals("", urlAt(mc.level, RIGHT));

        // A player over 16 blocks away is ignored.
        mc.player.setPos(0.5, 64, 30);
        // Sent straight to the server without the dialog; the player at z 30 is about 30 blocks
        // from LEFT, which is past the 16-block limit.
        PacketDistributor.sendToServer(new SetUrlPayload(LEFT, "far.example"));
        ticks(2);
        assertEquals("", urlAt(mc.level, LEFT));
    }

    @Test
    void urlsAreSavedWithTheWorldAndReachALoadingClient() {
        unit(LEFT, Direction.SOUTH);
        place(ModBlocks.WEB_TAB_ITEM.get(), LEFT.above(2));
        setUrlThroughDialog(LEFT, "screen.example");
        setUrlThroughDialog(LEFT.above(2), "tab.example");

        // The world is saved to a tag, the client leaves, and a fresh level loaded from that tag
        // is joined, so the checks read only restored state.
        CompoundTag saved = mc.getSingleplayerServer().save();
        mc.disconnect();
        ServerLevel loaded = ServerLevel.load(saved);
        mc.joinWorld(loaded);
        assertEquals("https://screen.example", urlAt(loaded, LEFT));
        assertEquals("https://screen.example", urlAt(mc.level, LEFT));
        assertEquals("https://tab.example", urlAt(mc.level, LEFT.above(2)));
    }

    @Test
    void wallsSplitIntoRectanglesOfAtMostEightByFour() {
        ServerLevel server = mc.getSingleplayerServer();
        for (int x = 0; x < 10; x++) {
            unit(new BlockPos(x, 64, 0), Direction.SOUTH);
        }
        // Ten in a row split as 8 + 2: x 0 to 7 form one layout, and x 8 starts a second layout of
        // width 2 with itself as controller.
        ScreenLayout.Layout ninth = ScreenLayout.compute(server, new BlockPos(8, 64, 0), Direction.SOUTH);
        assertEquals(new BlockPos(8, 64, 0), ninth.controller());
        assertEquals(2, ninth.width());
        assertEquals(8, ScreenLayout.compute(server, new BlockPos(7, 64, 0), Direction.SOUTH).width());

        // A row of three over a row of two, facing north (columns run to -x): 2×2 wins over 3×1.
        for (int x = 20; x > 17; x--) {
            unit(new BlockPos(x, 66, 5), Direction.NORTH);
        }
        unit(new BlockPos(20, 64, 5), Direction.NORTH);
        unit(new BlockPos(19, 64, 5), Direction.NORTH);
        // Facing north, the first column is x 20, so the 2×2 block over x 20 and 19 is chosen,
        // with its upper unit at x 20 as controller; the leftover unit at x 18 forms a layout of
        // one.
        ScreenLayout.Layout square = ScreenLayout.compute(server, new BlockPos(19, 64, 5), Direction.NORTH);
        assertEquals(new BlockPos(20, 66, 5), square.controller());
        assertEquals(2, square.width());
        assertEquals(2, square.height());
        assertEquals(1, ScreenLayout.compute(server, new BlockPos(18, 66, 5), Direction.NORTH).unitCount());
    }

    @Test
    void normalizeKeepsOnlyHttpUrlsWithAHost() {
        assertEquals("", UrlUtil.normalize("   "));
        assertEquals("https://example.com/a", UrlUtil.normalize("  example.com/a "));
        assertEquals("http://example.com", UrlUtil.normalize("http://example.com"));
        assertEquals("", UrlUtil.normalize("ftp://example.com"));
        assertEquals("", UrlUtil.normalize("not a url"));
    }
}

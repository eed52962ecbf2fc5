/*
 * Tests that tab blocks placed over a wall of screens steer the wall's browser. A right click
 * shows a tab's URL on the wall and highlights that tab, and a left click turns it off. Pages the
 * wall opens as popups, open: queries or links fill the first free tab, or load in place once when
 * no tab is free.
 */
package com.zalsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cinemamod.mcef.MCEFBrowser;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.zalsavia.block.UrlBlockEntity;
import com.zalsavia.client.ScreenBrowserManager;
import com.zalsavia.client.TabManager;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** 两列宽的屏幕墙，每列上方一个标签。 */
class TabPopupTest extends HostTest {
    private static final BlockPos WALL = new BlockPos(0, 64, 0);
    /**
     * Two above the first column's lower block, so it sits over that unit's upper half.
     */
    private static final BlockPos TAB_1 = WALL.above(2);
    private static final BlockPos TAB_2 = new BlockPos(1, 66, 0);

    @BeforeEach
    void wallWithTabs() {
        unit(WALL, Direction.SOUTH);
        unit(new BlockPos(1, 64, 0), Direction.SOUTH);
        place(ModBlocks.WEB_TAB_ITEM.get(), TAB_1);
        place(ModBlocks.WEB_TAB_ITEM.get(), TAB_2);
        ticks(1);
    }

    private static String tabUrl(BlockPos tab) {
        return ((UrlBlockEntity) mc.level.getBlockEntity(tab)).getUrl();
    }

    private static MCEFBrowser wallBrowser() {
        // Rendering first clears the recorded draws and font output, so the checks that follow see
        // only this frame.
        mc.renderFrame();
        return ScreenBrowserManager.browserAt(WALL);
    }

    @Test
    void rightClickingATabShowsItsUrlOnTheWall() {
        setUrlThroughDialog(TAB_1, "one.example");
        setUrlThroughDialog(TAB_2, "www.two.example/page");
        assertEquals("https://one.example", wallBrowser().getURL());

        look(TAB_2, Direction.SOUTH, new Vec3(1.5, 66.25, 0.3));
        mc.startUseItem();
        assertEquals("https://www.two.example/page", wallBrowser().getURL());
        List<BufferUploader.Draw> draws = BufferUploader.draws();
        // The active tab's label is drawn white and the other grey, and some quad this frame has
        // red 0.22 and blue 0.85 in its first vertex.
        assertTrue(draws.stream().anyMatch(d -> d.vertices().get(0).b() == 0.85f && d.vertices().get(0).r() == 0.22f));
        int label = mc.font.drawnText().indexOf("two.example");
        assertEquals(0xFFFFFFFF, mc.font.drawnColors().get(label));
        assertEquals(0xFF9AA4B2, mc.font.drawnColors().get(mc.font.drawnText().indexOf("one.example")));

        // Still aimed at TAB_2, the left click turns that tab off, and the wall goes back to the
        // URL it showed before.
        mc.startAttack();
        assertFalse(TabManager.isActive(WALL, TAB_2));
        assertEquals("https://one.example", wallBrowser().getURL());
    }

    @Test
    void popupsFillTheFirstFreeTabElseLoadInPlaceOnce() {
        setUrlThroughDialog(WALL, "wall.example");
        MCEFBrowser browser = wallBrowser();
        assertTrue(browser.getMainFrame().getScripts().get(0).contains("__webscreenHooked"));

        // True means a handler cancelled the popup, so the wall did not load it itself; three
        // ticks later the page is in TAB_1, which is now active.
        assertTrue(browser.pagePopup("https://popup.example/a"));
        ticks(3);
        assertEquals("https://popup.example/a", tabUrl(TAB_1));
        assertTrue(TabManager.isActive(WALL, TAB_1));

        browser = wallBrowser();
        assertEquals("https://popup.example/a", browser.getURL());
        assertEquals("", browser.pageQuery("open:https://query.example/"));
        ticks(3);
        assertEquals("https://query.example/", tabUrl(TAB_2));
        assertTrue(TabManager.isActive(WALL, TAB_2));

        browser = wallBrowser();
        // With both tabs full, both requests are cancelled, yet the page still loads in the wall
        // exactly once.
        assertTrue(browser.pageOpenFromTab("https://in.place/"));
        assertTrue(browser.pagePopup("https://in.place/"));
        ticks(1);
        assertEquals(1, Collections.frequency(browser.getLoadedUrls(), "https://in.place/"));
        assertEquals("https://in.place/", browser.getURL());
    }
}

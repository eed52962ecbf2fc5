/*
 * Lets the player edit the URL for the block at pos and send it to the server as a SetUrlPayload.
 * Play submits the box contents and Stop submits an empty string. Both go through submit, which
 * normalizes with UrlUtil and closes the screen only after sending. The typing button closes this
 * screen and opens RemoteControlScreen, the login button only fills the box with a preset URL, and
 * Done closes without sending anything.
 */
package com.zalsavia.client.gui;

import com.zalsavia.network.SetUrlPayload;
import com.zalsavia.util.UrlUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/** 屏幕方块 URL 设置器与工具箱。 */
public class UrlInputScreen extends Screen {

    private static final int BOX_WIDTH = 260;
    private static final String BILIBILI_LOGIN = "https://passport.bilibili.com/login";

    private final BlockPos pos;
    private final String initialUrl;
    private EditBox urlBox;

    public UrlInputScreen(BlockPos pos, String initialUrl) {
        super(Component.translatable("webscreen.gui.title"));
        this.pos = pos;
        // A null URL becomes an empty string, so init can put it straight into the edit box.
        this.initialUrl = initialUrl == null ? "" : initialUrl;
    }

    @Override
    protected void init() {
        // The box is centred, for example a width of 400 gives x = (400 - 260) / 2 = 70.
        int x = (width - BOX_WIDTH) / 2;
        int y = height / 2 - 50;

        urlBox = new EditBox(font, x, y, BOX_WIDTH, 20, Component.translatable("webscreen.gui.hint"));
        urlBox.setMaxLength(512);
        urlBox.setValue(initialUrl);
        urlBox.setHint(Component.translatable("webscreen.gui.hint"));
        addRenderableWidget(urlBox);
        setInitialFocus(urlBox);

        int row = y + 30;
        // Two buttons of (260 - 6) / 2 = 127 pixels with a 6 pixel gap fill the 260-pixel row
        // exactly.
        int half = (BOX_WIDTH - 6) / 2;
        addRenderableWidget(Button.builder(Component.translatable("webscreen.gui.play"),
                b -> submit(urlBox.getValue())).bounds(x, row, half, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("webscreen.gui.stop"),
                b -> submit("")).bounds(x + half + 6, row, half, 20).build());

        // Each row is 20 pixels high, and adding 24 leaves a 4 pixel gap before the next one.
        row += 24;
        addRenderableWidget(Button.builder(Component.translatable("webscreen.gui.typing"),
                b -> {
                    // The current screen is closed before the remote-control screen is opened in
                    // its place.
                    onClose();
                    Minecraft.getInstance().setScreen(new RemoteControlScreen());
                }).bounds(x, row, half, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("webscreen.gui.bilibili_login"),
                b -> urlBox.setValue(BILIBILI_LOGIN))
                .bounds(x + half + 6, row, half, 20).build());

        row += 24;
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(x, row, BOX_WIDTH, 20).build());
    }

    private void submit(String raw) {
        // Blank input skips the check below and is sent exactly as normalize returns it, which is
        // how Stop clears the URL.
        String normalized = UrlUtil.normalize(raw);
        // Non-blank input that normalizes to nothing is rejected: the box is cleared so the
        // changed hint shows, nothing is sent and the screen stays open.
        if (!raw.isBlank() && normalized.isEmpty()) {
            if (urlBox != null) {
                urlBox.setHint(Component.translatable("webscreen.gui.invalid"));
                urlBox.setValue("");
            }
            return;
        }
        PacketDistributor.sendToServer(new SetUrlPayload(pos, normalized));
        onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The title sits 82 pixels above the vertical centre, and the tip sits 78 pixels below it,
        // under the last button row.
        graphics.drawCenteredString(font, title, width / 2, height / 2 - 82, 0xFFFFFF);
        graphics.drawCenteredString(font, Component.translatable("webscreen.gui.tip"),
                width / 2, height / 2 + 78, 0xA0A0A0);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

// Stand-in for Minecraft's Minecraft: the client, its single-player world, input, ticks and frames.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();
    private ServerLevel server;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public HitResult hitResult;
    /** What the last frame drew of the open screen. */
    public GuiGraphics gui = new GuiGraphics();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public ServerLevel getSingleplayerServer() { return server; }
    public List<KeyMapping> keyMappings() { return keyMappings; }
    public Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers() { return renderers; }

    /** Runs a task on the client thread at the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * The screen being replaced gets no removed() call here, unlike Minecraft, which calls it
     * before switching.
     */
    public void setScreen(Screen next) {
        screen = next;
        if (next == null) {
            mouseHandler.grabMouse();
        } else {
            mouseHandler.releaseMouse();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Joins a single-player world: a client level that follows it and a player on both sides. */
    public void joinWorld(ServerLevel world) {
        server = world;
        level = new ClientLevel();
        player = new LocalPlayer(level, new ServerPlayer(world));
        world.connect(level);
        mouseHandler.grabMouse();
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        server.connect(null);
        server.players().remove(player.server);
        server = null;
        level = null;
        player = null;
        screen = null;
        hitResult = null;
        tasks.clear();
    }

    /** One game tick: the server's tasks, the client's tasks, the screen, then the tick event. */
    public void tick() {
        // Server tasks run inside the client's tick on the same thread, whereas Minecraft runs the
        // integrated server on its own thread.
        if (server != null) server.runTasks();
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Right click in the game: the event, then the block's use on both sides, else placing the held block. */
    public void startUseItem() {
        // Both levels are changed within this one call, with no packets sent; in Minecraft the
        // client sends the use to the server.
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, InteractionHand.MAIN_HAND)).isCanceled()
                || !(hitResult instanceof BlockHitResult hit)) {
            return;
        }
        boolean emptyHand = player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty();
        if (!player.isShiftKeyDown() || emptyHand) {
            boolean used = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit).consumesAction();
            used |= server.getBlockState(hit.getBlockPos()).useWithoutItem(server, player.server, hit).consumesAction();
            if (used) return;
        }
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() instanceof BlockItem item) {
            item.place(new BlockPlaceContext(player.server, InteractionHand.MAIN_HAND, hit));
        }
    }

    /** Left click in the game: the event, then breaking the block looked at (at once, as in creative). */
    public void startAttack() {
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, InteractionHand.MAIN_HAND)).isCanceled()
                || !(hitResult instanceof BlockHitResult hit)) {
            return;
        }
        // As with use, both levels are changed directly here instead of the client asking the
        // server to break the block.
        destroyBlock(level, hit.getBlockPos(), player);
        destroyBlock(server, hit.getBlockPos(), player.server);
    }

    private static void destroyBlock(Level side, BlockPos pos, Player who) {
        BlockState state = side.getBlockState(pos);
        if (state.isAir()) return;
        state.getBlock().playerWillDestroy(side, pos, state, who);
        side.removeBlock(pos, false);
        state.getBlock().destroy(side, pos, state);
    }

    /** A key press: to the open screen, else to the key mappings of that key. */
    public void keyPress(int key, int scanCode, int modifiers) {
        if (screen != null) {
            screen.keyPressed(key, scanCode, modifiers);
            return;
        }
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKey() == key) mapping.click();
        }
    }

    public void keyRelease(int key, int scanCode, int modifiers) {
        if (screen != null) screen.keyReleased(key, scanCode, modifiers);
    }

    public void charTyped(char c, int modifiers) {
        if (screen != null) screen.charTyped(c, modifiers);
    }

    /** One frame: each client block entity through its renderer, placed at its position, then the screen. */
    @SuppressWarnings("unchecked")
    public void renderFrame() {
        BufferUploader.reset();
        font.clearDrawn();
        if (level != null) {
            for (BlockEntity be : level.blockEntities()) {
                BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) renderers.get(be.getType());
                if (renderer == null) continue;
                // The pose starts at the block's world position, whereas Minecraft's dispatcher
                // offsets by the camera; the partial tick is 0 and the light value is fixed.
                PoseStack pose = new PoseStack();
                BlockPos pos = be.getBlockPos();
                pose.translate(pos.getX(), pos.getY(), pos.getZ());
                renderer.render(be, 0f, pose, MultiBufferSource.NONE, 0xF000F0, 0);
            }
        }
        gui = new GuiGraphics();
        if (screen != null) screen.render(gui, 0, 0, 0f);
    }
}

/*
 * Carries a block position and a raw URL from client to server, where handle runs on the main
 * thread through enqueueWork. The request is dropped unless the sender is a ServerPlayer, the
 * position is loaded and the player is within 16 blocks of its centre. A web tab block gets the
 * normalized URL directly. For a web screen block the lower half is taken as the base,
 * ScreenLayout finds the whole multi-block screen, and every unit position holding a
 * WebScreenBlockEntity receives the same URL.
 */
package com.zalsavia.network;

import com.zalsavia.WebScreenMod;
import com.zalsavia.block.ScreenLayout;
import com.zalsavia.block.WebScreenBlock;
import com.zalsavia.block.WebScreenBlockEntity;
import com.zalsavia.block.WebTabBlock;
import com.zalsavia.block.WebTabBlockEntity;
import com.zalsavia.util.UrlUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端→服务端：将一个新 URL 应用到网页标签方块，或以某方块为基准的整面逻辑大屏。 */
public record SetUrlPayload(BlockPos pos, String url) implements CustomPacketPayload {

    public static final Type<SetUrlPayload> TYPE = new Type<>(WebScreenMod.id("set_url"));

    /**
     * Fields are written and read in the same order, position then URL, and both sides must agree
     * on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetUrlPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SetUrlPayload::pos,
                    ByteBufCodecs.STRING_UTF8, SetUrlPayload::url,
                    SetUrlPayload::new
            );

    /**
     * Compared against squared distance, so no square root is needed: a player 10 blocks off
     * horizontally and 13 vertically is at 100 + 169 = 269, which is rejected.
     */
    private static final double MAX_DISTANCE_SQR = 256.0; // 16 格

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) {
                return;
            }
            Level level = player.level();
            if (!level.isLoaded(pos)) {
                return;
            }
            if (player.distanceToSqr(Vec3.atCenterOf(pos)) > MAX_DISTANCE_SQR) {
                return;
            }

            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof WebTabBlock) {
                if (level.getBlockEntity(pos) instanceof WebTabBlockEntity tab) {
                    // The server normalizes again here instead of trusting what the client sent.
                    tab.setUrl(UrlUtil.normalize(url));
                }
                return;
            }
            if (!(state.getBlock() instanceof WebScreenBlock)) {
                return;
            }

            Direction facing = state.getValue(WebScreenBlock.FACING);
            // An upper half maps to the block below it, so clicking either half yields the same
            // base and the same layout.
            BlockPos base = state.getValue(WebScreenBlock.HALF) == DoubleBlockHalf.LOWER
                    ? pos : pos.below();

            ScreenLayout.Layout layout = ScreenLayout.compute(level, base, facing);
            // Normalized once outside the loop, so every unit of the screen gets an identical
            // string.
            String normalized = UrlUtil.normalize(url);
            for (BlockPos unit : ScreenLayout.unitPositions(layout, facing)) {
                if (level.getBlockEntity(unit) instanceof WebScreenBlockEntity screen) {
                    screen.setUrl(normalized);
                }
            }
        });
    }
}

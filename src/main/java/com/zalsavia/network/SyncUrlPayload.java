package com.zalsavia.network;

import com.zalsavia.WebScreenMod;
import com.zalsavia.block.WebScreenBlockEntity;
import com.zalsavia.block.WebTabBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 服务端→客户端：让客户端上该位置的屏幕或网页标签方块加载一个新 URL。 */
public record SyncUrlPayload(BlockPos pos, String url) implements CustomPacketPayload {

    public static final Type<SyncUrlPayload> TYPE = new Type<>(WebScreenMod.id("sync_url"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncUrlPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SyncUrlPayload::pos,
                    ByteBufCodecs.STRING_UTF8, SyncUrlPayload::url,
                    SyncUrlPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        // Runs on the client main thread, where the level may be accessed.
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // With no level loaded, as outside a world, the message is dropped.
            if (mc.level == null) {
                return;
            }
            BlockEntity be = mc.level.getBlockEntity(pos);
            // The screen is checked first; a tab is only looked for when the block is not a
            // screen.
            if (be instanceof WebScreenBlockEntity screen) {
                // If the position holds neither block type, the URL is ignored.
                screen.applyUrl(url);
            } else if (be instanceof WebTabBlockEntity tab) {
                tab.applyUrl(url);
            }
        });
    }
}

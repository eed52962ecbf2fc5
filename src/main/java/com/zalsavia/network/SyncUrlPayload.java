/*
 * Carries a position and URL from server to client, and on the client main thread passes the URL
 * to the UrlBlockEntity at that position. Nothing happens when there is no client level or when
 * the block entity there is another type. The URL is applied as received, without being normalized
 * here.
 */
package com.zalsavia.network;

import com.zalsavia.WebScreenMod;
import com.zalsavia.block.UrlBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 服务端→客户端：让客户端上该位置的屏幕或网页标签方块加载一个新 URL。 */
public record SyncUrlPayload(BlockPos pos, String url) implements CustomPacketPayload {

    public static final Type<SyncUrlPayload> TYPE = new Type<>(WebScreenMod.id("sync_url"));

    /**
     * Position is encoded before the URL, in the same order as the record components.
     */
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
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // The level is null when the client is not in a world, so the packet is ignored then.
            if (mc.level == null) {
                return;
            }
            // Screens and tabs both keep their URL in a UrlBlockEntity; any other block ignores it.
            if (mc.level.getBlockEntity(pos) instanceof UrlBlockEntity holder) {
                holder.applyUrl(url);
            }
        });
    }
}

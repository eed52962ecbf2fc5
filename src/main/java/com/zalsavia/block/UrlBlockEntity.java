/*
 * Holds one URL per block entity. The server changes it with setUrl, which marks the entity for
 * saving and pushes a SyncUrlPayload to players tracking the chunk. The client only overwrites its
 * copy with applyUrl. The value is written under the Url tag and travels in the chunk update tag.
 */
package com.zalsavia.block;

import com.zalsavia.network.SyncUrlPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkPos;
import net.neoforged.neoforge.network.PacketDistributor;

/** 保存一个网址的方块实体：屏幕与网页标签共用。 */
public abstract class UrlBlockEntity extends BlockEntity {
    private static final String URL_TAG = "Url";

    private String url = "";

    protected UrlBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public String getUrl() {
        return url;
    }

    /** 服务端：保存网址，并同步给追踪该方块的玩家。 */
    public void setUrl(String url) {
        // An unchanged value returns early, so nothing is marked for saving and no packet goes
        // out.
        if (this.url.equals(url)) {
            return;
        }
        this.url = url;
        setChanged();
        // On the client the level is not a ServerLevel, so the value only changes locally.
        if (level instanceof ServerLevel serverLevel) {
            PacketDistributor.sendToPlayersTrackingChunk(serverLevel, new ChunkPos(worldPosition),
                    new SyncUrlPayload(worldPosition, url));
        }
    }

    /** 客户端：应用服务端同步来的网址。 */
    public void applyUrl(String url) {
        this.url = url;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString(URL_TAG, url);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing tag reads as the empty string, the same as the starting value.
        url = tag.getString(URL_TAG);
    }

    /** 客户端载入区块时随之获得网址。 */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
